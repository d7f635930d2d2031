/*
 * Supplies the navigation action that leads from the current-orders map screen back to the
 * current-orders list, carrying no arguments.
 */
package com.rallerix.current.order.map

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rallerix.blu.R

class OrdersMapDirections private constructor() {
    companion object {
        fun toCurrentOrders(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_fragmentCurrentOrdersMap_to_fragmentCurrentOrders)
        }

    }
}
