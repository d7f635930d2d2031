/*
 * Rebuilds CardFragmentArgs from a navigation Bundle that holds two required values, card and
 * paymentSettings. fromBundle reads them in that order and throws IllegalArgumentException at the
 * first one that is absent or null, so a Bundle missing both reports only card.
 */
package cardargs

import android.os.Bundle
import androidx.navigation.NavArgs
import com.rallerix.data.remote.model.SetPaymentSettingsRequest
import com.rallerix.models.CardWrapper

data class CardFragmentArgs(
    val card: CardWrapper,
    val paymentSettings: SetPaymentSettingsRequest
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CardFragmentArgs {
            // The class loader must be set before reading so the card classes can be resolved.
            bundle.classLoader = CardFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("card")) {
                throw IllegalArgumentException("Required argument \"card\" is missing and does not have an android:defaultValue")
            }
            // A value of another type under this key fails the cast with ClassCastException rather
            // than IllegalArgumentException.
            val card = bundle.get("card") as CardWrapper?
                ?: throw IllegalArgumentException("Argument \"card\" is marked as non-null but was passed a null value.")
            if (!bundle.containsKey("paymentSettings")) {
                throw IllegalArgumentException("Required argument \"paymentSettings\" is missing and does not have an android:defaultValue")
            }
            // This is the same two-step check as for card: a missing key and a null value each get
            // their own message.
            val paymentSettings = bundle.get("paymentSettings") as SetPaymentSettingsRequest?
                ?: throw IllegalArgumentException("Argument \"paymentSettings\" is marked as non-null but was passed a null value.")
            return CardFragmentArgs(card, paymentSettings)
        }
    }
}
