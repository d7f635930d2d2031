/*
 * Builds the navigation action that opens the order screen from the order history, carrying
 * optional OrderParams. The private constructor leaves toFragmentOrder as the only way in; it
 * returns a NavDirections whose action id and argument bundle the NavController reads when
 * navigating.
 */
package com.rallerix.history

import android.os.Bundle
import android.os.Parcelable
import com.rallerix.blu.R
import com.rallerix.models.OrderParams
import java.io.Serializable
import androidx.navigation.NavDirections

class FragmentHistoricalOrderDirections private constructor() {
  private data class ActionFragmentHistoricalOrderToFragmentOrder(
    private val orderParams: OrderParams? = null
  ) : NavDirections {
    private val actionId: Int = R.id.action_fragmentHistoricalOrder_to_fragmentOrder

    override fun getActionId(): Int = actionId

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Stores the params with whichever bundle method OrderParams supports
        if (Parcelable::class.java.isAssignableFrom(OrderParams::class.java)) {
          // A null orderParams is still stored under the "orderParams" key, so the receiver finds
          // the key present with a null value.
          result.putParcelable("orderParams", this.orderParams as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(OrderParams::class.java)) {
          result.putSerializable("orderParams", this.orderParams as Serializable?)
        }
        return result
      }
  }

  companion object {
    fun toFragmentOrder(orderParams: OrderParams?): NavDirections =
        ActionFragmentHistoricalOrderToFragmentOrder(orderParams)
  }
}
