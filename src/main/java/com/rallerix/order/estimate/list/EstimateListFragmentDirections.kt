package com.rallerix.order.estimate.list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rallerix.blu.R
import com.rallerix.models.ConfirmOrderParams
import java.io.Serializable

/**
 * Not instantiable; directions come only from the companion factories.
 */
class EstimateListFragmentDirections private constructor() {
    private data class ActionFragmentEstimateListToFragmentConfirmOrder(
        val confirmOrderParams: ConfirmOrderParams
    ) : NavDirections {
        /**
         * This id must name an action that leaves the estimate list destination in the navigation
         * graph.
         */
        override val actionId: Int = R.id.action_fragmentEstimateList_to_fragmentConfirmOrder

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The type is checked at runtime. When ConfirmOrderParams is both Parcelable and
                // Serializable, Parcelable wins.
                if (Parcelable::class.java.isAssignableFrom(ConfirmOrderParams::class.java)) {
                    result.putParcelable("confirmOrderParams", confirmOrderParams as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ConfirmOrderParams::class.java)) {
                    result.putSerializable("confirmOrderParams", confirmOrderParams as Serializable)
                } else {
                    // This is thrown when arguments is read at navigation time, not when the
                    // directions are created.
                    throw UnsupportedOperationException(
                        ConfirmOrderParams::class.java
                            .getName() + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }

    companion object {
        fun actionFragmentEstimateListToFragmentEstimateAddress(): NavDirections =
            ActionOnlyNavDirections(R.id.action_fragmentEstimateList_to_fragmentEstimateAddress)

        fun actionFragmentEstimateListToFragmentOrder(): NavDirections =
            ActionOnlyNavDirections(R.id.action_fragmentEstimateList_to_fragmentOrder)

        fun actionFragmentEstimateListToFragmentConfirmOrder(confirmOrderParams: ConfirmOrderParams): NavDirections =
            ActionFragmentEstimateListToFragmentConfirmOrder(confirmOrderParams)

        fun actionFragmentEstimateListToFragmentCurrentOrders(): NavDirections =
            ActionOnlyNavDirections(R.id.action_fragmentEstimateList_to_fragmentCurrentOrders)
    }
}
