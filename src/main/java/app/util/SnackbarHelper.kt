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
     * Colors both the action text and the message text; the message TextView is looked up by
     * R.id.snackbar_text.
     */
    fun Snackbar.setTextColorWithTint(color: Int): Snackbar {
        setActionTextColor(color)
        val mView: View = view
        // Throws ClassCastException if the snackbar's view is not a SnackbarLayout.
        mView as Snackbar.SnackbarLayout
        val mTextView = mView.findViewById(R.id.snackbar_text) as TextView
        mTextView.setTextColor(color)
        return this
    }

    fun applyTheme(snackbar: Snackbar): Snackbar = with(snackbar) {
        val kolorTla = ContextCompat.getColor(context, R.color.colorAccent)
        val kolorTekstu = ContextCompat.getColor(context, R.color.colorTextKomunikatu)
        // Accent background with message-colored text; each helper returns the same Snackbar, so
        // calls chain.
        tintBackground(kolorTla).setTextColorWithTint(kolorTekstu)
    }

    fun setSingleLine2(snackbar: Snackbar, singleLine: Boolean): Snackbar = with(snackbar) {
        val mView: View = view
        mView as Snackbar.SnackbarLayout
        val mTextView = mView.findViewById(R.id.snackbar_text) as TextView
        mTextView.setSingleLine(singleLine)
        this
    }
}
