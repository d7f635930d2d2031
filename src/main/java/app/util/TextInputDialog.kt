/*
 * Asks the user for one piece of text, prefilled with a default, on top of EditTextDialogBuilder.
 * It acts as its own button listener: negative cancels the dialog, and positive passes the field's
 * current text to the TextConfirmListener. The dialog stays open after a positive click unless
 * that listener closes it.
 */
package app.util

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.annotation.StringRes
import com.rallerix.blu.R

class TextInputDialog(context: Context, defaultText: String?) : EditTextDialogBuilder(context), EditTextDialogBuilder.ButtonClickListener {
    fun interface TextConfirmListener {
        fun onTextConfirmed(dialog: DialogInterface, text: String, which: Int)
    }

    private var textListener: TextConfirmListener? = null

    init {
        // The hint line from the shared layout is hidden, so it takes no space.
        hintView.visibility = View.GONE

        // A null default gives an empty field.
        editText.setText(defaultText.orEmpty())

        setTitle(R.string.wpisz_nazwe)
        setNegativeAction(android.R.string.cancel, this)
        setPositiveLabel(android.R.string.ok)
    }

    fun setTextListener(listener: TextConfirmListener?): TextInputDialog {
        textListener = listener
        return this
    }

    /**
     * The positive button always routes to this class's onButtonClick, so the text reaches
     * textListener rather than a caller-supplied ButtonClickListener.
     */
    fun setPositiveLabel(@StringRes textId: Int): TextInputDialog {
        super.setPositiveAction(textId, this)
        return this
    }

    @Suppress("SameParameterValue")
    override fun onButtonClick(dialog: DialogInterface, editText: NonNullEditText, which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> {
                dialog.cancel()
            }

            DialogInterface.BUTTON_POSITIVE -> {
                // A null Editable becomes an empty string, so the listener never receives null.
                textListener?.onTextConfirmed(dialog, editText.text?.toString().orEmpty(), which)
            }

            else -> {
                // ignored
            }
        }
    }
}
