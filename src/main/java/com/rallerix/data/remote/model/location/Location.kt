/*
 * Pairs a required address with optional coordinates, so a location can be known by its address
 * alone when latLng is null.
 */
package com.rallerix.data.remote.model.location

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class Location(
        @JsonProperty("address") val address: Address,
        @JsonProperty("latLng") val latLng: LatLng?
)
