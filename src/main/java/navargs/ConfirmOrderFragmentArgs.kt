/*
 * Rebuilds ConfirmOrderFragmentArgs from the Bundle that OrderFragment sends under
 * confirmOrderParams; the value lands in the data property.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs
import com.rallerix.models.ConfirmOrderParams

data class ConfirmOrderFragmentArgs(
    val data: ConfirmOrderParams
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ConfirmOrderFragmentArgs {
            // The class loader must be set before reading so the params class can be resolved.
            bundle.classLoader = ConfirmOrderFragmentArgs::class.java.classLoader
            // A missing key and a null value are separate failures, each an
            // IllegalArgumentException with its own message.
            if (!bundle.containsKey("confirmOrderParams")) {
                throw IllegalArgumentException("Required argument \"confirmOrderParams\" is missing and does not have an android:defaultValue")
            }
            // A value of another type fails the cast with ClassCastException.
            val data = bundle.get("confirmOrderParams") as ConfirmOrderParams?
                ?: throw IllegalArgumentException("Argument \"confirmOrderParams\" is marked as non-null but was passed a null value.")
            return ConfirmOrderFragmentArgs(data)
        }
    }
}
