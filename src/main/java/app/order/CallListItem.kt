/*
 * Builds the flat row list for a city/corporation list and supplies the DiffUtil callback that
 * compares two such lists. buildItems sorts the city groups, flags favourites and new corporations
 * from the caller's id sets, and adds a city's corporation rows only when that city is expanded.
 * Each row has an itemId that DiffUtil uses for identity, while equals compares the full contents,
 * so a change in a flag makes a row rebind.
 */
package app.order

import androidx.recyclerview.widget.DiffUtil
import app.model2.CityWithCorps
import com.rallerix.data.remote.model.corporations.data.City
import com.rallerix.data.remote.model.corporations.data.Corporation

sealed class CallListItem {

    /**
     * Key for areItemsTheSame, so no two rows of one list may share it: city 7 maps to 14 and
     * corporation 7 maps to 15, so they never match.
     */
    abstract val itemId: Long

    class CityCallItem(
        private val group: CityWithCorps,
        val isFavorite: Boolean,
        val hasNew: Boolean,
    ) : CallListItem() {

        // Even ids for cities, odd ids for corporations
        override val itemId: Long
            get() = city.id * 2

        val city: City
            get() = group.city

        /**
         * Compares the whole group as well as both flags, so a change to any corporation of the
         * group makes areContentsTheSame false and rebinds the city row.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CityCallItem) return false

            if (group != other.group) return false
            if (isFavorite != other.isFavorite) return false
            if (hasNew != other.hasNew) return false

            return true
        }

        override fun hashCode(): Int {
            var result = group.hashCode()
            result = 31 * result + isFavorite.hashCode()
            result = 31 * result + hasNew.hashCode()
            return result
        }

        override fun toString(): String {
            return "CityCallItem(group=$group, isFavorite=$isFavorite, hasNew=$hasNew)"
        }
    }

    class CorporationCallItem(
        val corporation: Corporation,
        val isFavorite: Boolean,
        val isNew: Boolean,
    ) : CallListItem() {

        override val itemId: Long
            get() = corporation.id * 2 + 1

        /**
         * An item whose favourite or new flag flips is unequal to its old version, so DiffUtil
         * rebinds it under the same itemId.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CorporationCallItem) return false

            if (corporation != other.corporation) return false
            if (isFavorite != other.isFavorite) return false
            if (isNew != other.isNew) return false

            return true
        }

        override fun hashCode(): Int {
            var result = corporation.hashCode()
            result = 31 * result + isFavorite.hashCode()
            result = 31 * result + isNew.hashCode()
            return result
        }

        override fun toString(): String {
            return "CorporationCallItem(corporation=$corporation, isFavorite=$isFavorite, isNew=$isNew)"
        }
    }

    companion object {

        /**
         * Cities are ordered by FavoriteCityComparator built on favoriteCities, and each city's
         * corporations by FavoriteCorporationComparator built on favoriteCorps. An empty groups
         * list gives an empty result, and an empty onCities gives city rows only.
         */
        fun buildItems(
            groups: List<CityWithCorps>,
            favoriteCities: Set<Long>,
            favoriteCorps: Set<Long>,
            onCities: Set<Long>,
            newCorpsToShow: Set<Long> = emptySet(),
        ): List<CallListItem> = groups
            .sortedWith(CityWithCorps.FavoriteCityComparator(favoriteCities))
            .flatMap {
                buildList {
                    val isCityFavorite = it.city.isFavorite(favoriteCities)
                    // Checks every corporation of the city, expanded or not, so a collapsed city
                    // still shows hasNew when one of its hidden corporations is in newCorpsToShow.
                    val hasNew = it.corps.any { corp -> corp.corpId in newCorpsToShow }
                    add(CityCallItem(it, isCityFavorite, hasNew))
                    // Corporations are listed only under expanded cities
                    if (it.city.id in onCities) {
                        it.corps
                            .sortedWith(Corporation.FavoriteCorporationComparator(favoriteCorps))
                            .forEach { corp ->
                                add(
                                    CorporationCallItem(
                                        corporation = corp,
                                        isFavorite = corp.isFavorite(favoriteCorps),
                                        isNew = corp.corpId in newCorpsToShow,
                                    )
                                )
                            }
                    }
                }
            }

        val diffCallback = object : DiffUtil.ItemCallback<CallListItem>() {

            override fun areItemsTheSame(oldItem: CallListItem, newItem: CallListItem): Boolean {
                return oldItem.itemId == newItem.itemId
            }

            override fun areContentsTheSame(
                oldItem: CallListItem,
                newItem: CallListItem
            ): Boolean {
                // Relies on the overridden equals methods; rows of different subclasses are never
                // equal.
                return oldItem == newItem
            }
        }
    }
}
