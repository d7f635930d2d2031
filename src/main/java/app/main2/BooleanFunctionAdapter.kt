/*
 * Wraps a no-argument Boolean function as a navigate-up listener, returning its result and basing
 * equality and hashing on the wrapped function.
 */
package app.main2

import kotlin.jvm.internal.FunctionAdapter
import androidx.navigation.ui.AppBarConfiguration

/**
 * Exposes a [Boolean]-returning function as a [AppBarConfiguration.OnNavigateUpListener].
 */
class BooleanFunctionAdapter(private val function: () -> Boolean) : AppBarConfiguration.OnNavigateUpListener, FunctionAdapter {
    override fun onNavigateUp(): Boolean = function.invoke()

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Equality also requires a FunctionAdapter, so any other listener kind never equals this
        // adapter.
        if (other !is AppBarConfiguration.OnNavigateUpListener || other !is FunctionAdapter) return false
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
