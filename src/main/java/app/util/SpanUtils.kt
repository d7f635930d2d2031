/*
 * Builds styled text for TextViews: auto-detected links, one foreground color over a whole string,
 * and a shown dialog whose message links respond to taps.
 */
package app.util

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.util.Linkify
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog

object SpanUtils {
    fun linkify(text: String): CharSequence {
        val linkified = SpannableString(text)
        // Detects web URLs, email addresses, map addresses and phone numbers, adding the link
        // spans in place to the SpannableString.
        val linkMask = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.MAP_ADDRESSES or Linkify.PHONE_NUMBERS
        Linkify.addLinks(linkified, linkMask)
        return linkified
    }

    fun colorText(tekst: String, @ColorInt color: Int): CharSequence {
        val colored = SpannableString(tekst)
        val colorSpan = ForegroundColorSpan(color)
        // With exclusive-exclusive bounds, text later inserted at either end is not colored; for
        // empty text the span covers 0 to 0.
        colored.setSpan(colorSpan, 0, colored.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return colored
    }

    fun createLinkifiedDialog(builder: AlertDialog.Builder): AlertDialog {
        // The message view exists only after show(); without the movement method set afterwards,
        // the links render but do not respond to taps.
        val dialog = builder.show()
        val messageView = dialog.findViewById<TextView?>(android.R.id.message)
        messageView?.movementMethod = LinkMovementMethod.getInstance()
        return dialog
    }
}
