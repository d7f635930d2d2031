package com.rallerix.order

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.binding.OrderFragmentBinding
import app.model2.Credentials
import app.settings.SettingsPreferences
import com.rallerix.MainActivity
import com.rallerix.MonitorService
import com.rallerix.blu.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import testing.AppTest

class OrderTest : AppTest() {
    private lateinit var credentials: Credentials

    /** A logged-in user in Warszawa, Marszałkowska 10, with both Warsaw corporations as favourites, on the order screen. */
    private fun orderScreen(phone: String): MainActivity {
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.2236
            longitude = 21.0151
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        credentials = logIn(phone)
        SettingsPreferences(application).edit().also { it.setFavoriteCorporations(setOf(101L, 102L)) }.commit()
        val activity = mainWindow().get()
        waitUntil { activity.shown(R.string.zamow_taksowke) != null && activity.text(R.string.szukanie_adresu) == null }
        activity.shown(R.string.zamow_taksowke)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentOrder }
        return activity
    }

    private fun MainActivity.fragment(): Fragment =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

    private fun MainActivity.form() = DataBindingUtil.getBinding<OrderFragmentBinding>(fragment().requireView())!!

    /** The shown view of the current screen whose text or description holds this text. */
    private fun MainActivity.shown(text: String) = ArrayList<View>().also {
        fragment().view?.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT or View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
    }.firstOrNull { it.isShown }

    private fun MainActivity.shown(text: Int) = shown(getString(text))

    private fun MainActivity.text(text: Int) = shown(text) as TextView?

    private fun MainActivity.snackbar() = findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun orderingNowFromTheMainScreenConfirmsAndCreatesTheOrder() {
        val activity = orderScreen("500601100")
        val form = activity.form()
        assertEquals(listOf("Warszawa", "Marszałkowska", "10"),
            listOf(form.pickupInput.text.toString(), form.destinationInput.text.toString(), form.extraInput.text.toString()))

        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentConfirmOrder }
        assertTrue(activity.shown("Marszałkowska 10") != null)
        activity.shown(R.string.potwierdz_zamowienie)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentCurrentOrders }
        assertEquals(application.getString(R.string.zamowiono_ok), activity.snackbar())
        assertEquals("Marszałkowska 10, Warszawa", SettingsPreferences(application).trips.single().getOrderText())
        // the monitor is told to fetch the orders now
        assertTrue(generateSequence { shadowOf(application).nextStartedService }.any {
            it.component!!.className == MonitorService::class.java.name && it.getStringExtra("ACTION") == "ACTION_UPDATE"
        })
    }

    @Test
    fun aConfirmationLeftAloneGoesBackToTheForm() {
        val activity = orderScreen("500601101")
        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentConfirmOrder }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        waitUntil { activity.destination() == R.id.fragmentOrder }
    }
}
