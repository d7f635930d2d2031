/*
 * Drives the current-orders list against a test server whose clock the test controls. Each order's
 * state advances with that fake time, and the app only learns of a change when the monitor service
 * polls. currentOrders logs in, places one order, runs the monitor once so the drawer item
 * appears, and opens the list; poll then forces each later refresh. Tests move now forward by
 * whole steps before polling, then wait on row text, dialogs, snackbars or started intents.
 */
package com.rallerix.current

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.mapbox.maps.MapView
import com.rallerix.MainActivity
import com.rallerix.blu.R
import com.rallerix.login.phone.LoginPhoneActivity
import com.rallerix.tools.MySupportMapBoxFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.ScreenTest
import testing.orderTaxi

class CurrentOrdersTest : ScreenTest() {
    /**
     * Fake time in milliseconds, read by the server through clock; tests only ever add multiples
     * of step to it.
     */
    private var now = 2_000_000_000L
    /**
     * Start id for each monitor command, incremented on every use so no two startCommand calls
     * share an id.
     */
    private var polls = 1
    /**
     * One server step in milliseconds; for example, with secondsPerStep of 30, step is 30000, and
     * now += 2 * step moves the clock by one minute.
     */
    private val step get() = server.secondsPerStep * 1000

    @Before
    fun serverClock() {
        // Installed before each test so the server derives order states from now rather than from
        // wall time.
        server.clock = { now }
    }

    @After
    fun realClock() {
        // Restored after each test so other test classes see real time again.
        server.clock = System::currentTimeMillis
    }

