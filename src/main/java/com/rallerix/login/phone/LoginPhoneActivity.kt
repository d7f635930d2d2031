/*
 * Runs the phone-number login screen. It binds the layout to LoginPhoneViewModel, registers
 * notification channels and reacts to four view-model events. A config event stores the new config
 * and may show a server message. An error event is logged, and HTTP failures also show a snackbar.
 * A submitted number opens LoginPasswordActivity, and a navigate event restarts the task at
 * MainActivity. appConfigService and user are assigned before the observers are registered, so the
 * lateinit fields are set before any handler can read them.
 */
package com.rallerix.login.phone

import app.model2.Credentials
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.binding.LoginPhoneBinding
import com.google.android.material.snackbar.Snackbar
import com.rallerix.MainActivity
import com.rallerix.blu.R
import com.rallerix.data.remote.model.config.ConfigResponse
import com.rallerix.login.password.LoginPasswordActivity
import app.config.AppConfigLoader
import retrofit2.HttpException
import logging.Logger
import app.loginphone.LoginPhoneViewModel
import app.order.Event
import app.remote.ErrorParser
import app.settings.SettingsPreferences
import app.util.SnackbarHelper
import app.util.SpanUtils

class LoginPhoneActivity : AppCompatActivity() {

    private lateinit var appConfigService: AppConfigLoader
    private lateinit var user: Credentials

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_activity_login)

        // The view model is resolved lazily by the viewModels delegate and survives configuration
        // changes, so the events observed below come from the same instance after rotation.
        val viewModel by viewModels<LoginPhoneViewModel>()
        val binding = LoginPhoneBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        // This runs on every onCreate. Re-creating a channel with an existing id does not add a
        // duplicate.
        createNotificationChannels()

        appConfigService = AppConfigLoader.getInstance(this)
        user = SettingsPreferences(this).credentials

        // Each Event.observe ties a handler to this activity's lifecycle. The navigate event's
        // payload is ignored.
        Event.observe(viewModel.navigateEvent, this) { onNavigateToMain() }
        Event.observe(viewModel.configEvent, this, ::onConfigReceived)
        Event.observe(viewModel.errorEvent, this) { onConfigError(binding, it) }
        Event.observe(viewModel.smsSentEvent, this, ::onPhoneSubmitted)
        // The check on savedInstanceState == null shows the snackbar only on a fresh launch
        // carrying ZLE_GLOWNE_HASLO, so it does not reappear after rotation.
        if (savedInstanceState == null && intent.hasExtra(ZLE_GLOWNE_HASLO)) {
            SnackbarHelper.applyTheme(
                Snackbar.make(binding.root, getString(R.string.info_sesja_wygasla), Snackbar.LENGTH_LONG))
                .show()
        }
    }

    private fun onConfigReceived(it: ConfigResponse) {
        showConfigMessage(it)
    }

    private fun onConfigError(binding: LoginPhoneBinding, throwable: Throwable?) {
        // Only HTTP errors show the user a snackbar, with the parsed error body logged. Any other
        // throwable, including null, is only logged.
        if (throwable is HttpException) {
            val cause = throwable.response()?.errorBody()
            Logger.error("config: error %s", ErrorParser.parseError(cause))
            SnackbarHelper.applyTheme(
                Snackbar.make(binding.root, R.string.error_brak_konfiguracji, Snackbar.LENGTH_LONG))
                .show()
        } else {
            Logger.error("config: noInternet")
        }
    }

    /**
     * The submitted phone string is forwarded under KEY_NR_TEL for LoginPasswordActivity to read.
     */
    private fun onPhoneSubmitted(it: String) {
        val intent = Intent(this, LoginPasswordActivity::class.java)
        intent.putExtra(KEY_NR_TEL, it)
        startActivity(intent)
    }

    private fun createNotificationChannels() {
        val platformVersion = Build.VERSION.SDK_INT
        // Notification channels exist only from API 26 (O). Below that, nothing is registered.
        if (platformVersion >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_LOW
            val zamowChannel = NotificationChannel(
                "powiadomienie_zamow", getString(R.string.channel_name), importance)
            zamowChannel.description = getString(R.string.channel_description)
            // Passing a null sound makes the low-importance order channel silent. The second
            // channel keeps the default sound and importance.
            zamowChannel.setSound(null, null)
            val samochod = NotificationChannel(
                "powiadomienie_samochod",
                getString(R.string.channel2_name),
                NotificationManager.IMPORTANCE_DEFAULT)
            samochod.description = getString(R.string.channel2_description)
            getSystemService(NotificationManager::class.java)?.run {
                createNotificationChannel(zamowChannel)
                createNotificationChannel(samochod)
            }
        }
    }

    private fun showConfigMessage(response: ConfigResponse) {
        Logger.info("New config %s", response.config)
        // The config is stored before any message handling, so it is applied even when no dialog
        // follows.
        appConfigService.updateConfig(response.config)
        response.message?.let {
            // A message is shown only when the stored credentials report isIncomplete(). Otherwise
            // it is dropped.
            val msg = if (user.isIncomplete()) it else null
            msg?.let {
                Logger.info("message to show: %s", it)
                SpanUtils.createLinkifiedDialog(
                    AlertDialog.Builder(this)
                        .setMessage(SpanUtils.linkify(it.message))
                        .setTitle(R.string.nazwa_aplikacji)
                        .setPositiveButton(android.R.string.ok) { dialog, _ ->
                            dialog.dismiss()
                            // Only after the dialog is dismissed with OK does shouldClose close
                            // the app.
                            if (it.shouldClose) {
                                MainActivity.exitToHome(this)
                            }
                        })
            }
        }
    }

    private fun onNavigateToMain() {
        // CLEAR_TASK combined with NEW_TASK removes this login screen and the rest of the task, so
        // Back from MainActivity cannot return here.
        val intent = Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    companion object {
        /**
         * ZLE_GLOWNE_HASLO is the intent extra checked in onCreate, and KEY_NR_TEL carries the
         * phone number to LoginPasswordActivity.
         */
        const val ZLE_GLOWNE_HASLO = "zle_glowne_haslo"
        const val KEY_NR_TEL = "v2_key_nr_tel"
    }
}
