/*
 * Rebuilds the estimate list's typed navigation arguments from a Bundle. It fails with
 * IllegalArgumentException when the params entry is absent or null.
 */
package app.args

import android.os.Bundle
import androidx.navigation.NavArgs
import com.rallerix.models.EstimateListParams

data class EstimateListFragmentArgs(
    val estimateParams: EstimateListParams
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EstimateListFragmentArgs {
            // The class loader must be set before reading so the params class can be resolved.
            bundle.classLoader = EstimateListFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("estimateListParams")) {
                throw IllegalArgumentException("Required argument \"estimateListParams\" is missing and does not have an android:defaultValue")
            }
            // A key that is present but maps to null passes the containsKey check and fails here
            // instead, with the non-null message.
            val estimateParams = bundle.get("estimateListParams") as EstimateListParams?
                ?: throw IllegalArgumentException("Argument \"estimateListParams\" is marked as non-null but was passed a null value.")
            return EstimateListFragmentArgs(estimateParams)
        }
    }
}
