/*
 * Reads the required url string from a navigation Bundle into CardAddingInfoArgs, throwing
 * IllegalArgumentException when the key is absent or its value is null.
 */
package paymentargs

import android.os.Bundle
import androidx.navigation.NavArgs

data class CardAddingInfoArgs(
    val url: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CardAddingInfoArgs {
            // No class loader is set here, since only a String is read.
            if (!bundle.containsKey("url")) {
                throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            val url = bundle.getString("url")
                ?: throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
            return CardAddingInfoArgs(url)
        }
    }
}
