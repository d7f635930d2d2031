/*
 * Receives an address chosen on the location screen and clears both saved-state entries that
 * carried it. It then passes the address to the fragment, which adds it as a new entry or uses the
 * stored index to replace an existing one.
 */
package com.rallerix.preference.favorite

import androidx.lifecycle.SavedStateHandle
import com.rallerix.data.local.settings.model.FavoriteAddress

internal class AddressUpdateHandler(
    private val savedStateHandle: SavedStateHandle,
    private val fragment: FavoriteListFragment
) : (FavoriteAddress?) -> Unit {

    override fun invoke(address: FavoriteAddress?) {
        onAddressChanged(address)
    }

    private fun onAddressChanged(address: FavoriteAddress?) {
        // A missing or negative id means the address is a new one
        val addressId = savedStateHandle.get<Int>("addressId")?.takeIf { it >= 0 }
        savedStateHandle.remove<Int>("addressId")
        savedStateHandle.remove<FavoriteAddress>("address")
        fragment.saveAddress(addressId, address!!)
    }

}
