package contract

import android.content.Context
import android.content.Intent

/**
 * A contract for starting an activity with an input of type [I]
 * and turning its result into an output of type [O].
 */
abstract class ResultContract<I, O> {

    /**
     * Creates the intent used to start the activity for the given input.
     *
     * @param context [Context] from the starting location.
     * @param input   the input for the contract
     *
     * @return the Intent used to start the activity
     */
    abstract fun createIntent(context: Context, input: I): Intent



    /**
     * Converts the result code and intent returned by the activity to the type [O].
     *
     * @param resultCode the result code returned by the activity.
     * @param intent     the intent returned by the activity, if any.
     *
     * @return the parsed representation of the result.
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O


    /**
     * Returns a result that is already known for the given input.
     *
     * @param input   the input for the contract
     *
     * @return a [SynchronousResult] providing the result object or `null` when there is none.
     */
    open fun createSynchronousResult(context: Context, input: I): SynchronousResult<O>? = null

    /**
     * A container for a result that is known in advance.
     */
    class SynchronousResult<T> constructor(val value: T)

}
