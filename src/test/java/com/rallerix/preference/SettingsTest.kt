package com.rallerix.preference

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import app.settings.SettingsPreferences
import com.rallerix.MainActivity
import com.rallerix.blu.R
import com.rallerix.login.password.LoginPasswordActivity
import com.rallerix.login.phone.LoginPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.ScreenTest

class SettingsTest : ScreenTest() {

    private fun settings(phone: String): MainActivity {
        // Stored in ScreenTest's field so that tests can reach the server as this user.
        credentials = logIn(phone)
        val activity = mainWindow().get()
        activity.open(R.id.nav_ustawienia, R.id.fragmentPreference)
        return activity
    }

    private fun MainActivity.preference(key: String) = (fragment() as PreferenceFragment).findPreference<Preference>(key)!!

    /**
     * The first shown view in the dialog whose text contains this string resource, or null.
     */
    private fun AlertDialog.shown(text: Int) = ArrayList<View>().also {
        window!!.decorView.findViewsWithText(it, context.getString(text), View.FIND_VIEWS_WITH_TEXT)
    }.firstOrNull { it.isShown }

    private fun AlertDialog.number(): EditText {
        fun find(view: View): EditText? = view as? EditText ?: (view as? android.view.ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) }
        }
        return find(window!!.decorView)!!
    }

    /** The change-number dialog, the number typed in and confirmed. */
    private fun MainActivity.changeNumber(number: String): AlertDialog {
        preference("v2_key_nr_tel").performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // When the dialog warns about cards, the positive button is GONE. Waiting for it to become
        // visible lets the dialog settle before the number is typed.
        waitUntil { dialog.getButton(AlertDialog.BUTTON_POSITIVE).visibility == View.VISIBLE }
        dialog.number().setText(number)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return dialog
    }

    @Test
    fun theTrackingSwitchAndThePhoneNumber() {
        val activity = settings("500601600")
        // The summary shows the number that is logged in.
        assertEquals("500601600", activity.preference("v2_key_nr_tel").summary.toString())
        // Tracking on the status bar starts on, and one click turns it off.
        assertTrue(SettingsPreferences(application).isTrackingOnStatusBar)
        activity.preference("v2_KEY_SLEDZ_ZLECENIA_NA_PASKU_STANU").performClick()
        assertFalse(SettingsPreferences(application).isTrackingOnStatusBar)
    }

    @Test
    fun aNewNumberIsCheckedThenGetsItsCode() {
        val activity = settings("500601601")
        // Seven digits fail the check in the dialog itself, with the nine-digit error.
        val dialog = activity.changeNumber("5006016")
        waitUntil { dialog.number().error != null }
        assertEquals(application.getString(R.string.error_nr_tel_9), dialog.number().error.toString())
        dialog.dismiss()

        // Each round makes the next SMS call fail with 400 and the given code, then expects that
        // code's snackbar. The snackbar is removed after each round so the next round's snackbar
        // is the one shown.
        for ((failure, message) in listOf(601L to R.string.error_bad_phone_number, 602L to R.string.error_too_many_sms, 500L to R.string.error_server)) {
            server.failNext(400, failure, "sms")
            activity.changeNumber("500 601 611")
            waitUntil { activity.snackbar() == application.getString(message) }
            activity.removeSnackbar()
        }

        activity.changeNumber("500 601 611")
        waitUntil { shadowOf(application).peekNextStartedActivity()?.component?.className == LoginPasswordActivity::class.java.name }
        val codeScreen = shadowOf(application).nextStartedActivity
        // The spaces typed in "500 601 611" are gone by the time the number reaches the code
        // screen.
        assertEquals("500601611", codeScreen.getStringExtra("v2_key_nr_tel"))
        // The server has issued a code for the new number.
        assertNotNull(server.smsCode("500601611"))
    }

    @Test
    fun aUserWithCardsIsWarnedAndOfferedThePaymentSettings() {
        val activity = settings("500601602")
        // The card is added after the screen opens but before the dialog does, so the dialog sees
        // it.
        testing.addCard(application, credentials, "4111111111111111")
        activity.preference("v2_key_nr_tel").performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        waitUntil { dialog.shown(R.string.zmiana_numeru_karty) != null }
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).visibility)
        ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, application.getString(R.string.karty_platnicze), View.FIND_VIEWS_WITH_TEXT) }
            .single { it is android.widget.Button }.performClick()
        // Either payment destination is accepted.
        waitUntil { activity.destination() == R.id.fragmentPaymentSettings || activity.destination() == R.id.fragmentPaymentInstruction }
    }

    @Test
    fun removingTheAccountDeletesTheUserAndClearsTheSettings() {
        val activity = settings("500601603")
        activity.preference("key_removeUser").performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(application).peekNextStartedActivity()?.component?.className == LoginPhoneActivity::class.java.name }
        // The login screen opens without the wrong-password extra.
        assertFalse(shadowOf(application).nextStartedActivity.hasExtra(LoginPhoneActivity.ZLE_GLOWNE_HASLO))
        assertTrue(SettingsPreferences(application).all.isEmpty())
        // the token is gone from the server too
        val result = runCatching { kotlinx.coroutines.runBlocking { app.remote.UserApiRepository.getInstance(application).getPaymentSettings(credentials) } }
        assertTrue(result.exceptionOrNull() is retrofit2.HttpException)
    }
}
