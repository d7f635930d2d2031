/*
 * Holds an immutable set of navigation settings: single-top and restore-state flags, a pop-up
 * target with its inclusive and save-state flags, and four animation ids. Builder collects these
 * through chained setters, and build() picks one of two constructors. With a route, it uses the
 * secondary constructor, which derives popUpToId from
 * RouteHasher.RouteHashes.createRoute(route).hashCode() and keeps the route text. Otherwise it
 * passes the numeric destination id and popUpToRoute stays null. equals and hashCode both cover
 * every field, including the private route, so they agree with each other.
 */
package app.navigation

class NavOptions internal constructor(val singleTop: Boolean, val restoreState: Boolean, val popUpToId: Int, val popUpToInclusive: Boolean, val popUpToSaveState: Boolean, val enterAnim: Int, val exitAnim: Int, val popEnterAnim: Int, val popExitAnim: Int) {
    /**
     * Set only by the secondary constructor, and null when the options were built from a numeric
     * id. Because equals compares it, options built from a route are not equal to options built
     * from a numeric id, even when their popUpToId values match.
     */
    private var popUpToRoute: String? = null
    // The pop-up id is the hash of the route built from popUpToRoute
    internal constructor(singleTop: Boolean, restoreState: Boolean, popUpToRoute: String?, inclusive: Boolean, saveState: Boolean, enterAnim: Int, exitAnim: Int, popEnterAnim: Int, popExitAnim: Int) : this(singleTop, restoreState, RouteHasher.RouteHashes.createRoute(popUpToRoute).hashCode(), inclusive, saveState, enterAnim, exitAnim, popEnterAnim, popExitAnim) {
        this.popUpToRoute = popUpToRoute
    }
    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as NavOptions
        return if (singleTop != that.singleTop ||
            restoreState != that.restoreState ||
            popUpToId != that.popUpToId ||
            popUpToRoute != that.popUpToRoute ||
            popUpToInclusive != that.popUpToInclusive ||
            popUpToSaveState != that.popUpToSaveState ||
            enterAnim != that.enterAnim ||
            exitAnim != that.exitAnim ||
            popEnterAnim != that.popEnterAnim ||
            popExitAnim != that.popExitAnim
        ) {
            false
        } else {
            true
        }
    }
    override fun hashCode() : Int {
        // Uses the usual multiply-by-31 fold, with each boolean counted as 1 or 0. Example:
        // singleTop true, restoreState false and popUpToId -1 give 1, then 31, then 31*31-1 = 960
        // before the route hash is folded in. Any field added to equals must also be folded in
        // here, or equal objects may hash differently.
        var result = if (singleTop) 1 else 0
        result = 31 * result + if (restoreState) 1 else 0
        result = 31 * result + popUpToId
        result = 31 * result + (popUpToRoute?.hashCode() ?: 0)
        result = 31 * result + if (popUpToInclusive) 1 else 0
        result = 31 * result + if (popUpToSaveState) 1 else 0
        result = 31 * result + enterAnim
        result = 31 * result + exitAnim
        result = 31 * result + popEnterAnim
        result = 31 * result + popExitAnim
        return result
    }
    class Builder() {
        private var singleTop: Boolean = false
        private var restoreState: Boolean = false
        /**
         * -1 is the default destination id, as it is for the animation ids below. It is what
         * build() passes when neither setDestination nor setRoute was called.
         */
        private var destinationId: Int = -1
        private var route: String? = null
        private var inclusive: Boolean = false
        private var saveState: Boolean = false
        private var enterAnim: Int = -1
        private var exitAnim: Int = -1
        private var popEnterAnim: Int = -1
        private var popExitAnim: Int = -1
        fun setEnterAnim(enterAnim: Int): Builder {
            this.enterAnim = enterAnim
            return this
        }
        fun setExitAnim(exitAnim: Int): Builder {
            this.exitAnim = exitAnim
            return this
        }
        fun setPopEnterAnim(popEnterAnim: Int): Builder {
            this.popEnterAnim = popEnterAnim
            return this
        }
        fun setPopExitAnim(popExitAnim: Int): Builder {
            this.popExitAnim = popExitAnim
            return this
        }
        /**
         * setDestination and setRoute each clear the other's target, so whichever is called last
         * decides the pop-up target.
         */
        fun setDestination(destinationId: Int, inclusive: Boolean, saveState: Boolean = false): Builder {
            this.destinationId = destinationId
            this.route = null
            this.inclusive = inclusive
            this.saveState = saveState
            return this
        }
        fun setRoute(route: String, inclusive: Boolean, saveState: Boolean): Builder {
            this.route = route
            this.destinationId = -1
            this.inclusive = inclusive
            this.saveState = saveState
            return this
        }
        fun setSingleTop(singleTop: Boolean): Builder {
            this.singleTop = singleTop
            return this
        }
        fun setRestoreState(restoreState: Boolean): Builder {
            this.restoreState = restoreState
            return this
        }
        fun build(): NavOptions {
            // A non-null route takes precedence and goes through the hashing constructor;
            // otherwise destinationId, possibly -1, is passed unchanged.
            return if (route != null) {
                NavOptions(
                    singleTop, restoreState, route,
                    inclusive, saveState, enterAnim, exitAnim,
                    popEnterAnim, popExitAnim
                )
            } else NavOptions(
                singleTop, restoreState, destinationId, inclusive,
                saveState, enterAnim, exitAnim, popEnterAnim, popExitAnim
            )
        }
    }
}
