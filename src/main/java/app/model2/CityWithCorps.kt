/*
 * Pairs each city with the corporations located in it by grouping corporations on their city id
 * and joining that id to the city list. Natural ordering compares city names with the shared
 * locale collator. The nested comparator hands favorite-first ordering to City's own comparator.
 * The factory can reorder each corporation list by favorite corporations and the city list by
 * favorite cities; without those sets, input order is kept.
 */
package app.model2

import app.main2.LocaleFormats
import com.rallerix.data.remote.model.corporations.data.City
import com.rallerix.data.remote.model.corporations.data.Corporation
import java.util.Comparator

class CityWithCorps(
    val city: City,
    val corps: List<Corporation>,
) : Comparable<CityWithCorps> {


    override fun toString(): String {
        return "CityWithCorps(city=$city, corps=$corps)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CityWithCorps) return false
        if (city != other.city) return false
        if (corps != other.corps) return false

        return true
    }

    override fun hashCode(): Int {
        return city.hashCode() * 31 + corps.hashCode()
    }

    override fun compareTo(other: CityWithCorps): Int {
        // Ordering uses the name alone, so two entries whose city names match compare as 0 even
        // when equals is false.
        return LocaleFormats.collator.compare(this.city.name, other.city.name)
    }

    class FavoriteCityComparator(favorites: Set<Long>) : Comparator<CityWithCorps> {
        private val favoriteComparator = City.FavoriteCityComparator(favorites)
        override fun compare(o1: CityWithCorps, o2: CityWithCorps): Int {
            return this.favoriteComparator.compare(o1.city, o2.city)
        }

    }

    companion object CityWithCorpsFactory {
        fun build(
            cities: List<City>,
            corps: List<Corporation>,
            favoritesCities: Set<Long>? = null,
            favoriteCorps: Set<Long>? = null,
        ): List<CityWithCorps> {
            val cityMap = cities.associateBy { it.id }
            // Only cities with at least one corporation can appear in the result, and groupBy
            // keeps the order in which city ids are first seen.
            val citiesIds = corps.groupBy { it.cityId }
            val citiesWithCorps =
                citiesIds.map { (cityId, corps: List<Corporation>) ->
                    val city = cityMap[cityId]
                    // Corporations whose cityId matches no given city are dropped here and removed
                    // by filterNotNull below.
                    if (city == null) return@map null

                    return@map CityWithCorps(
                        city,
                        (favoriteCorps?.let { corps.sortedWith(Corporation.FavoriteCorporationComparator(it)) }
                            ?: corps).toList()
                    )
                }
            val citiesOrdered = citiesWithCorps.filterNotNull().let { list ->
                favoritesCities?.let { list.sortedWith(FavoriteCityComparator(it)) } ?: list
            }
            return citiesOrdered
        }
    }
}
