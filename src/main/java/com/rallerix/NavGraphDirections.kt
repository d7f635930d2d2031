/*
 * Builds navigation actions for the app's global destinations: most are bare action ids, while the
 * order destination also packs an optional OrderParams into the argument bundle under
 * "orderParams".
 */
package com.rallerix

import android.os.Bundle
import android.os.Parcelable
import com.rallerix.blu.R
import com.rallerix.models.OrderParams
import java.io.Serializable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class NavGraphDirections {

  /**
   * As a data class it compares equal by orderParams, and its action id is the same for every
   * instance.
   */
  private data class ActionGlobalFragmentOrder(
    private val orderParams: OrderParams? = null
  ) : NavDirections {
    private val actionId: Int = R.id.action_global_fragmentOrder

    override fun getActionId(): Int = actionId

    override fun getArguments(): Bundle {
      val result = Bundle()
      // Picks the Bundle put method by whether OrderParams implements Parcelable, else
      // Serializable; if neither, the bundle stays empty. A null orderParams is still stored under
      // the key.
      if (Parcelable::class.java.isAssignableFrom(OrderParams::class.java)) {
        result.putParcelable("orderParams", orderParams as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(OrderParams::class.java)) {
        result.putSerializable("orderParams", orderParams as Serializable?)
      }
      return result
    }
  }

  companion object {

    /**
     * Each bare action carries only its destination id and no arguments.
     */
    fun toMain(): NavDirections = ActionOnlyNavDirections(R.id.action_global_fragmentMain)

    fun toOrder(orderParams: OrderParams? = null): NavDirections = ActionGlobalFragmentOrder(orderParams)

    fun toPreference(): NavDirections = ActionOnlyNavDirections(R.id.action_global_fragmentPreference)

    fun toPaymentSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_global_fragmentPaymentSettings)

    fun toCurrentOrders(): NavDirections = ActionOnlyNavDirections(R.id.action_global_fragmentCurrentOrders)

    fun toHistoricalOrder(): NavDirections = ActionOnlyNavDirections(R.id.action_global_fragmentHistoricalOrder)

    fun toAboutFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_fragmentAbout)

    fun toCall(): NavDirections = ActionOnlyNavDirections(R.id.action_global_fragmentCall)

    fun toFavoriteCorporations(): NavDirections = ActionOnlyNavDirections(R.id.action_global_fragmentFavoriteCorporations)
  }
}
