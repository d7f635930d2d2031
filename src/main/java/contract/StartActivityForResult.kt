package contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * Starts the activity described by the input intent and returns
 * its result code and intent.
 */
class StartActivityForResult : contract.ResultContract<Intent, ActivityResult>() {

     override fun createIntent(context: Context, input: Intent): Intent {
        // The input intent is launched unchanged, and the context is not used.
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        // The result code is not checked. A cancelled result is returned as is, possibly with a
        // null intent.
        return ActivityResult(resultCode, intent)
    }
}
