/*
 * Supplies the argument-free navigation action from the preference screen to the favourites list.
 */
package com.rallerix.preference

import com.rallerix.blu.R
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class PreferenceNavigation {
    companion object {
        fun getFavoriteListAction(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_fragmentPreference_to_fragmentFavoriteList)
        }
    }
}
