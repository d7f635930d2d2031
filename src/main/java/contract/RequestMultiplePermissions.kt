/*
 * Builds a permission-request intent using the AndroidX action and extra names and turns the
 * returned arrays into a map from each permission to whether it was granted. When every requested
 * permission is already held, the result is produced without launching the request.
 */
package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * A contract that requests several permissions at once and returns
 * whether each of them was granted.
 */
class RequestMultiplePermissions : contract.ResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {
    companion object {
        /**
         * Kept in the companion so RequestPermission can build the same intent from a one-element
         * array without an instance.
         */
        fun createIntent(input: Array<String>): Intent {
            return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
        }
    }

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return createIntent(input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A non-OK result or a missing intent gives an empty map, not a map of false values.
        if (resultCode != Activity.RESULT_OK) return mapOf()

        if (intent == null) return mapOf()

        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")

        // Pairs are built by index, and zip stops at the shorter array. Example: ["A","B"] with
        // [0,-1] gives {A=true, B=false}. A repeated name keeps its last value.
        return if (grantResults == null || permissions == null) {
            mapOf()
        } else permissions.asList().zip(grantResults.map { it == PackageManager.PERMISSION_GRANTED }).toMap()
    }

    override fun createSynchronousResult(
            context: Context,
            input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // Empty input is answered at once with an empty map.
        if (input.isEmpty()) return SynchronousResult(mapOf())
        val allGranted = input.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        // If even one permission is missing, null is returned and the whole array is requested,
        // including the permissions already granted.
        if (allGranted) {
            return SynchronousResult(input.associate { it to true })
        }
        return null
    }
}
