/*
 * Provides the navigation action that leaves the location chooser for the favorite list, with no
 * arguments attached.
 */
package com.rallerix.preference.favorite.choose

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rallerix.blu.R

class ChooseLocationFragmentDirections {
    companion object {
        fun actionToFavoriteList(): NavDirections =
            ActionOnlyNavDirections(R.id.action_fragmentChooseLocation_to_fragmentFavoriteList)
    }
}
