/*
 * Parcelable pairing a prepared order with a start timestamp. It writes the order using its own
 * writeToParcel and then the long, and Creator reads them back in the same order.
 */
package com.rallerix.models

import android.os.Parcel
import android.os.Parcelable
import app.order.PreparedOrder
import kotlinx.parcelize.parcelableCreator

data class ConfirmOrderParams(
    val preparedOrder: PreparedOrder,
    val timeStart: Long
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        preparedOrder.writeToParcel(out, flags)
        out.writeLong(timeStart)
    }

    class Creator : Parcelable.Creator<ConfirmOrderParams> {
        override fun newArray(size: Int) = arrayOfNulls<ConfirmOrderParams>(size)
        /**
         * The prepared order must be read before readLong(). Arguments evaluate left to right,
         * which keeps the reads in the order they were written.
         */
        override fun createFromParcel(source: Parcel) = with(source) {
            ConfirmOrderParams(
                parcelableCreator<PreparedOrder>().createFromParcel(this),
                readLong()
            )
        }
    }

    companion object CREATOR : Parcelable.Creator<ConfirmOrderParams> by Creator()
}
