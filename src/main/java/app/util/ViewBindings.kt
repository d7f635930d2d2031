/*
 * Top-level setters, each taking a view and a value, that change clickability, visibility, time
 * format, boldness and error text. Java callers see them on a class named ViewBindings.
 */
@file:JvmName("ViewBindings")

package app.util

import android.view.View
import android.widget.TextView
import android.widget.TimePicker
import android.graphics.Typeface

fun setInteractive(view: View, value: Boolean) {
    view.isClickable = value
    view.isEnabled = value
}

fun setVisible(view: View, value: Boolean) {
    // Hidden views use GONE, so they take up no layout space.
    view.visibility = if (value) View.VISIBLE else View.GONE
}

fun setIs24Hour(view: TimePicker, value: Boolean) {
    // The call is skipped when the mode already matches.
    if (view.is24HourView == value) return
    view.setIs24HourView(value)
}

fun setBold(view: TextView, value: Boolean) {
    // A null typeface with a style selects the default typeface in that style.
    view.setTypeface(
        null,
        if (value) Typeface.BOLD else Typeface.NORMAL
    )
}

fun setErrorIfChanged(view: TextView, oldValue: CharSequence?, newValue: CharSequence?) {
    // Only a change is applied. A new non-null error also moves focus to the view, and null clears
    // the error.
    if (oldValue == newValue) return
    view.error = newValue
    if (newValue != null) view.requestFocus()
}
