/*
 * Checks the trip history screen, its empty state and the about screen. Trips are written to
 * SettingsPreferences before the main window opens. Rows are found through their order-again
 * button text, each row being that button's parent view. Tests then delete or repeat a trip, or
 * follow a link, and check the stored trips, the filled order form or the started intent.
 */
package com.rallerix.history

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.model2.HistoricalOrder
import app.order.OrderToCheck
import app.settings.SettingsPreferences
import com.android.internal.view.menu.ContextMenuBuilder
import com.rallerix.MainActivity
import com.rallerix.blu.R
import com.rallerix.data.remote.model.location.Address
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.ScreenTest

class HistoryAndAboutTest : ScreenTest() {

    /**
     * findViewsWithText walks children in order, so the rows come back in the order the screen
     * lays them out.
     */
    private fun MainActivity.rows() = ArrayList<View>().also {
        fragment().requireView().findViewsWithText(it, getString(R.string.zamow_ponownie), View.FIND_VIEWS_WITH_TEXT)
    }.map { it.parent as View }

    @Test
    fun tripsShowNewestFirstRepeatAsANewOrderAndAreDeleted() {
        logIn("500601400")
        val preferences = SettingsPreferences(application)
        // The Kraków trip is stored first with the earlier time, and the Warszawa trip second with
        // the later one.
        preferences.addTrip(HistoricalOrder(OrderToCheck(Address("Kraków", "Floriańska", "10"), "", "", emptyList(), null, null, null), Instant.parse("2026-12-01T10:00:00Z")))
        preferences.addTrip(HistoricalOrder(OrderToCheck(Address("Warszawa", "Nowy Świat", "15"), "bagaż", "Anna", listOf(62L), null, null, null), Instant.parse("2026-12-10T10:00:00Z")))
        val activity = mainWindow().get()
        activity.open(R.id.nav_historia_przejazdow, R.id.fragmentHistoricalOrder)
        waitUntil { activity.rows().size == 2 }
        // The row texts are passed as the failure message, so a wrong order shows what was on
        // screen.
        assertTrue(activity.rows()[0].texts().toString(), activity.rows()[0].texts().any { it.contains("Nowy Świat 15, Warszawa") })
        assertTrue(activity.rows()[1].texts().any { it.contains("Floriańska 10, Kraków") })

        // a long press deletes the trip, after a confirmation
        val menu = ContextMenuBuilder(activity)
        activity.rows()[1].createContextMenu(menu)
        menu.performItemAction(menu.getItem(0), 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { activity.rows().size == 1 }
        // Deleting removes the trip from storage as well as from the list.
        assertEquals(1, SettingsPreferences(application).trips.size)

        // repeating a trip opens the order screen filled from it
        activity.shown(R.string.zamow_ponownie)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentOrder }
        val form = activity.form()
        waitUntil { form.destinationInput.text.toString() == "Nowy Świat" }
        // The expected values pair the stored city, house number, and the trip's third and second
        // text fields with pickupInput, extraInput, noteInput and phoneInput, in that order.
        assertEquals(listOf("Warszawa", "15", "Anna", "bagaż"), listOf(form.pickupInput.text.toString(), form.extraInput.text.toString(),
            form.noteInput.text.toString(), form.phoneInput.text.toString()))
        assertEquals(setOf(2), form.fromAddress!!.selectedRequirementIds.value)
    }

    @Test
    fun noTripsShowTheEmptyText() {
        logIn("500601401")
        val activity = mainWindow().get()
        activity.open(R.id.nav_historia_przejazdow, R.id.fragmentHistoricalOrder)
        // With no stored trips, the empty text is shown instead of rows.
        assertTrue(activity.shown(R.string.brak_przejazdow) != null)
    }

    @Test
    fun aboutShowsTheVersionAndOpensThePrivacyPolicy() {
        logIn("500601402")
        val activity = mainWindow().get()
        activity.open(R.id.nav_o_aplikacji, R.id.fragmentAbout)
        assertTrue(activity.shown(application.getString(R.string.version, "3.88")) != null)
        // The privacy link starts a VIEW intent at the address the test expects, recorded by
        // Robolectric instead of being opened.
        activity.findViewById<View>(R.id.politykaPrywatnosci).performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("http://service.example/regulamin/", view.dataString)
    }
}
