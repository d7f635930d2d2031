/*
 * Covers login. The phone screen loads the config and an optional server message before showing
 * its form. A nine-digit number requests an SMS code and opens the code screen. The code screen
 * trades the code for credentials, saves them, and starts the main window and the monitor service.
 * Activities are built with Robolectric, and their data-binding objects are taken from the content
 * view. Server failures are faked with failNext and offline, and the error tests submit one case
 * after another, clearing the field error first.
 */
package com.rallerix.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.binding.LoginPasswordBinding
import app.binding.LoginPhoneBinding
import app.settings.SettingsPreferences
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.rallerix.MainActivity
import com.rallerix.MonitorService
import com.rallerix.blu.R
import com.rallerix.login.password.LoginPasswordActivity
import com.rallerix.login.password.SMSCodeBroadcastReceiver
import com.rallerix.login.phone.LoginPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import app.model2.Credentials
import app.remote.UserApiRepository
import kotlinx.coroutines.runBlocking
import testing.AppTest

class LoginTest : AppTest() {

    /**
     * The binding belongs to the first child of the content frame, the root of the layout the
     * activity set; !! fails for a screen without data binding.
     */
    private fun <T : ViewDataBinding> bindingOf(activity: Activity): T =
        DataBindingUtil.getBinding((activity.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0))!!

    private fun phoneScreen(): LoginPhoneActivity {
        val activity = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup().get()
        val binding = bindingOf<LoginPhoneBinding>(activity)
        // The form is shown only after the config step has finished.
        waitUntil { binding.formLayout.isShown }
        return activity
    }

    @Test
    fun startFetchesStoresAndShowsTheConfigThenThePhoneForm() {
        // A pair of the message text and a flag; a true flag makes confirming the dialog close the
        // app. The finally block resets it, because the server is shared.
        server.message = "Witamy w nowej wersji" to false
        try {
            val activity = phoneScreen()
            // The fetched config is stored as it came from the server.
            assertEquals(server.config, SettingsPreferences(application).config)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Witamy w nowej wersji", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            waitUntil { !dialog.isShowing }
            // Dismissing a message whose flag is false leaves the screen running.
            assertTrue(!activity.isFinishing)
        } finally {
            server.message = null
        }
    }

    @Test
    fun aMessageThatAsksToCloseClosesTheApp() {
        server.message = "Aplikacja jest wyłączona" to true
        try {
            val activity = phoneScreen()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            waitUntil { activity.isFinishing }
        } finally {
            server.message = null
        }
    }

    @Test
    fun storedCredentialsGoStraightToTheMainWindow() {
        // commit writes the credentials synchronously, before the activity is built.
        SettingsPreferences(application).edit().apply { setCredentials(Credentials("token", "500600700")) }.commit()
        val activity = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup().get()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aConfigThatFailsWithAnHttpErrorShowsItsMessage() {
        server.failNext(500, 1, "config")
        val activity = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup().get()
        waitUntil { activity.snackbar() != null }
        // A failed config request shows the missing-config message in a snackbar.
        assertEquals(application.getString(R.string.error_brak_konfiguracji), activity.snackbar())
    }

    @Test
    fun aNineDigitNumberRequestsACodeAndOpensTheCodeScreen() {
        val activity = phoneScreen()
        val binding = bindingOf<LoginPhoneBinding>(activity)
        // The spaces are dropped: "500 600 710" is passed on as "500600710".
        binding.phoneField.setText("500 600 710")
        binding.submitButton.performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LoginPasswordActivity::class.java.name, next.component!!.className)
        assertEquals("500600710", next.getStringExtra(LoginPhoneActivity.KEY_NR_TEL))
        // The server keeps a code for the number it was asked to send to.
        assertNotNull(server.smsCode("500600710"))
    }

