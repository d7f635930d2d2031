/*
 * Offers a lambda-style builder over NavOptions.Builder: popUpTo and anim record values, and
 * build() copies the single-top, restore-state and pop-up settings into the wrapped builder before
 * calling its build(). Animation ids are pushed into the wrapped builder as soon as anim runs,
 * while the other settings are held here until build().
 */
package app.navigation

class NavOptionsBuilder {
    private var singleTop = false
    private var restoreState = false
    private var popUpToRoute: String? = null
    private var popUpToInclusive = false
    private var popUpToSaveState = false
    /**
     * The same wrapped builder is reused, so a second build() returns options that still carry the
     * animation ids set by an earlier anim call.
     */
    private val builder = NavOptions.Builder()
    private var popUpToId = -1
    private fun setPopUpToRoute(popUpToRoute: String?) {
        if (popUpToRoute != null) {
            require(popUpToRoute.isNotBlank()) { "Cannot pop up to an empty route" }
            this.popUpToRoute = popUpToRoute
            popUpToInclusive = false
        }
    }
    fun setPopUpToId(popUpToId: Int) {
        this.popUpToId = popUpToId
        popUpToInclusive = false
    }
    fun anim(animBuilder: AnimBuilder.() -> Unit) {
        val b = AnimBuilder()
        b.animBuilder()
        builder.setEnterAnim(b.enter)
            .setExitAnim(b.exit)
            .setPopEnterAnim(b.popEnter)
            .setPopExitAnim(b.popExit)
    }
    fun build() : NavOptions {
        builder.setSingleTop(singleTop)
        builder.setRestoreState(restoreState)
        val route = popUpToRoute
        if (route != null) {
            builder.setRoute(route, popUpToInclusive, popUpToSaveState)
        } else {
            builder.setDestination(popUpToId, popUpToInclusive, popUpToSaveState)
        }
        return builder.build()
    }
    /**
     * The id is set first, then the lambda decides inclusive and saveState; the lambda's values
     * overwrite the false reset made by setPopUpToId.
     */
    fun popUpTo(destinationId: Int, popUpToBuilder: PopUpToBuilder.() -> Unit) {
        setPopUpToId(destinationId)
        setPopUpToRoute(null)
        val b = PopUpToBuilder()
        b.popUpToBuilder()
        popUpToInclusive = b.inclusive
        popUpToSaveState = b.saveState
    }
    fun setSingleTop(boolean: Boolean) { singleTop = boolean }
}
