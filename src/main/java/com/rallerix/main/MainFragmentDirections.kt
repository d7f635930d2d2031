/*
 * Builds navigation actions that leave the main fragment. Four are argument-free
 * ActionOnlyNavDirections. The order action carries an optional OrderParams in its arguments
 * Bundle. The constructor is private, so callers use only the companion factories.
 */
package com.rallerix.main

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rallerix.blu.R
import com.rallerix.models.OrderParams
import java.io.Serializable

class MainFragmentDirections private constructor() {
  companion object {
    fun actionToCall(): NavDirections = ActionOnlyNavDirections(R.id.action_fragmentMain_to_fragmentCall)

    fun actionToCurrentOrders(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragmentMain_to_fragmentCurrentOrders)

    fun actionToFavoriteList(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragmentMain_to_fragmentFavoriteList)

    fun actionToOrder(orderParams: OrderParams?): NavDirections = ActionToOrder(orderParams)

    fun actionToPaymentSettings(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragmentMain_to_fragmentPaymentSettings)
  }

  /**
   * A NavDirections for the order destination whose single argument is orderParams, which may be
   * null.
   */
  private class ActionToOrder(
    private val orderParams: OrderParams? = null
  ) : NavDirections {

    override fun getActionId(): Int = R.id.action_fragmentMain_to_fragmentOrder

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Reflection on OrderParams picks the Bundle method: Parcelable is preferred, then
        // Serializable. If it is neither, the Bundle comes back empty. A null orderParams is
        // stored as null under "orderParams".
        if (Parcelable::class.java.isAssignableFrom(OrderParams::class.java)) {
          result.putParcelable("orderParams", this.orderParams as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(OrderParams::class.java)) {
          result.putSerializable("orderParams", this.orderParams as Serializable?)
        }
        return result
      }

    /**
     * Equality and hashCode depend only on orderParams, so two actions with equal params are
     * equal. A null orderParams hashes to 0.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other?.javaClass != javaClass) return false
      other as ActionToOrder
      if (orderParams != other.orderParams) return false
      return true
    }

    override fun hashCode(): Int {
      var result = orderParams?.hashCode() ?: 0
      return result
    }

    override fun toString(): String {
      return "ActionFragmentMainToFragmentOrder(orderParams=${orderParams})"
    }
  }
}
