package mapsettings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.JsonNode

/**
 * Map settings sent with the config ("ustawieniaMapy") when the server has a newer version than
 * the one the app asked with: the version and the map style.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class MapSettings(
    @JsonProperty("version") private val version: Int = 0,
    @JsonProperty("style") val style: JsonNode? = null,
) {
    fun getVersion() = version
}
