/*
 * Models a city read by Jackson from JSON, with its id, name, coordinates and active flag. Cities
 * sort by name through the collator from LocaleFormats. FavoriteCityComparator puts favorite
 * cities, matched by city id, ahead of that name order.
 */
package com.rallerix.data.remote.model.corporations.data

import android.location.Location
import app.main2.LocaleFormats
import app.util.GeoDistance
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.rallerix.data.remote.model.location.LatLng

/**
 * {
 * "id": 0,
 * "name": "Oranienburg",
 * "location": {
 * "lat": 52.75082,
 * "lng": 13.23973
 * },
 * "active": true
 * }
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class City(@JsonProperty("id") val id: Long,
                @JsonProperty("name") val name: String,
                @JsonProperty("location") val location: LatLng,
                @JsonProperty("active") val active: Boolean) : Comparable<City> {

    override fun compareTo(other: City): Int {
        // Only the name is compared, so two cities with the same name compare as equal.
        val collator = LocaleFormats.collator
        return collator.compare(name, other.name)
    }

    fun distanceTo(location: Location): Double {
        // This city's coordinates are passed first and the given Location's second, and the result
        // is returned unchanged.
        return GeoDistance.haversineDistance(this.location.lat, this.location.lng,
                                             location.latitude, location.longitude)
    }

    fun isFavorite(favorites: Set<Long>): Boolean {
        return favorites.contains(id)
    }

    /** Orders favorite cities first, then by name. */
    class FavoriteCityComparator(private val favoriteCities: Set<Long>) : Comparator<City> {
        override fun compare(o1: City, o2: City): Int {
            val o1Favorite: Boolean = o1.isFavorite(favoriteCities)
            val o2Favorite: Boolean = o2.isFavorite(favoriteCities)
            // Example: if o1 is a favorite and o2 is not, this gives -1 and o1 sorts first; if
            // both or neither are favorites, it gives 0 and falls through to the name order.
            var result = if (o1Favorite == o2Favorite) 0 else (if (o1Favorite) -1 else 1)
            if (result == 0) {
                result = o1.compareTo(o2)
            }
            return result
        }
    }
}
