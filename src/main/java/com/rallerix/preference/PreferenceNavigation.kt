package com.rallerix.preference

import com.rallerix.blu.R
import app.navigation.a_2
import app.navigation.s_2

class PreferenceNavigation {
    companion object {
        fun getFavoriteListAction(): s_2 {
            // Action from the preference screen to the favourite list.
            return a_2(R.id.action_fragmentPreference_to_fragmentFavoriteList)
        }
    }
}
