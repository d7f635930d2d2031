/*
 * Reports whether the app holds location access at either precision, using static companion
 * helpers that each ask ContextCompat about one manifest permission and compare the answer with
 * PERMISSION_GRANTED.
 */
package location.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class LocationPermissions {

    companion object {

        fun hasLocationPermission(context: Context): Boolean {
            // Coarse is checked first and fine is asked only when coarse is denied; either grant
            // alone gives true.
            return hasCoarseLocation(context) || hasFineLocation(context)
        }

        private fun hasCoarseLocation(context: Context): Boolean {
            return isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        private fun hasFineLocation(context: Context): Boolean {
            return isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
        }

        private fun isPermissionGranted(context: Context, permission: String): Boolean {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }
}
