/*
 * Holds an order's address, client details, requirements and optional time, corporation ids and
 * destination as a parcelable value, and converts it to and from a JSONObject. fromJson and
 * copyWith pass through the secondary constructor, which trims the text fields and turns a null
 * house number into an empty string, while the primary constructor stores values unchanged. toJson
 * writes the keys that fromJson reads, and neither handles toAddress.
 */
package app.order

import android.os.Parcelable
import app.model2.HistoricalOrder
import app.util.AddressFormatter
import app.util.JsonConverter
import com.rallerix.data.remote.model.location.Address
import java.time.Instant
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class OrderToCheck(
        val address: Address,
        val comment: String,
        val clientName: String,
        val requirements: List<Long>,
        val requestedTime: Instant?,
        val selectedCorpIds: List<Long>?,
        val toAddress: Address?,
) : Parcelable {

  companion object {
    private var FIRST_CODE = 60
    private var SECOND_CODE = 61
    private var THIRD_CODE = 62

    fun getFirstCode(): Int {
      return FIRST_CODE
    }

    fun getSecondCode(): Int {
      return SECOND_CODE
    }

    fun getThirdCode(): Int {
      return THIRD_CODE
    }

    /**
     * optString yields an empty string for a missing key, so absent text fields become empty
     * strings instead of failing.
     */
    fun fromJson(obiekt: JSONObject): OrderToCheck {
      val street = obiekt.optString("ulica")
      val city = obiekt.optString("miasto")
      val houseNumber = obiekt.optString("nrDomu")
      val uwagi = obiekt.optString("uwagi")
      val nazwaKlienta = obiekt.optString("nazwaKlienta")
      // isNull is true both for an explicit JSON null and for a missing key, so either case gives
      // no requested time; otherwise the value is read as epoch milliseconds.
      val termin =
          if (obiekt.isNull("termin")) null
          else Instant.ofEpochMilli(obiekt.optLong("termin"))
      val korporajce = JsonConverter.toLongList(obiekt.optJSONArray("korporajce"))
      // A null result from the conversion becomes an empty requirements list, whereas the
      // corporation ids are allowed to stay null.
      val wymagania = JsonConverter.toLongList(obiekt.optJSONArray("wymagania")) ?: emptyList()

      // Arguments are positional in the secondary constructor's order: street, house number, city,
      // comment, client name, so all of them get trimmed.
      return OrderToCheck(
          street,
          houseNumber,
          city,
          uwagi,
          nazwaKlienta,
          wymagania,
          termin,
          korporajce,
          toAddress = null,
      )
    }
  }
  val city
    get() = address.city

  // Constructor that cleans string fields
  constructor(
      street: String?,
      houseNumber: String?,
      city: String,
      comment: String,
      clientName: String,
      requirements: List<Long>,
      termin: Instant?,
      korporajce: List<Long>?,
      toAddress: Address?
  ) : this(
      address = Address(city.trim(), street?.trim(), houseNumber?.trim() ?: ""),
      comment = comment.trim(),
      clientName = clientName.trim(),
      requirements = requirements,
      requestedTime = termin,
      selectedCorpIds = korporajce,
      toAddress = toAddress,
  )

  // Rebuilds the order from the current address and selected corporations
  fun copyWith(
      comment: String,
      clientName: String,
      requirements: List<Long>,
      requestedTime: Instant?,
      toAddress: Address?
  ): OrderToCheck =
      OrderToCheck(
          street = this.address.street,
          houseNumber = this.address.houseNumber,
          city = this.address.city,
          comment = comment,
          clientName = clientName,
          requirements = requirements,
          termin = requestedTime,
          korporajce = this.selectedCorpIds,
          toAddress = toAddress)

  fun hasRequestedTime(): Boolean {
    return requestedTime != null
  }

  fun toTimestampedOrder(): HistoricalOrder {
    return HistoricalOrder(this, Instant.now())
  }

  fun toJson(): JSONObject {
    val json = JSONObject()
    json.put("ulica", address.street.orEmpty())
    json.put("miasto", address.city)
    json.put("nrDomu", address.houseNumber.orEmpty())
    json.put("uwagi", comment)
    json.put("nazwaKlienta", clientName)
    // JSONObject.put with a null value removes the key, so a missing time or corporation list is
    // simply absent, which fromJson reads back as null.
    json.put("termin", requestedTime?.toEpochMilli())
    json.put("korporajce", selectedCorpIds?.let { JsonConverter.toJsonArray(it) })
    json.put("wymagania", JsonConverter.toJsonArray(requirements))
    return json
  }

  fun getAddressText(): String {
    return AddressFormatter.formatAddress(address, false)
  }

  fun getFullAddressText(): String {
    return AddressFormatter.formatAddress(address, true)
  }
}
