/*
 * Checks at runtime whether the app holds location permissions, and exposes the fine and coarse
 * pair so callers can request them; hasLocationPermission is true only when both are granted.
 */
package app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object LocationPermissions {
    private val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    /**
     * Returns the same array on every call, so a caller that modifies it changes what
     * hasLocationPermission checks.
     */
    val locationPermissions: Array<String>
        get() {
            return LOCATION_PERMISSIONS
        }

    fun hasAllPermissions(context: Context, permissions: Array<String>): Boolean {
        // all() returns true for an empty array.
        return permissions.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun hasLocationPermission(context: Context): Boolean {
        return hasAllPermissions(context, LOCATION_PERMISSIONS)
    }
}
