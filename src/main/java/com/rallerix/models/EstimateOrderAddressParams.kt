/*
 * Bundles an order to check with a destination address so both can travel as one Parcelable.
 * writeToParcel writes the order's own parcel form and then the address as a Serializable, and
 * CREATOR reads them back in that same order, so the two sides must change together.
 */
package com.rallerix.models

import android.os.Parcel
import android.os.Parcelable
import com.rallerix.data.remote.model.location.Address
import app.order.OrderToCheck
import app.util.AddressFormatter
import kotlinx.parcelize.parcelableCreator

data class EstimateOrderAddressParams(
    val orderToCheck: OrderToCheck,
    val toAddress: Address
) : Parcelable {

    val orderId
        get() = orderToCheck.getAddressText()

    /**
     * Defaults the destination to the order's city, with empty street and house number.
     */
    constructor(orderToCheck: OrderToCheck) : this(orderToCheck, Address(orderToCheck.city, "", ""))
    val toAddressText get() = AddressFormatter.formatAddress(toAddress, false)

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        orderToCheck.writeToParcel(out, flags)
        out.writeSerializable(toAddress)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EstimateOrderAddressParams> {
            override fun createFromParcel(parcel: Parcel): EstimateOrderAddressParams {
                // The read order must match writeToParcel: order first, address second.
                return EstimateOrderAddressParams(
                    parcelableCreator<OrderToCheck>().createFromParcel(parcel),
                    parcel.readSerializable() as Address
                )
            }

            override fun newArray(size: Int): Array<EstimateOrderAddressParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
