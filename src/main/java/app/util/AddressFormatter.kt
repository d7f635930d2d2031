/*
 * Builds a one-line display text for an address from its city, street and house number. Saved
 * favourites and remote addresses both go through the same joiner, so they always look alike.
 */
package app.util

import com.rallerix.data.local.settings.model.FavoriteAddress
import com.rallerix.data.remote.model.location.Address

object AddressFormatter {
    fun formatFavorite(address: FavoriteAddress, isShort: Boolean): String =
        joinAddressParts(address.city, address.street, address.houseNumber, isShort)

    fun formatAddress(address: Address, isShort: Boolean): String =
        joinAddressParts(address.city, address.street, address.houseNumber, isShort)

    fun joinAddressParts(city: String, street: String?, houseNumber: String?, isShort: Boolean): String {
        // Null parts are dropped, each remaining part is trimmed, and blank parts vanish, so
        // street "Main " with number " 5" gives "Main 5".
        val czesci = listOfNotNull(street, houseNumber).map { it.trim() }.filter { it.isNotEmpty() }
        val adresUlica = czesci.joinToString(" ")

        // The short form is street and number only, even when that is empty. The long form gives
        // "Main 5, Krakow", or just the trimmed city when there is no street part.
        return when {
            isShort -> adresUlica
            adresUlica.isEmpty() -> city.trim()
            city.isNotBlank() -> "$adresUlica, ${city.trim()}"
            else -> adresUlica
        }
    }
}
