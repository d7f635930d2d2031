/*
 * Holds a latitude/longitude pair read from JSON; neither field has a default, so both must be
 * given when an instance is built.
 */
package com.rallerix.data.local.app.config.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
data class LatLng(
    @JsonProperty("lat")
    var lat: Double,
    @JsonProperty("lng")
    var lng: Double
)
