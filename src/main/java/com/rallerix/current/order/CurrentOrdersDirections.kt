/*
 * Builds the navigation action, with no arguments, that leads from the current orders screen to
 * its map screen.
 */
package com.rallerix.current.order

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rallerix.blu.R

class CurrentOrdersDirections {
    companion object {
        /**
         * Each call returns a new ActionOnlyNavDirections, which carries only the action id and no
         * arguments.
         */
        fun actionToCurrentOrdersMap() : NavDirections =
            ActionOnlyNavDirections(R.id.action_fragmentCurrentOrders_to_fragmentCurrentOrdersMap)
    }
}
