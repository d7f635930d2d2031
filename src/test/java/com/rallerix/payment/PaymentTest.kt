/*
 * Drives the payment settings screens for a logged-in user and checks the result both on screen
 * and on the server. paymentSettings logs in, adds cards on the server, can mark the instruction
 * pages as seen, and opens the nav_karty entry at the expected fragment. It also sets credentials,
 * which settings() and addCard use, so every test calls it first. answer() fills in and confirms
 * whichever edit dialog is latest, and cardList() and cards() read the visible card rows.
 * settings() asks the server for the saved values on each call, so waits built on it poll the
 * server.
 */
package com.rallerix.payment

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import com.rallerix.MainActivity
import com.rallerix.blu.R
import com.rallerix.login.phone.LoginPhoneActivity
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.ScreenTest
import testing.addCard

class PaymentTest : ScreenTest() {

    /** The payment settings of a user, the instruction pages seen unless asked otherwise. */
    private fun paymentSettings(phone: String, cards: List<String> = emptyList(), instructionsSeen: Boolean = true): MainActivity {
        // credentials is kept in the shared field for settings() and the later calls.
        credentials = logIn(phone)
        // Cards are added on the server, in list order, before the screen opens.
        cards.forEach { addCard(application, credentials, it) }
        // The preference flag is committed synchronously, so it is stored before the screen opens.
        if (instructionsSeen) SettingsPreferences(application).edit().putBoolean("v2_KEY_CZY_POKAZANO_INSTRUKCJE", true).commit()
        val activity = mainWindow().get()
        // The expected destination follows the flag: the settings when the instructions are marked
        // seen, the instruction pages otherwise.
        activity.open(R.id.nav_karty, if (instructionsSeen) R.id.fragmentPaymentSettings else R.id.fragmentPaymentInstruction)
        return activity
    }

    /**
     * Each call is a separate request through UserApiRepository with the current credentials.
     */
    private fun settings() = runBlocking { UserApiRepository.getInstance(application).getPaymentSettings(credentials) }

