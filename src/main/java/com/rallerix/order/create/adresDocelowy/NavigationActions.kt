/*
 * Builds the navigation directions that lead out of the destination-address screen. Two private
 * data classes each hold one parameter object and put it into the argument Bundle under a fixed
 * key. toFavoriteList and toOrder carry no arguments and use ActionOnlyNavDirections. Callers only
 * see the NavDirections returned by the companion functions, which NavController.navigate uses for
 * the action id and the arguments.
 */
package com.rallerix.order.create.adresDocelowy

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rallerix.blu.R
import com.rallerix.models.ChooseCorporationParams
import com.rallerix.models.ConfirmOrderParams
import java.io.Serializable

class NavigationActions {
    /**
     * As a data class, two directions holding equal params compare equal.
     */
    private data class ChooseCorporationAction(
        val params: ChooseCorporationParams
    ) : NavDirections {
        override fun getActionId(): Int =
            R.id.action_fragmentZamowienieAdresDocelowy_to_fragmentChooseCorporation

        // Parcelable is preferred, Serializable is the fallback
        override fun getArguments(): Bundle {
                val result = Bundle()
                // The test checks the declared class, so every call gives the same answer; a type
                // that is both Parcelable and Serializable takes the Parcelable branch.
                if (Parcelable::class.java.isAssignableFrom(ChooseCorporationParams::class.java)) {
                    // The receiving screen has to read the value back under the same "params" key.
                    result.putParcelable("params", this.params as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ChooseCorporationParams::class.java)) {
                    result.putSerializable("params", this.params as Serializable)
                } else {
                    // Thrown only when getArguments runs during navigation, not when the direction
                    // is created.
                    throw UnsupportedOperationException(ChooseCorporationParams::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }

        /**
         * Replaces the data-class default with the action's name plus its params.
         */
        override fun toString(): String =
            "ActionFragmentZamowienieAdresDocelowyToFragmentChooseCorporation(params=$params)"
    }

    private data class ConfirmOrderAction(
        val confirmOrderParams: ConfirmOrderParams
    ) : NavDirections {
        override fun getActionId(): Int =
            R.id.action_fragmentZamowienieAdresDocelowy_to_fragmentConfirmOrder

        // Parcelable is preferred, Serializable is the fallback
        override fun getArguments(): Bundle {
                val result = Bundle()
                // Follows the same order as above: Parcelable first, then Serializable, else an
                // exception, under the "confirmOrderParams" key.
                if (Parcelable::class.java.isAssignableFrom(ConfirmOrderParams::class.java)) {
                    result.putParcelable("confirmOrderParams", this.confirmOrderParams as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ConfirmOrderParams::class.java)) {
                    result.putSerializable("confirmOrderParams", this.confirmOrderParams as Serializable)
                } else {
                    throw UnsupportedOperationException(ConfirmOrderParams::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }

        override fun toString(): String =
            "ActionFragmentZamowienieAdresDocelowyToFragmentConfirmOrder(confirmOrderParams=$confirmOrderParams)"
    }

    /**
     * These functions are the only way to obtain the private direction classes.
     */
    companion object {
        fun toChooseCorporation(params: ChooseCorporationParams): NavDirections =
            ChooseCorporationAction(params)

        fun toConfirmOrder(confirmOrderParams: ConfirmOrderParams): NavDirections =
            ConfirmOrderAction(confirmOrderParams)

        /**
         * Carries no arguments, so the action id alone is enough.
         */
        fun toFavoriteList(): NavDirections =
            ActionOnlyNavDirections(R.id.action_fragmentZamowienieAdresDocelowy_to_fragmentFavoriteList)

        fun toOrder(): NavDirections =
            ActionOnlyNavDirections(R.id.action_fragmentZamowienieAdresDocelowy_to_fragmentOrder)
    }
}
