/*
 * Carries an order to check together with the corporations offered for it, as a Parcelable.
 * writeToParcel writes the order using its own writeToParcel, then a count, then each CorpForTerm
 * serialized. Creator reads them back in exactly that order, so both sides must change together.
 */
package com.rallerix.models

import android.os.Parcel
import android.os.Parcelable
import com.rallerix.data.remote.model.CorpForTerm
import app.order.OrderToCheck
import kotlinx.parcelize.parcelableCreator

data class ChooseCorporationParams(
    val orderToCheck: OrderToCheck,
    val corpsForTerm: List<CorpForTerm>
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        orderToCheck.writeToParcel(out, flags)
        // The size prefix lets createFromParcel know how many serialized entries follow. An empty
        // list writes just 0.
        out.writeInt(corpsForTerm.size)
        for (item in corpsForTerm) {
            out.writeSerializable(item)
        }
    }

    /**
     * The first entry, or null when the list is empty.
     */
    val firstCorpForTerm: CorpForTerm?
        get() = when {
            corpsForTerm.isEmpty() -> null
            else -> corpsForTerm.first()
        }

    class Creator : Parcelable.Creator<ChooseCorporationParams> {
        override fun newArray(size: Int) = arrayOfNulls<ChooseCorporationParams>(size)
        override fun createFromParcel(source: Parcel) = with(source) {
            ChooseCorporationParams(
                parcelableCreator<OrderToCheck>().createFromParcel(this),
                MutableList(readInt()) { readSerializable() as CorpForTerm }
            )
        }
    }

    companion object CREATOR : Parcelable.Creator<ChooseCorporationParams> by Creator()
}