    /** The current-orders screen of a user with one order, opened from the drawer. */
    private fun currentOrders(phone: String): MainActivity {
        credentials = logIn(phone)
        orderTaxi(application, credentials)
        val activity = mainWindow().get()
        // The drawer item for open orders only becomes visible after the monitor has run once and
        // found the new order.
        monitor!!.startCommand(0, polls++)
        val item = activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_aktywny_przejazd)
        waitUntil { item.isVisible }
        // Selecting the item directly avoids opening the drawer; the wait then needs both the
        // destination and at least one bound row.
        activity.onNavigationItemSelected(item)
        waitUntil { activity.destination() == R.id.fragmentCurrentOrders && activity.rows().isNotEmpty() }
        return activity
    }

    /** The monitor asks the server at once, as the app asks it after a change. */
    private fun poll() {
        // polls++ gives this command a new start id, like the one placed in currentOrders.
        monitor!!.withIntent(Intent().putExtra("ACTION", "ACTION_UPDATE")).startCommand(0, polls++)
    }

    private fun MainActivity.rows() = fragment().requireView().findViewById<RecyclerView>(R.id.listaZlecen).children.toList()

    /**
     * single() makes this helper, and rowView, throw when the list holds more or fewer than one
     * row.
     */
    private fun MainActivity.rowShown(text: String) = rows().single().texts().any { it.contains(text) }

    /**
     * Collects the views in the only row whose text or content description matches the string, and
     * keeps the shown ones. The result is null when none is shown, and also when more than one is.
     */
    private fun MainActivity.rowView(description: Int) =
        ArrayList<View>().also { rows().single().findViewsWithText(it, getString(description), View.FIND_VIEWS_WITH_TEXT or View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
            .singleOrNull { it.isShown }

    @Test
    fun theListFollowsTheOrderUntilNoneIsOpen() {
        val activity = currentOrders("500601300")
        assertTrue(activity.rowShown("Marszałkowska 10, Warszawa"))
        assertTrue(activity.rowShown(application.getString(R.string.NIEPODJETE)))

        // Two steps later the server reports the order as on its way, which the next poll brings
        // to the row.
        now += 2 * step
        poll()
        waitUntil { activity.rowShown(application.getString(R.string.W_DRODZE)) }
        // a row expands to show the car and when it comes, and collapses again
        activity.rowView(R.string.szczegoly)!!.performClick()
        waitUntil { activity.rowShown("srebrny Toyota Corolla") }
        activity.rowView(R.string.szczegoly)!!.performClick()
        waitUntil { !activity.rowShown("srebrny Toyota Corolla") }

        // Ten more steps take the order out of the open ones; with none left, the app returns to
        // the main screen.
        now += 10 * step
        poll()
        waitUntil { activity.destination() == R.id.fragmentMain }
    }

    @Test
    fun cancellingAsksFirstAndEachRefusalIsExplained() {
        val activity = currentOrders("500601301")
        // Confirms the dialog and waits for the snackbar. It returns the snackbar's text and
        // removes it, so the next call cannot see an old message.
        fun cancel(): String? {
            activity.rowView(R.string.anuluj_zlecenie)!!.performClick()
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            waitUntil { activity.snackbar() != null }
            return activity.snackbar().also { activity.removeSnackbar() }
        }
        // The answers depend on elapsed time: after 4 steps the first refusal comes, at 5 the
        // second, and at 8 the order is over. Offline, the connection error comes before any
        // server answer.
        now += 4 * step
        assertEquals(application.getString(R.string.anulowanie_11_zadzwon), cancel())
        now += step
        assertEquals(application.getString(R.string.anulowanie_11_nie_mozna), cancel())
        now += 3 * step
        assertEquals(application.getString(R.string.anulowanie_10_zakonczone), cancel())
        server.offline = true
        assertEquals(application.getString(R.string.error_internet_conneciton), cancel())
    }

    @Test
    fun anOpenOrderIsCancelledAndALostSessionLogsOut() {
        val activity = currentOrders("500601302")
        // A second order, brought in by the poll, gives two rows, so the single-row helpers cannot
        // be used below.
        orderTaxi(application, credentials)
        poll()
        waitUntil { activity.rows().size == 2 }
        // Looks the button up by content description only, within one row picked by index.
        fun cancelButton(row: Int) = activity.rows()[row].let { view ->
            ArrayList<View>().also { view.findViewsWithText(it, activity.getString(R.string.anuluj_zlecenie), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single()
        }
        cancelButton(0).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { activity.snackbar() == application.getString(R.string.anulowanie_ok) }
        // A successful cancel starts the service with ACTION_UPDATE; the sequence drains started
        // services until the queue returns null.
        assertTrue(generateSequence { shadowOf(application).nextStartedService }.any { it.getStringExtra("ACTION") == "ACTION_UPDATE" })

        activity.rows().last().let { row ->
            ArrayList<View>().also { row.findViewsWithText(it, activity.getString(R.string.anuluj_zlecenie), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single()
        }.performClick()
        // The repository is asked directly for the last order's id, so the failure can be aimed at
        // that order's path.
        val id = kotlinx.coroutines.runBlocking { app.remote.UserApiRepository.getInstance(application).getCurrentOrders(credentials) }.currentOrders.last().id
        // The server answers the next matching request with 401, and that ends the session.
        server.failNext(401, 60, "orders/$id")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A lost session starts the phone login screen from the application context.
        waitUntil { shadowOf(application).peekNextStartedActivity()?.component?.className == LoginPhoneActivity::class.java.name }
    }

    @Test
    fun theDriverIsCalledOnceHisNumberIsKnown() {
        val activity = currentOrders("500601303")
        activity.rowView(R.string.szczegoly)!!.performClick()
        waitUntil { activity.rowShown(application.getString(R.string.NIEPODJETE)) }
        // Before the server gives a driver's number, the call button is not shown, so rowView
        // finds nothing.
        assertEquals(null, activity.rowView(R.string.zadzwon_do_kierowcy))
        now += step
        poll()
        // One step later the number is known, and the next poll brings the button in.
        waitUntil { activity.rowView(R.string.zadzwon_do_kierowcy) != null }
        activity.rowView(R.string.zadzwon_do_kierowcy)!!.performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:600100200", dial.dataString)
    }

    @Test
    fun theMapShowsTheCarsAndGoesBackToTheList() {
        val activity = currentOrders("500601304")
        now += 2 * step
        poll()
        waitUntil { activity.rowShown(application.getString(R.string.W_DRODZE)) }
        activity.shown(R.string.pokaz_na_mapie)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentCurrentOrdersMap }
        val map = activity.fragment().childFragmentManager.findFragmentById(R.id.map) as MySupportMapBoxFragment
        // Markers are present once the map has received the orders.
        waitUntil { map.pointAnnotationManager?.annotations?.isNotEmpty() == true }
        // once the map has its size, the next poll fits the camera to the car, which drives towards Marszałkowska 10
        poll()
        val camera = (map.requireView() as MapView).mapboxMap
        // A latitude of 0.0 is taken as a camera not yet moved by the fit.
        waitUntil { camera.cameraState.center.latitude() != 0.0 }
        val center = camera.cameraState.center
        // The centre must lie within 0.02 degrees of the expected point on each axis.
        assertEquals(52.23, center.latitude(), 0.02)
        assertEquals(21.02, center.longitude(), 0.02)
        activity.shown(R.string.pokaz_liste)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentCurrentOrders }
    }
}
