/*
 * Collects the SMS code for the phone number passed from the previous login screen. The code is
 * either typed into the data-bound layout or read automatically through SMS Retriever, which hands
 * it to the ViewModel's submitCode. When the ViewModel emits a registration result, the
 * credentials are stored, the monitoring service is told to update, and the main screen replaces
 * the login task.
 */
package com.rallerix.login.password

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import app.binding.LoginPasswordBinding
import app.model2.Credentials
import app.order.Event
import app.settings.SettingsPreferences
import app.util.ViewUtils
import com.rallerix.MainActivity
import com.rallerix.MonitorService
import com.rallerix.login.phone.LoginPhoneActivity
import timber.log.Timber

class LoginPasswordActivity : AppCompatActivity() {

    private lateinit var settingService: SettingsPreferences

    private val viewModel by viewModels<LoginPasswordViewModel> {

        // A missing extra becomes an empty string, so the factory always receives a non-null
        // number.
        val phone = intent?.getStringExtra(LoginPhoneActivity.KEY_NR_TEL) ?: ""
        Timber.d("Phone number:%s", phone)
        LoginPasswordViewModel.LoginPasswordViewModelFactory(application, phone)
    }


    private fun onSettingsSaved(binding: LoginPasswordBinding, credentials: Credentials) {
        ViewUtils.hideKeyboard(binding.root)

        val editor = settingService.edit()
        editor.setCredentials(credentials)
        // commit writes synchronously, so the credentials are stored before the service and the
        // main screen are started below.
        editor.commit()

        val startMonitorIntent = Intent(this, MonitorService::class.java)
        startMonitorIntent.putExtra("ACTION", "ACTION_UPDATE")
        ContextCompat.startForegroundService(this, startMonitorIntent)

        val intent = Intent(this, MainActivity::class.java).apply {
            // Together these two flags open the main screen in a fresh task, which drops the login
            // screens from the back stack.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    private fun initSmsRetriever() {

        // Codes read by the SMS Retriever arrive through SMSCodeBroadcastReceiver
        SMSCodeBroadcastReceiver.setListener { code ->
            if (code != null && !isFinishing) {
                viewModel.submitCode(code)
            }
        }

        val client = SmsRetriever.getClient(this)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener {
            Timber.d("Successfully started retriever, expect broadcast intent")
        }
        task.addOnFailureListener { e ->
            Timber.d("Failed to start retriever with: e = [$e]")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = LoginPasswordBinding.inflate(layoutInflater).apply {
            lifecycleOwner = this@LoginPasswordActivity
            this.viewModel = this@LoginPasswordActivity.viewModel
        }
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        initSmsRetriever()
        // This is assigned before the result observer is registered, because onSettingsSaved reads
        // it.
        settingService = SettingsPreferences(this)

        Event.observe(viewModel.registerResult, this) { credentials ->
            onSettingsSaved(binding, credentials)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the static listener stops the receiver from keeping a reference to this
        // destroyed activity.
        SMSCodeBroadcastReceiver.clearListener()
    }
}