    @Test
    fun phoneFormErrors() {
        val activity = phoneScreen()
        val binding = bindingOf<LoginPhoneBinding>(activity)
        fun submit(number: String): String? {
            // Clearing the error first means the wait below sees this submission's message, not
            // the previous one.
            binding.phoneField.error = null
            binding.phoneField.setText(number)
            binding.submitButton.performClick()
            waitUntil { binding.phoneField.error != null }
            return binding.phoneField.error.toString()
        }
        // Five digits fail the nine-digit check.
        assertEquals(application.getString(R.string.error_nr_tel_9), submit("50060"))
        // The order of cases matters: 400 gives the bad-number text, 429 the too-many text, 500
        // the server text, and offline the connection text.
        server.failNext(400, 601, "sms")
        assertEquals(application.getString(R.string.error_bad_phone_number), submit("500600720"))
        server.failNext(429, 602, "sms")
        assertEquals(application.getString(R.string.error_too_many_sms), submit("500600720"))
        server.failNext(500, 1, "sms")
        assertEquals(application.getString(R.string.error_server), submit("500600720"))
        server.offline = true
        assertEquals(application.getString(R.string.error_internet_conneciton), submit("500600720"))
        // No failure led to the code screen.
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    private fun codeScreen(phone: String): LoginPasswordActivity {
        // The code screen takes the phone number from the KEY_NR_TEL extra.
        val intent = Intent(application, LoginPasswordActivity::class.java).putExtra(LoginPhoneActivity.KEY_NR_TEL, phone)
        return Robolectric.buildActivity(LoginPasswordActivity::class.java, intent).setup().get()
    }

    private fun assertLoggedIn(activity: Activity, phone: String) {
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // Both flags are needed, so the login screens are cleared from the task and back does not
        // return to them.
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && main.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // The first started service is expected to be the monitor.
        assertEquals(MonitorService::class.java.name, shadowOf(application).nextStartedService.component!!.className)
        val credentials = SettingsPreferences(application).credentials
        assertEquals(phone, credentials.getPhoneNumber())
        assertTrue(credentials.hasCredentials())
    }

    @Test
    fun theCodeGivesATokenThatIsSavedAndOpensTheMainWindow() {
        // The code is requested through the repository directly, so the server has one without
        // going through the phone screen.
        runBlocking { UserApiRepository.getInstance(application).sendSmsCode("500600730") }
        val activity = codeScreen("500600730")
        val binding = bindingOf<LoginPasswordBinding>(activity)
        binding.passwordField.setText(server.smsCode("500600730"))
        binding.loginButton.performClick()
        assertLoggedIn(activity, "500600730")
    }

    @Test
    fun aCodeFromTheSmsRetrieverIsFilledInAndSubmitted() {
        runBlocking { UserApiRepository.getInstance(application).sendSmsCode("500600740") }
        val activity = codeScreen("500600740")
        val extras = Bundle().apply {
            putParcelable(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            // The code sits on its own line of the message; the receiver has to pick it out, fill
            // the field and submit it.
            putString(SmsRetriever.EXTRA_SMS_MESSAGE, "Blu Taxi\nTwój kod: ${server.smsCode("500600740")}\nFA+9qCX9VSu")
        }
        // The receiver is called directly, as the system would call it on delivery.
        SMSCodeBroadcastReceiver().onReceive(application, Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras))
        assertLoggedIn(activity, "500600740")
    }

    @Test
    fun codeFormErrors() {
        val activity = codeScreen("500600750")
        val binding = bindingOf<LoginPasswordBinding>(activity)
        fun submit(code: String): String? {
            binding.passwordField.error = null
            binding.passwordField.setText(code)
            binding.loginButton.performClick()
            waitUntil { binding.passwordField.error != null }
            return binding.passwordField.error.toString()
        }
        // A blank entry counts as empty and fails before any request.
        assertEquals(application.getString(R.string.error_field_required), submit(" "))
        // No code was requested for this number, so "0000" is rejected by the server.
        assertEquals(application.getString(R.string.error_haslo_wygaslo), submit("0000"))
        server.failNext(500, 1, "token")
        assertEquals(application.getString(R.string.error_server), submit("0000"))
        server.offline = true
        assertEquals(application.getString(R.string.error_internet_conneciton), submit("0000"))
    }
}
