/*
 * Exercises the main map screen: locating the user and showing the address, the permission
 * rationale and a refusal, the locate-me button with GPS off and on, and favourite addresses. It
 * also covers the call button, the card hint, the open-order banner and a stale session. Location
 * and permissions are faked through Robolectric's shadows, and views are found by text or content
 * description inside the main fragment. Each test logs in, or stores credentials, before opening
 * the main window. It then waits on the address title, camera centre, snackbar, dialog or
 * navigation destination.
 */
package com.rallerix.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import app.binding.MainFragmentBinding
import app.model2.Credentials
import app.settings.SettingsPreferences
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.rallerix.MainActivity
import com.rallerix.blu.R
import com.rallerix.data.local.settings.model.FavoriteAddress
import com.rallerix.login.phone.LoginPhoneActivity
import com.rallerix.tools.MySupportMapBoxFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.AppTest

class MainFragmentTest : AppTest() {
    private val locationManager get() = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix carries
     * the current time on both clocks.
     */
    private fun location(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    private fun allowLocation(lat: Double, lng: Double) {
        // Granting both permissions and giving GPS a last known fix lets the screen centre on it
        // without a rationale.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(lat, lng))
    }

    /**
     * The main fragment is the NavHostFragment's primary navigation fragment; the cast fails while
     * another destination is on top.
     */
    private fun MainActivity.mainFragment() =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment as MainFragment

    private fun MainActivity.binding() = DataBindingUtil.getBinding<MainFragmentBinding>(mainFragment().requireView())!!

    private fun MainActivity.map() =
        (mainFragment().childFragmentManager.findFragmentById(R.id.map) as MySupportMapBoxFragment).requireView() as MapView

    private fun MainActivity.address() = binding().titleText.text.toString()

    /** The shown view of the main screen with this text or description. */
    private fun MainActivity.view(text: Int) = ArrayList<View>().also {
        mainFragment().requireView().findViewsWithText(it, getString(text), View.FIND_VIEWS_WITH_TEXT or View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
    }.singleOrNull()

    @Test
    fun theMapCentresAtTheUserAndTheAddressFollowsIt() {
        allowLocation(52.2236, 21.0151)
        logIn("500601000")
        val activity = mainWindow().get()
        // The camera must sit exactly on the last known fix, within 1e-6 degrees.
        waitUntil { activity.address() == "Marszałkowska 10, Warszawa" }
        val center = activity.map().mapboxMap.cameraState.center
        assertEquals(52.2236, center.latitude(), 1e-6)
        assertEquals(21.0151, center.longitude(), 1e-6)

        // dragging the map a few hundred metres leaves the street: only the city is left
        val map = activity.map()
        val time = SystemClock.uptimeMillis()
        // The three events drag the map 300 pixels, from y 400 to y 100, within 20 ms.
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 400f, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100f, 100f, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 100f, 100f, 0))
        waitUntil { activity.address() == "Warszawa" }
    }

    @Test
    fun withoutPermissionTheRationaleAndTheRequestComeAndARefusalIsTold() {
        // With the rationale flag set and no permission granted, the rationale dialog comes before
        // the system request.
        shadowOf(application.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        logIn("500601001")
        val activity = mainWindow().get()
        val rationale = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(application.getString(R.string.permission_localization_needed), rationale.findViewById<TextView>(android.R.id.message)!!.text.toString())
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
        // Every entry is -1, which is PERMISSION_DENIED, so the whole request counts as refused.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, request.requestedPermissions.map { -1 }.toIntArray())
        waitUntil { activity.snackbar() == application.getString(R.string.permission_localization_denied) }
    }

    @Test
    fun locateMeAsksForGpsAndFliesToAFreshFix() {
        allowLocation(52.2236, 21.0151)
        logIn("500601002")
        val activity = mainWindow().get()
        waitUntil { activity.address() == "Marszałkowska 10, Warszawa" }

        // With GPS off, locate-me shows the gps_disabled snackbar, whose action opens the location
        // source settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        activity.view(R.string.moja_lokalizacja)!!.performClick()
        waitUntil { activity.snackbar() == application.getString(R.string.gps_disabled) }
        activity.findViewById<Button>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // Removed so the next wait cannot match this snackbar.
        activity.removeSnackbar()

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The fused provider is enabled as well, because the fresh fix below is delivered on it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.FUSED_PROVIDER, true)
        activity.view(R.string.moja_lokalizacja)!!.performClick()
        waitUntil { activity.snackbar() == application.getString(R.string.szukanie_twojej_lokalizacji) }
        // simulateLocation hands the fix to registered listeners; the address then follows the new
        // position.
        shadowOf(locationManager).simulateLocation(location(52.2331, 21.0191).apply { provider = LocationManager.FUSED_PROVIDER })
        waitUntil { activity.address() == "Nowy Świat 15, Warszawa" }
    }

