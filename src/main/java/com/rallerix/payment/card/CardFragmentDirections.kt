/*
 * Provides the single navigation action from the card screen to payment settings, which carries no
 * arguments.
 */
package com.rallerix.payment.card

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rallerix.blu.R

class CardFragmentDirections {

    companion object CardFragmentDirectionsFactory {
        fun toPaymentSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_fragmentCard_to_fragmentPaymentSettings)
    }
}
