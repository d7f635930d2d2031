/*
 * Shows a chooser of favorite addresses with cancel and positive buttons, or a message in place of
 * the list when there are none. The builder registers itself as the click handler for both buttons
 * and the list, and onClick tells them apart by the which value. Negative cancels, positive goes
 * to the stored positive listener, and a list position goes to the item listener with the matching
 * address. The setMessage overrides only apply while the list is empty, so a message never
 * replaces the list.
 */
package app.util

import android.content.Context
import android.content.DialogInterface
import android.widget.ArrayAdapter
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.rallerix.blu.R
import com.rallerix.data.local.settings.model.FavoriteAddress

class FavoriteAddressDialog(context: Context, adresy: List<FavoriteAddress>?) : AlertDialog.Builder(context), DialogInterface.OnClickListener {
    fun interface ItemSelectedListener<T> {
        fun onItemSelected(dialog: DialogInterface, adres: T, index: Int)
    }

    private var positiveListener: DialogInterface.OnClickListener? = null
    private var itemListener: ItemSelectedListener<FavoriteAddress>? = null

    /**
     * A null list is treated the same as an empty one.
     */
    private val addresses = adresy.orEmpty()

    init {
        setTitle(R.string.wybierz_ulubione)
        setNegativeButton(android.R.string.cancel, this)
        // The positive listener is read at click time, so setPositiveListener can be called after
        // construction.
        setPositiveLabel(android.R.string.ok)

        if (addresses.isEmpty()) {
            setMessage(R.string.brak_zdefiniowanych_elementow)
        } else {
            // ArrayAdapter renders each address with its toString().
            val adapter = ArrayAdapter(this.context, android.R.layout.simple_list_item_1, addresses)
            setAdapter(adapter, this)
        }
    }

    fun setPositiveLabel(@StringRes textId: Int): FavoriteAddressDialog {
        super.setPositiveButton(textId, this)
        return this
    }

    /**
     * Button constants are negative while list positions start at 0, so the index range check
     * cannot match a button; any unmatched value does nothing.
     */
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            positiveListener?.onClick(dialogInterface, which)
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialogInterface.cancel()
        } else if (which in addresses.indices) {
            itemListener?.onItemSelected(dialogInterface, addresses[which], which)
        }
    }

    fun setItemListener(itemListener: ItemSelectedListener<FavoriteAddress>?): FavoriteAddressDialog {
        this.itemListener = itemListener
        return this
    }

    override fun setMessage(@StringRes messageId: Int): FavoriteAddressDialog {
        if (addresses.isEmpty()) {
            super.setMessage(messageId)
        }

        return this
    }

    override fun setMessage(message: CharSequence?): FavoriteAddressDialog {
        if (addresses.isEmpty()) {
            super.setMessage(message)
        }

        return this
    }

    fun setPositiveListener(listener: DialogInterface.OnClickListener?): FavoriteAddressDialog {
        positiveListener = listener
        return this
    }
}
