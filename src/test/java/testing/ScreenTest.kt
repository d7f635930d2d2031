package testing

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.binding.OrderFragmentBinding
import app.model2.Credentials
import app.settings.SettingsPreferences
import com.mapbox.maps.MapView
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.material.navigation.NavigationView
import com.rallerix.MainActivity
import com.rallerix.blu.R
import com.rallerix.tools.MySupportMapBoxFragment
import org.robolectric.Shadows.shadowOf

/** Tests of the screens behind the main window, reached as a user reaches them. */
abstract class ScreenTest : AppTest() {
    lateinit var credentials: Credentials

    private lateinit var config: ObjectNode

    /** A test may change the server's config; the next one gets it back as shipped. */
    @org.junit.Before
    fun keepConfig() {
        config = server.config.deepCopy()
    }

    @org.junit.After
    fun serverConfig() {
        server.config.removeAll()
        server.config.setAll<ObjectNode>(config)
    }

    /** Location allowed, so the main screen asks no permission (its answer would show a snackbar). */
    @org.junit.Before
    fun allowLocation() {
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** The texts shown inside a view. */
    fun View.texts(): List<String> = when (this) {
        is TextView -> if (isShown) listOf(text.toString()) else emptyList()
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** The user's last known place, with GPS on. */
    fun placeUserAt(lat: Double, lng: Double) {
        val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /** A logged-in user in Warszawa, Marszałkowska 10, with both Warsaw corporations as favourites, on the order screen. */
    fun orderScreen(phone: String): MainActivity {
        placeUserAt(52.2236, 21.0151)
        credentials = logIn(phone)
        SettingsPreferences(application).edit().also { it.setFavoriteCorporations(setOf(101L, 102L)) }.commit()
        val activity = mainWindow().get()
        waitUntil { activity.shown(R.string.zamow_taksowke) != null && activity.text(R.string.szukanie_adresu) == null }
        activity.shown(R.string.zamow_taksowke)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentOrder }
        return activity
    }

    fun MainActivity.fragment(): Fragment =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

    /** Opens the screen of this drawer item and waits for its destination. */
    fun MainActivity.open(item: Int, destination: Int) {
        onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(item))
        waitUntil { destination() == destination }
    }

    fun MainActivity.form() = DataBindingUtil.getBinding<OrderFragmentBinding>(fragment().requireView())!!

    /** The shown view of the current screen whose text or description holds this text. */
    fun MainActivity.shown(text: String) = ArrayList<View>().also {
        fragment().view?.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT or View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
    }.firstOrNull { it.isShown }

    fun MainActivity.shown(text: Int) = shown(getString(text))

    fun MainActivity.text(text: Int) = shown(text) as TextView?

    fun MainActivity.map() =
        (fragment().childFragmentManager.findFragmentById(R.id.map) as MySupportMapBoxFragment).requireView() as MapView
}
