/*
 * Represents a saved favourite place: street, house number, city and a Mapbox Point, plus a
 * display name. It can be built from an Android geocoder Address, the app's remote Address model
 * or raw fields. It moves between components as a Parcelable and to storage as JSON. Display text
 * comes from AddressFormatter, and toString prefers the special name.
 */
package com.rallerix.data.local.settings.model

import android.location.Address
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.util.AddressFormatter
import com.mapbox.geojson.Point
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.regex.Pattern

class FavoriteAddress : Parcelable {
    val street: String
    val houseNumber: String
    val city: String

    /**
     * The delegating constructors pass an empty name first and overwrite it afterwards, because
     * getFullAddress reads the address fields that must already be set.
     */
    var specialName: String
    val latLng: Point

    constructor(adress: Address, latLng: Point) : this(
        "",
        adress.thoroughfare ?: "",
        adress.subThoroughfare ?: "",
        adress.locality ?: "",
        latLng
    ) {
        // A feature name that is only a house number is replaced by the full address.
        specialName = (adress.featureName?.let {
            // A featureName of "12" or "12a" counts as a bare house number and falls back to
            // getFullAddress. "Central Station" is kept as the name, and a null featureName also
            // falls back.
            if (Pattern.matches("^\\d+[a-zA-Z]*$", it)) null else it
        } ?: getFullAddress())
    }

    constructor(address: com.rallerix.data.remote.model.location.Address, latLng: Point) : this(
        "",
        address.street ?: "",
        address.houseNumber ?: "",
        address.city,
        latLng
    ) {
        specialName = getFullAddress()
    }

    constructor(
        name: String,
        street: String,
        houseNmber: String,
        city: String,
        latLng: Point
    ) {
        this.specialName = name
        this.street = street
        this.houseNumber = houseNmber
        this.city = city
        this.latLng = latLng
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getFormattedAddress(): String {
        return AddressFormatter.formatFavorite(this, false)
    }

    fun getFullAddress(): String {
        return AddressFormatter.formatFavorite(this, true)
    }

    /**
     * The keys are the ones parseJson reads back. A JSONException is only logged, so the returned
     * object may be partly filled.
     */
    fun toJson(): JSONObject {
        val `object` = JSONObject()

        try {
            `object`.put("ulica", street)
            `object`.put("nrDomu", houseNumber)
            `object`.put("miasto", city)
            `object`.put("nazwaSpecjalna", specialName)
            `object`.put("lat", latLng.latitude())
            `object`.put("lon", latLng.longitude())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return `object`
    }

    override fun toString(): String {
        // Uses the short form, formatFavorite with false, only when specialName is empty.
        return if (TextUtils.isEmpty(specialName))
            getFormattedAddress()
        else
            specialName
    }


    /**
     * The write order must match the read order in createFromParcel: name, street, number, city,
     * point.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(specialName)
        out.writeString(street)
        out.writeString(houseNumber)
        out.writeString(city)
        out.writeSerializable(latLng)
    }

    class FavoriteAddressCreator : Parcelable.Creator<FavoriteAddress> {
        override fun createFromParcel(parcel: Parcel): FavoriteAddress {
            val nazwa = parcel.readString()
            val ulica = parcel.readString()
            val nrDomu = parcel.readString()
            val miasto = parcel.readString()
            val latLng = parcel.readSerializable() as Point
            return FavoriteAddress(nazwa, ulica, nrDomu, miasto, latLng)
        }

        override fun newArray(size: Int): Array<FavoriteAddress?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FavoriteAddress> = FavoriteAddressCreator()

        /**
         * getString and getDouble throw JSONException on a missing key, and the public callers
         * catch it.
         */
        private fun parseJson(obiekt: JSONObject): FavoriteAddress {
            val ulica = obiekt.getString("ulica")
            val nrDomu = obiekt.getString("nrDomu")
            val miasto = obiekt.getString("miasto")
            val nazwaSpecjalna = obiekt.getString("nazwaSpecjalna")
            val lat = obiekt.getDouble("lat")
            val lon = obiekt.getDouble("lon")
            // fromLngLat takes longitude before latitude.
            val latLng = Point.fromLngLat(lon, lat)
            return FavoriteAddress(
                nazwaSpecjalna,
                ulica,
                nrDomu,
                miasto,
                latLng
            )
        }

        fun toJsonArray(adresses: List<FavoriteAddress>): JSONArray {
            val tablica = JSONArray()
            val size = adresses.size
            for (i in 0 until size) {
                tablica.put(adresses[i].toJson())
            }
            return tablica
        }

        /**
         * Returns null rather than throwing for null input or malformed JSON.
         */
        fun fromJson(jsonString: String?): FavoriteAddress? {
            if (jsonString == null) return null

            try {
                return parseJson(JSONObject(jsonString))
            } catch (e: JSONException) {
                return null
            }

        }

        /**
         * A JSONException stops parsing and returns the entries read so far. For example, an array
         * whose third object lacks "lat" yields only the first two addresses.
         */
        fun listFromJson(jsonString: String?): List<FavoriteAddress> {
            val lista = ArrayList<FavoriteAddress>()
            try {
                val tablica = JSONArray(jsonString)
                val size = tablica.length()
                for (i in 0 until size) {
                    val obiekt = tablica.getJSONObject(i)
                    lista.add(parseJson(obiekt))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return lista
        }
    }
}
