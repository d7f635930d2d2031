/*
 * Handles SMS Retriever broadcasts by pulling the numeric code out of a successfully retrieved
 * message. The code is handed to a single static listener, which the login screen sets and clears.
 */
package com.rallerix.login.password

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Receives SMS Retriever broadcasts and passes the code found in the message to the listener.
 */
class SMSCodeBroadcastReceiver : BroadcastReceiver() {

    fun interface SmsListener {
        fun onCodeReceived(code: String?)
    }

    companion object {
        /**
         * There is one shared slot, so setting a new listener replaces the previous one.
         */
        private var listener: SmsListener? = null

        fun setListener(newListener: SmsListener) {
            listener = newListener
        }

        fun clearListener() {
            listener = null
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) {
            return
        }

        if (listener == null) {
            return
        }

        val extras = intent.extras ?: return

        val status = extras[SmsRetriever.EXTRA_STATUS] as Status? ?: return

        // Non-success statuses, such as a retriever timeout, end handling without calling the
        // listener.
        val message = when (status.statusCode) {
            CommonStatusCodes.SUCCESS -> {
                extractCode(extras[SmsRetriever.EXTRA_SMS_MESSAGE] as String?)
            }
            else -> {
                return
            }
        }

        // An empty result means there was no body, fewer than two lines, or no trailing digits.
        if (message.isEmpty()) {
            return
        }

        listener?.onCodeReceived(message)
    }

    // The code is the trailing number of the second-to-last line of the message
    private fun extractCode(body: String?): String {
        if (body == null) {
            return ""
        }

        val parts = body.split("\n")
        if (parts.size < 2) {
            return ""
        }

        // For a body "Code 4821\nxyz", the parts are ["Code 4821", "xyz"], so "Code 4821" is taken
        // and the regex returns "4821".
        val confirmationCodePart = parts[parts.size - 2]

        return "\\d+\$".toRegex().find(confirmationCodePart)?.value ?: ""
    }
}
