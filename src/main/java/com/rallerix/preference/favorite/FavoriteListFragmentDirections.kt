/*
 * Builds the navigation action from the favorites list to the location chooser and packs an index
 * and an optional address into the argument bundle.
 */
package com.rallerix.preference.favorite

import android.os.Bundle
import android.os.Parcelable
import com.rallerix.blu.R
import com.rallerix.data.local.settings.model.FavoriteAddress
import java.io.Serializable
import androidx.navigation.NavDirections

class FavoriteListFragmentDirections {
  /**
   * The defaults of -1 and null mean no existing entry is being edited; the floating button relies
   * on them when adding a new address.
   */
  private data class ChooseLocationAction(
    public val idAddress: Int = -1,
    public val address: FavoriteAddress? = null
  ) : NavDirections {
    private val actionId: Int = R.id.action_fragmentFavoriteList_to_fragmentChooseLocation

    public override fun getActionId(): Int = actionId

    public override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("idAddress", this.idAddress)
      // The address is stored as a Parcelable if its class implements that interface, otherwise as
      // a Serializable. If it is neither, the key is left out.
      if (Parcelable::class.java.isAssignableFrom(FavoriteAddress::class.java)) {
        result.putParcelable("address", this.address as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(FavoriteAddress::class.java)) {
        result.putSerializable("address", this.address as Serializable?)
      }
      return result
    }

    public override fun toString(): String =
      "ActionFragmentFavoriteListToFragmentChooseLocation(idAddress=$idAddress, address=$address)"
  }

  public companion object {
    public fun actionToChooseLocation(idAddress: Int = -1, address: FavoriteAddress? = null):
        NavDirections = ChooseLocationAction(idAddress, address)
  }
}
