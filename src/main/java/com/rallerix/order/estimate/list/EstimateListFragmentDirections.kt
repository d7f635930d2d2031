/*
 * Builds the NavDirections for each action leaving the estimate list. The class cannot be
 * instantiated, so callers use the companion factories. These wrap argument-free actions in
 * ActionOnlyNavDirections and the others in private data classes that put their argument into a
 * Bundle under the key the destination reads.
 */
package com.rallerix.order.estimate.list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rallerix.blu.R
import com.rallerix.models.ConfirmOrderParams
import com.rallerix.models.EstimateOrderAddressParams
import java.io.Serializable

class EstimateListFragmentDirections private constructor() {
    private data class ActionFragmentEstimateListToFragmentConfirmOrder(
        val confirmOrderParams: ConfirmOrderParams
    ) : NavDirections {
        /**
         * The action id must exist in the navigation graph from the current destination, or
         * navigate fails.
         */
        override fun getActionId(): Int = R.id.action_fragmentEstimateList_to_fragmentConfirmOrder

        override fun getArguments(): Bundle {
                val result = Bundle()
                // The type is checked at run time: Parcelable is tried first, then Serializable. A
                // type that is neither makes navigation fail with UnsupportedOperationException
                // when the arguments are built.
                if (Parcelable::class.java.isAssignableFrom(ConfirmOrderParams::class.java)) {
                    result.putParcelable("confirmOrderParams", confirmOrderParams as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ConfirmOrderParams::class.java)) {
                    result.putSerializable("confirmOrderParams", confirmOrderParams as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        ConfirmOrderParams::class.java
                            .getName() + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }

    /**
     * The estimate address destination requires "orderParams", so this action carries it.
     */
    private data class ActionFragmentEstimateListToFragmentEstimateAddress(
        val orderParams: EstimateOrderAddressParams
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_fragmentEstimateList_to_fragmentEstimateAddress

        override fun getArguments(): Bundle {
            val result = Bundle()
            // Here the parameter is passed straight to putParcelable, so
            // EstimateOrderAddressParams must be Parcelable at compile time.
            result.putParcelable("orderParams", orderParams)
            return result
        }
    }

    companion object {
        fun actionFragmentEstimateListToFragmentEstimateAddress(orderParams: EstimateOrderAddressParams): NavDirections =
            ActionFragmentEstimateListToFragmentEstimateAddress(orderParams)

        /**
         * No arguments, so the destination receives none from this action.
         */
        fun actionFragmentEstimateListToFragmentOrder(): NavDirections =
            ActionOnlyNavDirections(R.id.action_fragmentEstimateList_to_fragmentOrder)

        fun actionFragmentEstimateListToFragmentConfirmOrder(confirmOrderParams: ConfirmOrderParams): NavDirections =
            ActionFragmentEstimateListToFragmentConfirmOrder(confirmOrderParams)

        fun actionFragmentEstimateListToFragmentCurrentOrders(): NavDirections =
            ActionOnlyNavDirections(R.id.action_fragmentEstimateList_to_fragmentCurrentOrders)
    }
}
