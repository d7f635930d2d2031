/*
 * Holds the inputs for a new order: start point, address parts, client name, comment, requirement
 * ids and requested time. It can be filled from a geocoded address plus the last GPS point, or
 * copied from a past order. It is parcelled by hand, so writeToParcel and CREATOR must keep the
 * same field order.
 */
package com.rallerix.models

import android.os.Parcel
import android.os.Parcelable
import com.mapbox.geojson.Point
import com.rallerix.data.remote.model.location.Address
import app.model2.HistoricalOrder
import java.time.Instant

data class OrderParams(
    val startLocation: Point?,
    val city: String,
    val street: String?,
    val houseNumber: String?,
    val clientName: String?,
    val comment: String?,
    val requirements: List<Long>,
    val requestedTime: Instant?
) : Parcelable {

    /**
     * A null address gives an empty city and null street and house number; name, comment,
     * requirements and time start empty.
     */
    constructor(address: Address?, lastGpsLocation: Point?) : this(
        startLocation = lastGpsLocation,
        city = address?.city.orEmpty(),
        street = address?.street,
        houseNumber = address?.houseNumber,
        clientName = null,
        comment = null,
        requirements = emptyList(),
        requestedTime = null
    )

    /**
     * Reuses the past order's address, client, comment and requirements, but drops the start point
     * and the requested time.
     */
    constructor(historicalOrder: HistoricalOrder) : this(
        startLocation = null,
        city = historicalOrder.orderToCheck.city,
        street = historicalOrder.orderToCheck.address.street,
        houseNumber = historicalOrder.orderToCheck.address.houseNumber,
        clientName = historicalOrder.orderToCheck.clientName,
        comment = historicalOrder.orderToCheck.comment,
        requirements = historicalOrder.orderToCheck.requirements,
        requestedTime = null
    )

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(startLocation)
        out.writeString(city)
        out.writeString(street)
        out.writeString(houseNumber)
        out.writeString(clientName)
        out.writeString(comment)
        // The list is written as a count followed by that many longs; for example [3, 7] becomes
        // 2, 3, 7.
        out.writeInt(requirements.size)
        for (requirement in requirements) {
            out.writeLong(requirement)
        }
        out.writeSerializable(requestedTime)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderParams> {

            override fun createFromParcel(parcel: Parcel): OrderParams {
                return OrderParams(
                    parcel.readSerializable() as Point?,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    ArrayList<Long>().apply {
                        // readInt() runs once when the range is built, so the count is consumed
                        // before any of the longs are read.
                        for (i in 0 until parcel.readInt()) {
                            add(parcel.readLong())
                        }
                    },
                    parcel.readSerializable() as Instant?
                )
            }

            override fun newArray(size: Int): Array<OrderParams?> = arrayOfNulls(size)
        }
    }
}
