/*
 * Styles Material snackbars. The extension functions set the background and text colours and
 * return the same snackbar so that calls can be chained. applyTheme combines them with the app's
 * colours, and setSingleLine toggles wrapping of the message.
 */
package app.util

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.rallerix.blu.R

object SnackbarHelper {

    fun Snackbar.tintBackground(color: Int): Snackbar {
        view.setBackgroundColor(color)
        return this
    }

    /**
     * One colour is applied to both the action button and the message text.
     */
    fun Snackbar.setTextColorWithTint(color: Int): Snackbar {
        setActionTextColor(color)
        val layout: View = view
        // The cast throws if the view is not a SnackbarLayout. The message TextView is then found
        // by id.
        layout as Snackbar.SnackbarLayout
        val textView = layout.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(color)
        return this
    }

    fun applyTheme(snackbar: Snackbar): Snackbar = with(snackbar) {
        val kolorTla = ContextCompat.getColor(context, R.color.colorAccent)
        val kolorTekstu = ContextCompat.getColor(context, R.color.colorTextKomunikatu)
        tintBackground(kolorTla).setTextColorWithTint(kolorTekstu)
    }

    /**
     * Uses the same id lookup as setTextColorWithTint and returns the snackbar so calls can be
     * chained.
     */
    fun setSingleLine(snackbar: Snackbar, singleLine: Boolean): Snackbar = with(snackbar) {
        val layout: View = view
        layout as Snackbar.SnackbarLayout
        val textView = layout.findViewById<TextView>(R.id.snackbar_text)
        textView.setSingleLine(singleLine)
        this
    }
}
