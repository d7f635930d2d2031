/*
 * Converts lists of Long and Long-keyed maps to and from org.json values. A map is stored as a
 * JSON array of objects with "key" and "value" fields, which toJsonString writes and parseLongMap
 * reads. Parse failures are printed rather than thrown, so callers get partial results.
 */
package app.util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonConverter {
    fun toLongList(that: JSONArray?): List<Long>? {
        if (that == null) {
            return null
        }

        // If reading fails partway, the entries read so far are returned; for example, [1, 2, "x"]
        // gives [1, 2].
        var array: ArrayList<Long>? = null
        try {
            val length = that.length()
            array = ArrayList(length)
            for (i in 0 until length) {
                array.add(that.getLong(i))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return array
    }

    fun toJsonArray(listOfIntegers: List<Long>): JSONArray {
        val jsonArray = JSONArray()
        for (integer in listOfIntegers) {
            jsonArray.put(integer)
        }
        return jsonArray
    }

    /**
     * Malformed input yields the entries read before the failure, or an empty map; a repeated key
     * keeps its last value.
     */
    fun parseLongMap(data: String): Map<Long, String> {
        val map = hashMapOf<Long, String>()

        try {
            val array = JSONArray(data)
            for (i in 0 until  array.length()) {
                val jo = array.getJSONObject(i)
                val key = jo.getLong("key")
                val value = jo.getString("value")
                map[key] = value
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return map
    }

    fun toJsonString(map: Map<Long, String>): String {
        val json = JSONArray()

        for ((key, value) in map) {
            try {
                val jo = JSONObject()
                jo.put("key", key)
                jo.put("value", value)
                json.put(jo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        return json.toString()
    }

}
