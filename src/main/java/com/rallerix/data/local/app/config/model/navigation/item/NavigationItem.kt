/*
 * Holds one navigation entry read from JSON config by Jackson, which ignores unknown keys on read
 * and drops null fields on write. It also maps the entry to a drawable resource and a parseable
 * Uri.
 */
package com.rallerix.data.local.app.config.model.navigation.item

import android.net.Uri
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.rallerix.blu.R
import navigation.NavigationIconType

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
data class NavigationItem(
    @JsonProperty("name") var name: String,
    @JsonProperty("url") var url: String,
    @JsonProperty("iconType") var iconType: NavigationIconType
) {

    fun getIconRes(): Int {
        // Every type other than PUBlIC and NEW_RELEASES falls back to the whatshot icon.
        return when (iconType) {
            NavigationIconType.PUBlIC -> R.drawable.ic_public_black_24dp
            NavigationIconType.NEW_RELEASES -> R.drawable.ic_new_releases_black_24dp
            else -> R.drawable.ic_whatshot_black_24dp
        }
    }

    // Prepends a scheme when the configured URL has none.
    fun getUri(): Uri {
        return Uri.parse(
            if (url.startsWith("http")) {
                url
            } else {
                "http://$url"
            }
        )
    }
}
