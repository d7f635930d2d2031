/*
 * Provides the single navigation action from the web screen to payment settings, which carries no
 * arguments.
 */
package com.rallerix.payment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rallerix.blu.R

class WebFragmentDirections {

    companion object WebFragmentDirectionsFactory {
        fun toPaymentSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_fragmentWeb_to_fragmentPaymentSettings)
    }
}
