/*
 * Wraps a ChooseCorporationParams value as navigation arguments and rebuilds it from a Bundle.
 * fromBundle throws if the "params" key is absent or holds null. Equality and hashing depend on
 * params alone.
 */
package app.map

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.rallerix.models.ChooseCorporationParams
import java.io.Serializable

class ChooseCorporationArgs(
    val params: ChooseCorporationParams
) : NavArgs {

    override fun toString() = "ChooseCorporationFragmentArgs(params=$params)"

    override fun hashCode() = params.hashCode()

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is ChooseCorporationArgs -> false
        params != other.params -> false
        else -> true
    }

    companion object {
        @Suppress("UNUSED")
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChooseCorporationArgs {
            // Sets the bundle's class loader to this class's loader before reading, so the stored
            // params object can be unmarshalled.
            bundle.classLoader = ChooseCorporationArgs::class.java.classLoader
            if (!bundle.containsKey("params")) {
                throw IllegalArgumentException("Required argument \"params\" is missing and does not have an android:defaultValue")
            }
            val params = when {
                // Both type checks are joined with non-short-circuit or, so both always run. The
                // branch passes when the params type is Parcelable or Serializable. A null read
                // from the bundle falls through to the elvis throw below.
                Parcelable::class.java.isAssignableFrom(ChooseCorporationParams::class.java) or Serializable::class.java.isAssignableFrom(
                    ChooseCorporationParams::class.java
                ) -> bundle.get("params") as ChooseCorporationParams?
                else -> throw UnsupportedOperationException(
                    ChooseCorporationParams::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            } ?: throw IllegalArgumentException("Argument \"params\" is marked as non-null but was passed a null value.")

            return ChooseCorporationArgs(params)
        }
    }
}
