package app.main2

import kotlin.jvm.internal.FunctionAdapter
import s0.d_2

/**
 * Exposes a [Boolean]-returning function as a [d_2.b_2].
 */
class BooleanFunctionAdapter(private val function: () -> Boolean) : d_2.b_2, FunctionAdapter {
    /**
     * Returns the wrapped function's result each time it is called; nothing is cached.
     */
    override fun a(): Boolean = function.invoke()

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other !is d_2.b_2 || other !is FunctionAdapter) return false
        // Equality follows the wrapped function, so two adapters around the same function are
        // equal; hashCode uses it too.
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
