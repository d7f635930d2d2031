package navargs

import android.os.Bundle
import androidx.navigation.NavArgs
import com.rallerix.data.local.settings.model.FavoriteAddress

/**
 * The defaults -1 and null mean a new address rather than an edit of an existing one.
 */
data class ChooseLocationFragmentArgs(
    val addressId: Int = -1,
    val favoriteAddress: FavoriteAddress? = null
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChooseLocationFragmentArgs {
            // The class loader must be set before reading so the address class can be resolved.
            bundle.classLoader = ChooseLocationFragmentArgs::class.java.classLoader
            val addressId = bundle.getInt("idAddress", -1)
            val favoriteAddress = bundle.get("address") as FavoriteAddress?
            return ChooseLocationFragmentArgs(addressId, favoriteAddress)
        }
    }
}
