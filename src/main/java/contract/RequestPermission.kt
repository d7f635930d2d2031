package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * The result contract to request a single permission.
 *
 * <p>A permission that has already been granted yields a {@code true} result
 * without requesting it to the system.
 */
class RequestPermission : contract.ResultContract<String, Boolean>() {

    override fun createIntent(context: Context, input: String): Intent {
        // A single permission is sent as a one-element array through the multi-permission intent,
        // so the same handler serves both.
        return RequestMultiplePermissions.createIntent(arrayOf(input))
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        if  (intent == null || resultCode != Activity.RESULT_OK ) return false
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
        // Any granted entry counts as true. A missing result array, a null intent or a non-OK code
        // gives false.
        return (grantResults != null) && grantResults.any { it == PackageManager.PERMISSION_GRANTED }
    }

    override fun createSynchronousResult(context: Context, input: String): SynchronousResult<Boolean>? {
        // An already-granted permission returns true without showing a dialog. Null means the
        // request must be launched.
        if (ContextCompat.checkSelfPermission(context, input) == PackageManager.PERMISSION_GRANTED) {
            return SynchronousResult(true)
        }
        return null
    }
}
