/*
 * Models a corporation read by Jackson from JSON and defines how corporations sort. The natural
 * order puts corporations with a corpId first, then compares names with the collator from
 * LocaleFormats, then compares ids. FavoriteCorporationComparator puts favorites, matched by
 * corpId, ahead of that order.
 */
package com.rallerix.data.remote.model.corporations.data

import app.main2.LocaleFormats
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * {
 * "id": 0,
 * "name": "string",
 * "corpId": 0,
 * "cityId": 0,
 * "telephone": "string"
 * }
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class Corporation(@JsonProperty("id") val id: Long,
                       @JsonProperty("name") val name: String,
                       @JsonProperty("corpId") val corpId: Long?,
                       @JsonProperty("cityId") val cityId: Long,
                       @JsonProperty("telephone") val telephone: String) : Comparable<Corporation> {

    fun canOrderOnline(): Boolean {
        // Only the presence of a corpId decides online ordering; its value is not checked.
        return corpId != null
    }

    /** Online-orderable corporations first, then by name, then by id. */
    override fun compareTo(other: Corporation): Int {
        // Example: if this has a corpId and other has none, this gives -1 and this sorts first.
        var result = if (canOrderOnline() == other.canOrderOnline()) 0 else (if (canOrderOnline()) -1 else 1)
        if (result == 0) {
            val collator = LocaleFormats.collator
            result = collator.compare(name, other.name)
        }
        if (result == 0) {
            // The id tie-break gives distinct corporations with equal names and the same online
            // status a fixed order.
            result = id.compareTo(other.id)
        }
        return result
    }

    fun isFavorite(favorites: Set<Long>): Boolean {
        // Favorites are matched by corpId, not by id.
        return favorites.contains(corpId)
    }

    /** Orders favorite corporations first, then by natural order. */
    class FavoriteCorporationComparator(private val favoriteCorps: Set<Long>) : Comparator<Corporation> {
        override fun compare(o1: Corporation, o2: Corporation): Int {
            val o1Favorite: Boolean = o1.isFavorite(favoriteCorps)
            val o2Favorite: Boolean = o2.isFavorite(favoriteCorps)
            var result = if (o1Favorite == o2Favorite) 0 else (if (o1Favorite) -1 else 1)
            if (result == 0) {
                result = o1.compareTo(o2)
            }
            return result
        }
    }
}
