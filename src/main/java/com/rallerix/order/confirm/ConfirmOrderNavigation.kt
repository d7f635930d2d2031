/*
 * Both actions leaving the confirmation screen are ActionOnlyNavDirections, which carry no
 * arguments; the fragment uses currentOrdersAction after success and orderAction otherwise.
 */
package com.rallerix.order.confirm

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rallerix.blu.R

class ConfirmOrderNavigation {
    companion object NavActions {
        fun currentOrdersAction(): NavDirections =
            ActionOnlyNavDirections(R.id.action_fragmentConfirmOrder_to_fragmentCurrentOrders)

        fun orderAction(): NavDirections =
            ActionOnlyNavDirections(R.id.action_fragmentConfirmOrder_to_fragmentOrder)
    }
}
