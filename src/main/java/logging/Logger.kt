/*
 * Gives the screens several names for each Timber level and forwards the message and arguments
 * unchanged, so the alias used makes no difference to the output.
 */
package logging

import timber.log.Timber

/**
 * The app's log calls, under the names the screens use, handed to Timber.
 */
object Logger {
    fun d(message: String, vararg args: Any?) = Timber.d(message, *args)
    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)
    fun logDebug(message: String, vararg args: Any?) = Timber.d(message, *args)
    fun log(message: String, vararg args: Any?) = Timber.d(message, *args)
    fun logFormat(message: String, vararg args: Any?) = Timber.d(message, *args)
    fun i(message: String, vararg args: Any?) = Timber.i(message, *args)
    fun info(message: String, vararg args: Any?) = Timber.i(message, *args)
    fun w(message: String, vararg args: Any?) = Timber.w(message, *args)
    fun e(message: String, vararg args: Any?) = Timber.e(message, *args)
    /**
     * Only this overload passes a Throwable to Timber. The Throwable must come first, because
     * e(message, throwable) resolves to the vararg overload and treats it as a format argument.
     */
    fun e(t: Throwable?, message: String, vararg args: Any?) = Timber.e(t, message, *args)
    fun error(message: String, vararg args: Any?) = Timber.e(message, *args)
}
