/*
 * Builds the navigation action that opens the web screen from the card-adding info screen and
 * carries the URL. Callers get it only through the companion factory, as a plain NavDirections, so
 * the concrete action class stays hidden. Its equality and hash depend on the URL alone.
 */
package com.rallerix.payment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.rallerix.blu.R

class CardAddingInfoScreenFragmentDirections {

    /**
     * The action ID is fixed, so the URL is the only value that tells two instances apart.
     */
    private class ToWebAction(private val url: String) : NavDirections {
        override fun getActionId(): Int = R.id.action_fragmentCardAddingInfoScreen_to_fragmentWeb

        override fun getArguments(): Bundle {
                val result = Bundle()
                // The key "url" is the name the receiving screen's arguments are read back under,
                // so a different key would leave that argument missing there.
                result.putString("url", this.url)
                return result
            }

        /**
         * Two actions are equal exactly when their URLs match, in line with hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToWebAction) return false

            if (url != other.url) return false

            return true
        }

        override fun hashCode(): Int {
            return url.hashCode()
        }

        override fun toString(): String {
            return "ActionFragmentCardAddingInfoScreenToFragmentWeb(url=$url)"
        }
    }

    companion object CardAddingInfoScreenFragmentDirectionsFactory {
        fun toWeb(url: String): NavDirections = ToWebAction(url)
    }
}
