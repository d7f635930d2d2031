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
import app.settings.SettingsStore
import app.util.ViewUtils
import com.rallerix.MainActivity
import com.rallerix.MonitorService

class LoginPasswordActivity : AppCompatActivity() {

    private lateinit var settingService: SettingsStore

    private val viewModel by viewModels<LoginPasswordViewModel> {

        // The factory runs only when no stored ViewModel exists, so after recreation this extra is
        // not read again. A missing extra becomes an empty phone number.
        val phone = intent?.getStringExtra("v2_key_nr_tel") ?: ""
        x8.a_2.b("Phone number:%s", phone)
        LoginPasswordViewModel.LoginPasswordViewModelFactory(application, phone)
    }


    private fun onSettingsSaved(binding: LoginPasswordBinding, credentials: Credentials) {
        ViewUtils.hideKeyboard(binding.root)

        // commit() writes synchronously, so the credentials are stored before the service is
        // started and the screen changes.
        val editor = settingService.edit()
        editor.putCredentials(credentials)
        editor.commit()

        val startMonitorIntent = Intent(this, MonitorService::class.java)
        startMonitorIntent.putExtra("ACTION", "ACTION_UPDATE")
        ContextCompat.startForegroundService(this, startMonitorIntent)

        // CLEAR_TASK with NEW_TASK opens MainActivity in a fresh task, so back cannot return to
        // this login screen.
        val intent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    private fun initSmsRetriever() {

        // Codes read by the SMS Retriever arrive through SMSCodeBroadcastReceiver
        SMSCodeBroadcastReceiver.setListener { code ->
            if (code != null && !isFinishing) {
                // The isFinishing check keeps a code that arrives while the activity closes from
                // starting a request.
                viewModel.submitCode(code)
            }
        }

        val client = SmsRetriever.getClient(this)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener {
            x8.a_2.a("Successfully started retriever, expect broadcast intent")
        }
        task.addOnFailureListener { e ->
            x8.a_2.a("Failed to start retriever with: e = [$e]")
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
        settingService = SettingsStore(this)

        Event.observe(viewModel.registerResult, this) { credentials ->
            onSettingsSaved(binding, credentials)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the static listener so the receiver stops holding this activity after it is
        // destroyed.
        SMSCodeBroadcastReceiver.clearListener()
    }
}
