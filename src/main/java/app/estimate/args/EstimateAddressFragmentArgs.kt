/*
 * Rebuilds navigation arguments from a Bundle and requires a non-null orderParams entry.
 * fromBundle sets the class loader, checks that the key exists, checks that the type is Parcelable
 * or Serializable, and then casts the value. Each failed check throws instead of returning partial
 * arguments.
 */
package app.estimate.args

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.rallerix.models.EstimateOrderAddressParams
import java.io.Serializable

data class EstimateAddressFragmentArgs(
    val orderParams: EstimateOrderAddressParams
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EstimateAddressFragmentArgs {
            // The bundle uses this class loader to read the custom orderParams type.
            bundle.classLoader = EstimateAddressFragmentArgs::class.java.classLoader

            val orderParams: EstimateOrderAddressParams?
            if (bundle.containsKey("orderParams")) {
                if (Parcelable::class.java.isAssignableFrom(EstimateOrderAddressParams::class.java) || Serializable::class.java.isAssignableFrom(EstimateOrderAddressParams::class.java)) {
                    // The cast is to a nullable type, so a stored null reaches the null check
                    // below instead of failing here.
                    orderParams = bundle["orderParams"] as EstimateOrderAddressParams?
                    if (orderParams == null) {
                        throw IllegalArgumentException("Argument \"orderParams\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(EstimateOrderAddressParams::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"orderParams\" is missing and does not have an android:defaultValue")
            }
            return EstimateAddressFragmentArgs(orderParams)
        }
    }
}
