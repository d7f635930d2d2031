/*
 * Records an order with an instant and stores lists of them as a JSON array string. parseList
 * reads the order under "adres" and epoch milliseconds under "wymagania", rebuilding each order
 * through OrderToCheck.fromJson, and returns the list newest first. toJson writes the same two
 * keys, so parseList can read its output back.
 */
package app.model2

import app.main2.LocaleFormats
import app.order.OrderToCheck
import java.time.Instant
import java.util.Collections
import java.util.Comparator
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HistoricalOrder(
    val orderToCheck: OrderToCheck,
    private val date: Instant,
) {

    fun getOrderText() = orderToCheck.getAddressText()
    fun formatDate(): String {
        return LocaleFormats.dateTimeFormatter.format(this.date)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HistoricalOrder) return false
        if (orderToCheck != other.orderToCheck) return false
        if (date != other.date) return false

        return true
    }

    override fun toString(): String {
        return "HistoricalOrder(orderToCheck=$orderToCheck, date=$date)"
    }

    /**
     * Uses the same two fields as equals, so equal orders hash alike.
     */
    override fun hashCode(): Int {
        var result = orderToCheck.hashCode()
        result = 31 * result + date.hashCode()
        return result
    }

    companion object HistoricalOrderSerializer {
        fun parseList(listaS: String?): List<HistoricalOrder> {
            val lastOrders = mutableListOf<HistoricalOrder>()
            try {
                // A null input is read as an empty array, which gives an empty list.
                val listJsonArraY = JSONArray(listaS ?: "[]")
                val count = listJsonArraY.length()
                for (i in 0 until count) {
                    val entry = listJsonArraY.getJSONObject(i)
                    val orderJ = entry.getJSONObject("adres")
                    val getRequirementTimeLong = entry.getLong("wymagania")
                    val orderToCheck: OrderToCheck = OrderToCheck.Companion.fromJson(orderJ)
                    val instant = Instant.ofEpochMilli(getRequirementTimeLong)
                    val historicalOrder = HistoricalOrder(orderToCheck, instant)
                    lastOrders.add(historicalOrder)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Reversed date order puts the latest first: entries at 1000 and 2000 ms come back as
            // 2000 then 1000, and equal dates keep their input order because the sort is stable.
            Collections.sort(
                lastOrders,
                Comparator.comparing(HistoricalOrder::date).reversed()
            )

            return lastOrders
        }

        fun toJson(historicalOrders: List<HistoricalOrder>): String {
            val jsonArray = JSONArray()
            historicalOrders.forEach { order ->
                val jsonObj = JSONObject()
                // An order whose serialization throws is skipped while the rest are still written.
                try {
                    jsonObj.put("adres", order.orderToCheck.toJson())
                    jsonObj.put("wymagania", order.date.toEpochMilli())
                    jsonArray.put(jsonObj)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return jsonArray.toString()
        }
    }
}
