/*
 * Builds the NavDirections used to leave the corporation chooser. toOrder is a plain action with
 * no arguments. toConfirmOrder wraps ConfirmOrderParams in a private action that puts them into
 * the Bundle under the key "confirmOrderParams". That action compares and hashes by its params
 * alone.
 */
package com.rallerix.order

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rallerix.blu.R
import com.rallerix.models.ConfirmOrderParams
import java.io.Serializable

class OrderNavigation {

    companion object Directions {
        fun toConfirmOrder(confirmOrderParams: ConfirmOrderParams): NavDirections =
            ConfirmOrderAction(confirmOrderParams)

        fun toOrder(): NavDirections = ActionOnlyNavDirections(R.id.action_fragmentChooseCorporation_to_fragmentOrder)
    }

    private class ConfirmOrderAction(private val confirmOrderParams: ConfirmOrderParams) : NavDirections {
        override fun getActionId(): Int = R.id.action_fragmentChooseCorporation_to_fragmentConfirmOrder

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
                val result = Bundle()
                // Chooses at runtime how to store the params; Parcelable is tried before
                // Serializable, so a class implementing both is stored as Parcelable.
                if (Parcelable::class.java.isAssignableFrom(ConfirmOrderParams::class.java)) {
                    result.putParcelable("confirmOrderParams", this.confirmOrderParams as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ConfirmOrderParams::class.java)) {
                    result.putSerializable("confirmOrderParams", this.confirmOrderParams as Serializable)
                } else {
                    // Reached only if ConfirmOrderParams implements neither interface; the action
                    // then fails when its arguments are requested.
                    throw UnsupportedOperationException(
                        ConfirmOrderParams::class.java.name + " must implement Parcelable or " +
                                "Serializable or must be an Enum."
                    )
                }
                return result
            }

        /**
         * Two actions are equal when they are the same class and their params are equal, which
         * keeps this consistent with hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other == null || javaClass != other.javaClass) {
                return false
            }

            other as ConfirmOrderAction

            if (confirmOrderParams != other.confirmOrderParams) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            return confirmOrderParams.hashCode()
        }

        override fun toString(): String {
            // The label names the chooser-to-confirm action, and the text includes the params' own
            // toString.
            return "ActionFragmentChooseCorporationToFragmentConfirmOrder(confirmOrderParams=$confirmOrderParams)"
        }
    }
}
