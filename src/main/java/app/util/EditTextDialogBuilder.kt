/*
 * Builds an AlertDialog around an inflated layout that holds a hint text and an auto-complete text
 * field, and lets callers handle button presses without the dialog closing by itself. Each
 * set...Action call stores a ButtonClickListener for one button and gives the base builder a no-op
 * handler so that the button is created. After show(), each button that exists is rerouted to its
 * stored listener, which receives the dialog, the text field and the button constant. A button's
 * set...Action call must come before show(), and closing the dialog is left to the listener.
 */
package app.util

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.rallerix.blu.R

typealias NonNullEditText = AutoCompleteTextView

open class EditTextDialogBuilder(context: Context) : AlertDialog.Builder(context) {
    fun interface ButtonClickListener {
        fun onButtonClick(dialog: DialogInterface, editText: NonNullEditText, which: Int)
    }

    /**
     * Inflated with no parent and handed to setView in init, so it is the dialog's whole custom
     * content.
     */
    val rootView: View = LayoutInflater.from(context).inflate(R.layout.dialog_edittext_with_info, null, false)

    val hintView: TextView = rootView.findViewById(R.id.hint)

    val editText: NonNullEditText = rootView.findViewById(R.id.editText)

    private var positiveListener: ButtonClickListener? = null
    private var neutralListener: ButtonClickListener? = null
    private var negativeListener: ButtonClickListener? = null

    init {
        // Tapping the root view clears any error shown on the text field.
        rootView.setOnClickListener(this::clearError)
        setView(rootView)
    }

    private fun clearError(view: View) {
        editText.error = null
    }

    /**
     * No-op handlers exist only so the base builder creates the buttons; show() replaces their
     * click handling.
     */
    private fun ignorePositive(dialog: DialogInterface, which: Int) {
    }

    private fun ignoreNeutral(dialog: DialogInterface, which: Int) {
    }

    private fun ignoreNegative(dialog: DialogInterface, which: Int) {
    }

    /**
     * Listeners are read at click time, so a null listener makes the click do nothing, and the
     * dialog is never dismissed here.
     */
    private fun onPositiveClick(dialog: AlertDialog, view: View) {
        positiveListener?.onButtonClick(dialog, editText, DialogInterface.BUTTON_POSITIVE)
    }

    private fun onNeutralClick(dialog: AlertDialog, view: View) {
        neutralListener?.onButtonClick(dialog, editText, DialogInterface.BUTTON_NEUTRAL)
    }

    private fun onNegativeClick(dialog: AlertDialog, view: View) {
        negativeListener?.onButtonClick(dialog, editText, DialogInterface.BUTTON_NEGATIVE)
    }

    /**
     * Passing a null listener still adds the button, but its clicks do nothing; returns this for
     * chaining.
     */
    fun setNegativeAction(@StringRes textId: Int, listener: ButtonClickListener?): EditTextDialogBuilder {
        negativeListener = listener
        super.setNegativeButton(textId, this::ignoreNegative)
        return this
    }

    fun setNeutralAction(@StringRes textId: Int, listener: ButtonClickListener?): EditTextDialogBuilder {
        neutralListener = listener
        super.setNeutralButton(textId, this::ignoreNeutral)
        return this
    }

    fun setPositiveAction(@StringRes textId: Int, listener: ButtonClickListener?): EditTextDialogBuilder {
        positiveListener = listener
        super.setPositiveButton(textId, this::ignorePositive)
        return this
    }

    /**
     * Overridden only to narrow the return type so that chained calls keep this builder's methods.
     */
    override fun setTitle(@StringRes titleId: Int): EditTextDialogBuilder {
        super.setTitle(titleId)
        return this
    }

    override fun setTitle(title: CharSequence?): EditTextDialogBuilder {
        super.setTitle(title)
        return this
    }

    // Buttons exist only once the dialog is shown; their clicks are rerouted so the dialog is not dismissed automatically.
    override fun show(): AlertDialog {
        val dialog = super.show()!!

        // getButton returns null for a button that was never configured, so the safe call skips
        // it.
        val buttonPos = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        buttonPos?.setOnClickListener { v -> onPositiveClick(dialog, v) }

        val buttonNeut = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        buttonNeut?.setOnClickListener { v -> onNeutralClick(dialog, v) }

        val buttonNeg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        buttonNeg?.setOnClickListener { v -> onNegativeClick(dialog, v) }

        return dialog
    }
}
