/*
 * Parcelable holding address parameters, a list of estimates and a start timestamp. It writes the
 * address params, a count, each Estimate serialized and then timeStart. Creator reads them back in
 * that exact sequence, so the two sides must stay in step.
 */
package com.rallerix.models

import android.os.Parcel
import android.os.Parcelable
import com.rallerix.data.remote.model.Estimate

data class EstimateListParams(
    val estimateOrderAddressParams: EstimateOrderAddressParams,
    val estimates: List<Estimate>,
    val timeStart: Long
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        estimateOrderAddressParams.writeToParcel(out, flags)
        // The count tells the reader how many serialized estimates to read before timeStart. An
        // empty list writes only 0.
        out.writeInt(estimates.size)
        for (estimate in estimates) {
            out.writeSerializable(estimate)
        }
        out.writeLong(timeStart)
    }

    class Creator : Parcelable.Creator<EstimateListParams> {
        override fun newArray(size: Int) = arrayOfNulls<EstimateListParams>(size)
        override fun createFromParcel(source: Parcel) = with(source) {
            EstimateListParams(
                EstimateOrderAddressParams.CREATOR.createFromParcel(this),
                MutableList(readInt()) { readSerializable() as Estimate },
                readLong()
            )
        }
    }

    companion object CREATOR : Parcelable.Creator<EstimateListParams> by Creator()
}
