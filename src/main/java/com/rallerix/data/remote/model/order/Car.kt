/*
 * Describes the car attached to an order. Every field is nullable, so any of model, color, phone
 * number and position may be null.
 */
package com.rallerix.data.remote.model.order

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.rallerix.data.remote.model.location.LatLng

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class Car (
        @JsonProperty("model") val model: String?,
        @JsonProperty("color") val color: String?,
        @JsonProperty("phoneNumber") val phoneNumber: String?,
        @JsonProperty("location") val location: LatLng?
)