    private fun MainActivity.cardList(): RecyclerView {
        // Searches depth-first from the fragment's view, the view itself first; the first
        // RecyclerView found wins, and !! fails when there is none.
        fun find(view: View): RecyclerView? = view as? RecyclerView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it) }
        return find(fragment().requireView())!!
    }

    /**
     * Each laid-out row becomes its texts joined by single spaces.
     */
    private fun MainActivity.cards() = cardList().children.map { it.texts().joinToString(" ") }.toList()

    /** The latest edit dialog answered with this text and its positive button. */
    private fun answer(text: String): AlertDialog {
        // Waits for a showing dialog first, since getLatestDialog may still return an older dialog
        // or none.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<AutoCompleteTextView>(R.id.editText)!!.setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The dialog is returned so the caller can read the error left on its field when the input
        // is refused.
        return dialog
    }

    @Test
    fun theFirstVisitShowsTheInstructionAndTheCardsAreListed() {
        // Two cards with the instruction pages not yet seen, so the pager opens first.
        val activity = paymentSettings("500601800", listOf("4111111111111111", "5500000000000004"), instructionsSeen = false)
        val pager = activity.fragment().requireView().findViewById<ViewPager2>(R.id.viewPager)
        // The pager has three pages, and setCurrentItem jumps to the last one without animation.
        waitUntil { pager.adapter?.itemCount == 3 }
        pager.setCurrentItem(2, false)
        // a swipe past the last page returns to the settings
        waitUntil {
            // The fake drag of -300 pixels is repeated on every poll until the destination
            // changes, so the check does not rest on a single drag.
            pager.beginFakeDrag()
            pager.fakeDragBy(-300f)
            pager.endFakeDrag()
            activity.destination() == R.id.fragmentPaymentSettings
        }
        // Both cards are listed before the rows are read; the first row is the card added last,
        // the one ending 0004.
        waitUntil { activity.cardList().adapter?.itemCount == 2 }
        // alias, issuer, masked number and expiry
        assertEquals("Twoja karta 0004 Mastercard xxxx-xxxx-xxxx-0004 12-2030", activity.cards().first())
    }

    @Test
    fun theDoorCodeAndTheAmountsAreCheckedAndSaved() {
        val activity = paymentSettings("500601801", listOf("4111111111111111"))
        waitUntil { activity.shown(R.string.kod_otwarcia) != null }
        // The label's parent is the row, and the click goes to the row rather than to the label.
        activity.shown(R.string.kod_otwarcia)!!.let { (it.parent as View).performClick() }
        val code = answer("12")
        // "12" is refused with kod_otwarcia_error_lenght on the field, and the dialog stays open
        // for the next answer.
        assertEquals(application.getString(R.string.kod_otwarcia_error_lenght), code.findViewById<AutoCompleteTextView>(R.id.editText)!!.error.toString())
        answer("1234")
        // The server holds the code "1234" once the second answer is accepted.
        waitUntil { settings().openDoor?.code == "1234" }

        activity.shown(R.string.maksymalna_kwota_transakcji)!!.let { (it.parent as View).performClick() }
        val max = answer("5")
        // "5" is refused with an error on the field.
        assertTrue(max.findViewById<AutoCompleteTextView>(R.id.editText)!!.error != null)
        answer("150,50")
        // "150,50", written with a decimal comma, is stored as 15050, the amount in hundredths.
        waitUntil { settings().maxAmount == 15050 }
        // the door code stays as it was saved
        assertEquals("1234", settings().openDoor?.code)
    }

    @Test
    fun aChangeMadeWhileAnotherIsSentLeavesBothRowsUsable() {
        val activity = paymentSettings("500601805", listOf("4111111111111111"))
        waitUntil { activity.shown(R.string.maksymalna_kwota_transakcji) != null }
        val maxRow = activity.shown(R.string.maksymalna_kwota_transakcji)!!.parent as View
        // the server answers neither request until both changes are made
        synchronized(server) {
            maxRow.performClick()
            answer("150")
            // The max row is disabled while its change waits for the server.
            waitUntil { !maxRow.isEnabled }
            activity.shown(R.string.kod_otwarcia)!!.let { (it.parent as View).performClick() }
            answer("1234")
        }
        // the app shows the new code; the server may still apply the cancelled max change after it
        waitUntil { activity.shown("1234") != null }
        // Once the server answers, the max row is enabled again.
        waitUntil { maxRow.isEnabled }
    }

    @Test
    fun aCardIsAddedThroughTheServersPage() {
        val activity = paymentSettings("500601802")
        activity.shown(R.string.dodaj_karte)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentCardAddingInfoScreen }
        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentWeb }
        // The first WebView among the fragment view's direct children is the one showing the
        // server's card page.
        val web = (activity.fragment().requireView() as ViewGroup).children.filterIsInstance<WebView>().first()
        // the user fills in the page; it sends the browser back to the app's return address
        (URL(shadowOf(web).lastLoadedUrl).openConnection() as HttpURLConnection).run {
            // The form fields are posted to the URL last loaded into the WebView, as the page
            // itself would post them, and the server must answer 200.
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write("number=4111111111111111&month=1&year=2031".toByteArray()) }
            assertEquals(200, responseCode)
        }
        // The WebView client is handed the app's return address directly, as if the page had sent
        // the browser to it.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://www.invalid/karta-dodana")
        // Back in the settings, the card added through the page is listed.
        waitUntil { activity.destination() == R.id.fragmentPaymentSettings && activity.cards().size == 1 }
    }

    @Test
    fun addingFailuresAreExplainedAndALostSessionLogsOut() {
        val activity = paymentSettings("500601803")
        // Status 400 with 401 or 402 as the second value each gives its own message, unlike the
        // 401 status used at the end.
        for ((failure, message) in listOf(401L to R.string.adding_kart_turn_off, 402L to R.string.max_kart_number)) {
            server.failNext(400, failure, "payment/cards")
            activity.shown(R.string.dodaj_karte)!!.performClick()
            waitUntil { activity.snackbar() == application.getString(message) }
            activity.removeSnackbar()
        }
        // With the server offline, the add button gives error_internet_conneciton.
        server.offline = true
        activity.shown(R.string.dodaj_karte)!!.performClick()
        waitUntil { activity.snackbar() == application.getString(R.string.error_internet_conneciton) }
        // offline is switched back first, so the next request reaches the server and gets the 401.
        server.offline = false
        server.failNext(401, 60, "payment/cards")
        activity.shown(R.string.dodaj_karte)!!.performClick()
        waitUntil { shadowOf(application).peekNextStartedActivity()?.component?.className == LoginPhoneActivity::class.java.name }
    }

    @Test
    fun aCardIsRenamedMadeTheDefaultAndDeleted() {
        val activity = paymentSettings("500601804", listOf("4111111111111111"))
        waitUntil { activity.cards().size == 1 }
        // findViewsWithText matches any view whose text contains "1111", ignoring case; the click
        // goes to that view's parent row.
        ArrayList<View>().also { activity.fragment().requireView().findViewsWithText(it, "1111", View.FIND_VIEWS_WITH_TEXT) }.first().let { (it.parent as View).performClick() }
        waitUntil { activity.destination() == R.id.fragmentCard }
        (activity.shown("Twoja karta 1111")!!.parent as View).performClick()
        // The card is renamed through its alias row.
        val rename = answer("Służbowa")
        waitUntil { activity.shown("Służbowa") != null }
        activity.shown(R.string.ustaw_jako_domyslna)!!.performClick()
        // The default-card dialog is told apart from the rename dialog by identity, since the
        // rename dialog may still be the latest.
        waitUntil { ShadowDialog.getLatestDialog() !== rename && ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The server's default card becomes the id of the only card.
        waitUntil { settings().defaultCard == settings().cards.single().id }
        // Back is pressed only when the card screen is still shown after the default was set.
        if (activity.destination() == R.id.fragmentCard) activity.onBackPressed()
        // The list shows the single card under its new name.
        waitUntil { activity.destination() == R.id.fragmentPaymentSettings && activity.cards().singleOrNull()?.contains("Służbowa") == true }

        ArrayList<View>().also { activity.fragment().requireView().findViewsWithText(it, "Służbowa", View.FIND_VIEWS_WITH_TEXT) }.first().let { (it.parent as View).performClick() }
        waitUntil { activity.destination() == R.id.fragmentCard }
        activity.shown(R.string.usun_karte)!!.performClick()
        // The delete confirmation is recognised by its potwierdzenie_usuniecia_karty message.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == application.getString(R.string.potwierdzenie_usuniecia_karty) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The card is gone on the server first, then from the list.
        waitUntil { settings().cards.isEmpty() }
        waitUntil { activity.destination() == R.id.fragmentPaymentSettings && activity.cards().isEmpty() }
    }
}
