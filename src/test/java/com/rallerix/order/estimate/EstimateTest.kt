/*
 * Drives the price estimate flow from the order screen's form to the list of prices and to what
 * each row leads to. destinationForm opens the estimate address form and checks that the info
 * dialog shows the estimateInfo text from the server config. It then closes that dialog and fills
 * in the city, the street and the number. Tests press dalej from there and wait for
 * fragmentEstimateList, whose rows are read through rows(). The server is steered beforehand with
 * config entries and with failNext on the estimates path, and the list's timer is driven by the
 * paused main looper's clock.
 */
package com.rallerix.order.estimate

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.settings.SettingsPreferences
import com.rallerix.MainActivity
import com.rallerix.blu.R
import java.time.Duration
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.ScreenTest

class EstimateTest : ScreenTest() {

    /** The destination form reached from the order screen's estimate button (config as shipped), its info dialog read and closed. */
    private fun destinationForm(phone: String): MainActivity {
        val activity = orderScreen(phone)
        // The estimate button is on the order screen, and the info dialog is up on arrival at
        // fragmentEstimateAddress, so it is read straight after the wait.
        activity.shown(R.string.wycena_przejazdu)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentEstimateAddress }
        val info = ShadowDialog.getLatestDialog() as AlertDialog
        // The info message has to equal the estimateInfo text in the server config.
        assertEquals(server.config["estimateInfo"].asText(), info.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The info dialog is closed before the fields are filled.
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val form = activity.form()
        form.pickupInput.setText("Warszawa")
        form.destinationInput.setText("Nowy Świat")
        form.extraInput.setText("15")
        return activity
    }

    /**
     * Takes the single RecyclerView among listaView's direct children and returns its child views;
     * these are only the rows laid out at the moment, not every adapter item.
     */
    private fun MainActivity.rows() = fragment().requireView().findViewById<ViewGroup>(R.id.listaView).children
        .filterIsInstance<RecyclerView>().single().children.toList()

    @Test
    fun theRouteGivesEachCorporationsPriceAndOneIsOrdered() {
        val activity = destinationForm("500601200")
        activity.shown(R.string.dalej)!!.performClick()
        // The row count is awaited along with the destination, as the list can be shown before its
        // rows are; each row then reads a name, a price with two decimals and zł, and the
        // cena_szacunkowa or cena_gwarantowana label.
        waitUntil { activity.destination() == R.id.fragmentEstimateList && activity.rows().size == 2 }
        // cheapest first, with the corporation, the price and whether it is guaranteed
        assertEquals(listOf(listOf("Stołeczne Taxi", "10.50 zł", application.getString(R.string.cena_szacunkowa)),
            listOf("Blu Taxi Warszawa", "11.30 zł", application.getString(R.string.cena_gwarantowana))),
            activity.rows().map { it.texts() })

        // the cheaper, not guaranteed estimate asks for the waiting time first, then the order is confirmed
        ArrayList<View>().also { activity.rows()[0].findViewsWithText(it, activity.getString(R.string.zamow), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
            .single().performClick()
        // The row's zamow control above is found by its content description, not its visible text,
        // and single() requires exactly one per row.
        waitUntil { activity.destination() == R.id.fragmentConfirmOrder }
        activity.shown(R.string.potwierdz_zamowienie)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentCurrentOrders }
        // Ordering from the estimate stores one trip.
        assertEquals(1, SettingsPreferences(application).trips.size)
    }

    @Test
    fun errorCodesAndMissingEstimatesShowTheirMessages() {
        val activity = destinationForm("500601201")
        // Three estimates failures in turn, each with its own code and message; removeSnackbar
        // between rounds keeps a round from matching the message left by the round before.
        for ((code, message) in listOf(303L to R.string.error_20_bad_start, 307L to R.string.error_32_brak_trasy, 302L to R.string.error_30_wylaczone_wyznaczanie_trasy)) {
            server.failNext(400, code, "estimates")
            activity.shown(R.string.dalej)!!.performClick()
            waitUntil { activity.snackbar() == application.getString(message) }
            activity.removeSnackbar()
        }
        // no corporation for the route: the favourites screen is offered
        server.failNext(400, 30, "estimates")
        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { activity.snackbar() == application.getString(R.string.error_no_ulubione) }
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        waitUntil { activity.destination() == R.id.fragmentFavoriteCorporations }
    }

    @Test
    fun theListGoesBackToTheDestinationFormAfterTwentySeconds() {
        val activity = destinationForm("500601202")
        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentEstimateList }
        // Moving the paused main looper 21 seconds on runs the list's delayed return to the form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        waitUntil { activity.destination() == R.id.fragmentEstimateAddress }
        // The destination form comes back with the street typed before.
        assertEquals("Nowy Świat", activity.form().destinationInput.text.toString())
    }

    @Test
    fun aCorporateListHidesNamesAndAGuaranteedPriceForATermCannotBeOrdered() {
        // corpIds makes this user's config corporate before the screen opens.
        server.config.putArray("corpIds").add(101).add(102)
        // only estimates: the order screen's "Dalej" estimates, and no second button offers it
        server.config.put("estimateState", "ONLY_ESTIMATE")
        val activity = orderScreen("500601203")
        // The order screen has no separate estimate button.
        assertNull(activity.shown(R.string.wycena_przejazdu))
        // The term is set directly on the pickup address, one day ahead, without the time dialog.
        activity.form().fromAddress!!.setPickupTime(Instant.now().plus(Duration.ofDays(1)))
        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentEstimateAddress }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Only the street is typed in.
        activity.form().destinationInput.setText("Nowy Świat")
        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentEstimateList && activity.rows().size == 2 }
        // No text in any row contains "Taxi".
        assertTrue(activity.rows().flatMap { it.texts() }.none { it.contains("Taxi") })

        // The order control in the second row is clicked; with a term set it is refused with
        // wycena_brak_terminowek, and closing that message returns to fragmentOrder.
        ArrayList<View>().also { activity.rows()[1].findViewsWithText(it, activity.getString(R.string.zamow), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
            .single().performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == application.getString(R.string.wycena_brak_terminowek) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { activity.destination() == R.id.fragmentOrder }
    }

    @Test
    fun theHeaderLeadsBackToTheDestinationFormOrTheOrderScreen() {
        val activity = destinationForm("500601204")
        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentEstimateList }
        // The destination line in the list header leads back to the destination form, and the
        // pickup line leads to the order screen; the second path starts from a fresh list reached
        // with dalej.
        activity.shown("Nowy Świat 15")!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentEstimateAddress }
        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentEstimateList }
        activity.shown("Marszałkowska 10")!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentOrder }
    }
}
