/*
 * Builds the navigation actions that leave the payment settings screen. One goes to card-adding
 * info with a url string, one goes to a card screen with a card and a payment settings request,
 * and one goes to payment instruction with no arguments. The argument-carrying actions are private
 * NavDirections classes with value equality, so actions with equal arguments compare and hash
 * alike. Callers get them only through the factory functions.
 */
package com.rallerix.payment.settings

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rallerix.blu.R
import com.rallerix.data.remote.model.SetPaymentSettingsRequest
import com.rallerix.models.CardWrapper
import java.io.Serializable

class PaymentSettingsDirections private constructor() {
  companion object {
    public fun actionToCardAddingInfo(url: String): NavDirections =
        ActionToCardAddingInfo(url)

    public fun toCard(card: CardWrapper, paymentSettings: SetPaymentSettingsRequest):
        NavDirections = ActionToCard(card, paymentSettings)

    public fun toPaymentInstruction(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragmentPaymentSettings_to_fragmentPaymentInstruction)

    private class ActionToCardAddingInfo(
        private val url: String,
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_fragmentPaymentSettings_to_fragmentCardAddingInfoScreen

        override fun getArguments(): Bundle {
            val result = Bundle()
            // A receiver must use this exact key string to read the url back from the Bundle.
            result.putString("url", this.url)
            return result
          }

        override fun equals(other: Any?): Boolean {
          if (this === other) return true
          if (other == null || other !is ActionToCardAddingInfo) return false
          if (url != other.url) return false
          return true
        }

        override fun hashCode(): Int {
          // Hashes the url alone, which matches equals comparing only the url.
          var result = (url.hashCode())
          return result
        }

        override fun toString(): String =
            "ActionFragmentPaymentSettingsToFragmentCardAddingInfoScreen(url=${url})"
    }

    /**
     * Keeps both arguments as plain references; they are written into a Bundle only when
     * getArguments is called.
     */
    private class ActionToCard(
        private val card: CardWrapper,
        private val paymentSettings: SetPaymentSettingsRequest,
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_fragmentPaymentSettings_to_fragmentCard

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The storage method is chosen by checking CardWrapper's class at runtime. Parcelable
            // wins if the class implements both, Serializable is the fallback, and otherwise
            // getArguments throws UnsupportedOperationException, so the navigation fails.
            if (Parcelable::class.java.isAssignableFrom(CardWrapper::class.java)) {
              result.putParcelable("card", this.card as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(CardWrapper::class.java)) {
              result.putSerializable("card", this.card as Serializable)
            } else {
              throw UnsupportedOperationException(CardWrapper::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
            }
            // Same runtime check for the settings request; it runs after the card, so a card that
            // can't be stored throws first.
            if (Parcelable::class.java.isAssignableFrom(SetPaymentSettingsRequest::class.java)) {
              result.putParcelable("paymentSettings", this.paymentSettings as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(SetPaymentSettingsRequest::class.java)) {
              result.putSerializable("paymentSettings", this.paymentSettings as Serializable)
            } else {
              throw UnsupportedOperationException(SetPaymentSettingsRequest::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
          }

        override fun equals(other: Any?): Boolean {
          if (this === other) return true
          if (other == null || other !is ActionToCard) return false
          if (card != other.card) return false
          if (paymentSettings != other.paymentSettings) return false
          return true
        }

        override fun hashCode(): Int {
          var result = (card.hashCode())
          // Combines the two hashes in field order with a multiplier of 31; a card hash of 2 and a
          // settings hash of 5 give 31 * 2 + 5 = 67.
          result = 31 * result + (paymentSettings.hashCode())
          return result
        }

        /**
         * Built from each argument's own toString, so the output depends on how those classes
         * print themselves.
         */
        override fun toString(): String =
            "ActionFragmentPaymentSettingsToFragmentCard(card=" + card + ", paymentSettings=${paymentSettings})"
    }
  }
}
