package com.rallerix

import android.os.Bundle
import android.os.Parcelable
import com.rallerix.blu.R
import com.rallerix.models.OrderParams
import java.io.Serializable
import app.navigation.a_2
import app.navigation.s_2

class NavGraphDirections {

  /**
   * Data class equality covers only orderParams, since actionId is declared in the body.
   */
  private data class ActionGlobalFragmentOrder(
    private val orderParams: OrderParams? = null
  ) : s_2 {
    private val actionId: Int = R.id.action_global_fragmentOrder

    override fun a(): Int = actionId

    override fun b(): Bundle {
      val result = Bundle()
      // Chooses the Bundle call from OrderParams' type; if it is neither Parcelable nor
      // Serializable, the "orderParams" key is left out.
      if (Parcelable::class.java.isAssignableFrom(OrderParams::class.java)) {
        result.putParcelable("orderParams", orderParams as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(OrderParams::class.java)) {
        result.putSerializable("orderParams", orderParams as Serializable?)
      }
      return result
    }
  }

  companion object {

    fun toMain(): s_2 = a_2(R.id.action_global_fragmentMain)

    /**
     * A null argument is still stored under "orderParams", as a null value.
     */
    fun toOrder(orderParams: OrderParams? = null): s_2 = ActionGlobalFragmentOrder(orderParams)

    fun toPreference(): s_2 = a_2(R.id.action_global_fragmentPreference)

    fun toPaymentSettings(): s_2 = a_2(R.id.action_global_fragmentPaymentSettings)

    fun toCurrentOrders(): s_2 = a_2(R.id.action_global_fragmentCurrentOrders)

    fun toHistoricalOrder(): s_2 = a_2(R.id.action_global_fragmentHistoricalOrder)

    fun toAboutFragment(): s_2 = a_2(R.id.action_global_fragmentAbout)

    fun toCall(): s_2 = a_2(R.id.action_global_fragmentCall)

    fun toFavoriteCorporations(): s_2 = a_2(R.id.action_global_fragmentFavoriteCorporations)
  }
}
