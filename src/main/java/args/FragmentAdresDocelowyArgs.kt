/*
 * Turns the navigation Bundle into FragmentAdresDocelowyArgs: the single orderParams value must be
 * present and non-null, otherwise fromBundle throws IllegalArgumentException.
 */
package args

import android.os.Bundle
import androidx.navigation.NavArgs
import com.rallerix.models.EstimateOrderAddressParams

data class FragmentAdresDocelowyArgs(
    val orderParams: EstimateOrderAddressParams
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FragmentAdresDocelowyArgs {
            // The class loader must be set before reading so the params class can be resolved.
            bundle.classLoader = FragmentAdresDocelowyArgs::class.java.classLoader
            // A key that is present but holds null passes this check and is caught by the elvis
            // below. OrderFragment writes this same key when it navigates to
            // fragmentZamowienieAdresDocelowy.
            if (!bundle.containsKey("orderParams")) {
                throw IllegalArgumentException("Required argument \"orderParams\" is missing and does not have an android:defaultValue")
            }
            val orderParams = bundle.get("orderParams") as EstimateOrderAddressParams?
                ?: throw IllegalArgumentException("Argument \"orderParams\" is marked as non-null but was passed a null value.")
            return FragmentAdresDocelowyArgs(orderParams)
        }
    }
}
