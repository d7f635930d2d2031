/*
 * Supplies the one navigation action from the payment instruction screen to payment settings; it
 * carries no arguments, and the class cannot be instantiated.
 */
package com.rallerix.payment.instruction

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rallerix.blu.R

class PaymentInstructionDirections private constructor() {
  companion object {
    public fun actionToSettings(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragmentPaymentInstruction_to_fragmentPaymentSettings)
  }
}