    @Test
    fun favouriteAddressesArePickedOrAddedFromTheDialog() {
        logIn("500601003")
        SettingsPreferences(application).edit().also {
            // Point.fromLngLat takes longitude first, so the favourite lies at latitude 50.0632.
            it.setFavoriteAddresses(listOf(FavoriteAddress("Dom", "Floriańska", "10", "Kraków", Point.fromLngLat(19.9395, 50.0632))))
        }.commit()
        val activity = mainWindow().get()
        activity.view(R.string.ulubione_adresy)!!.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(dialog.listView).performItemClick(0)
        waitUntil { activity.address() == "Floriańska 10, Kraków" }
        // Picking the favourite moves the camera to its coordinates.
        assertEquals(50.0632, activity.map().mapboxMap.cameraState.center.latitude(), 1e-6)

        // The list is emptied while the screen stays open, so the next click shows the
        // no-addresses message instead of a list.
        SettingsPreferences(application).edit().also { it.setFavoriteAddresses(emptyList()) }.commit()
        activity.view(R.string.ulubione_adresy)!!.performClick()
        // Waits for a new dialog; the earlier one is still the latest until then.
        waitUntil { ShadowDialog.getLatestDialog() !== dialog }
        val empty = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(application.getString(R.string.brak_zdefiniowanych_adresow), empty.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming the empty message opens the favourite list screen.
        empty.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { activity.destination() == R.id.fragmentFavoriteList }
    }

    @Test
    fun callBannerAndCardHintOpenTheirScreens() {
        val credentials = logIn("500601004")
        // the payment instruction pages were seen before
        SettingsPreferences(application).edit().putBoolean("v2_KEY_CZY_POKAZANO_INSTRUKCJE", true).commit()
        val activity = mainWindow().get()
        // no number in the config: the call button opens the call screen
        activity.view(R.string.zadzwon)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentCall }
        // Back returns to the main screen before the next check.
        activity.onBackPressed()
        waitUntil { activity.destination() == R.id.fragmentMain }

        // cards are available and none is the default: the hint opens the payment settings
        waitUntil { activity.view(R.string.ustaw_karte_domyslna)?.isShown == true }
        activity.view(R.string.ustaw_karte_domyslna)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentPaymentSettings }
        activity.onBackPressed()
        waitUntil { activity.destination() == R.id.fragmentMain }

        // an open order, as the monitor reports it, shows the banner that opens the current orders
        testing.orderTaxi(application, credentials)
        // The monitor's first run reports the order; the banner shows only after that.
        monitor!!.startCommand(0, 1)
        waitUntil { activity.view(R.string.masz_aktywne_zlecenia)?.isShown == true }
        activity.view(R.string.pokaz)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentCurrentOrders }
    }

    @Test
    fun theConfigNumberIsDialled() {
        // The shared server config is copied so the finally block can restore it.
        val config = server.config.deepCopy()
        // The number has spaces around it; the dial URI below carries it without them.
        server.config.putObject("callSection").put("showCall", true).put("phoneNumber", " 221112233 ")
        try {
            logIn("500601005")
            val activity = mainWindow().get()
            activity.view(R.string.zadzwon)!!.performClick()
            waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
            val dial = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_DIAL, dial.action)
            assertEquals("tel:221112233", dial.dataString)
        } finally {
            // removeAll then setAll restores the original content in the same object that the
            // server holds.
            server.config.removeAll()
            server.config.setAll<com.fasterxml.jackson.databind.node.ObjectNode>(config)
        }
    }

    @Test
    fun aLostSessionOnThePaymentCheckEndsTheSession() {
        // A token this server did not issue, stored before the main window opens.
        SettingsPreferences(application).edit().also { it.setCredentials(Credentials("stary-token", "500601006")) }.commit()
        // loaded = false opens the window without waiting for it to finish loading, since it is
        // expected to leave at once.
        val activity = mainWindow(loaded = false).get()
        waitUntil { shadowOf(application).peekNextStartedActivity()?.component?.className == LoginPhoneActivity::class.java.name }
        // The stored credentials are cleared when the session ends.
        assertTrue(!SettingsPreferences(application).credentials.hasCredentials())
        activity.finish()
    }
}
