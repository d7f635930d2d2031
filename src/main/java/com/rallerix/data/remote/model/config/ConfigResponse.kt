/*
 * Config reply in which config stays an untyped JsonNode tree, so any JSON shape under that key is
 * kept as is, while message and ustawieniaMapy are optional typed parts.
 */
package com.rallerix.data.remote.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.JsonNode
import mapsettings.MapSettings

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class ConfigResponse(
    @JsonProperty("message")
    val message: Message?,
    
    @JsonProperty("config")
    val config: JsonNode,
    
    @JsonProperty("ustawieniaMapy")
    val ustawieniaMapy: MapSettings?
)
