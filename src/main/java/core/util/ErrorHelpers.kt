/*
 * Throws an IllegalStateException with the given message, or a default one when none is passed.
 */
package core.util

import java.util.concurrent.ConcurrentHashMap

object ErrorHelpers {

    private val cache = ConcurrentHashMap<Function0<*>, Any>()

    fun fail(message: String = "should not be called"): Nothing {
        error(message)
    }
}
