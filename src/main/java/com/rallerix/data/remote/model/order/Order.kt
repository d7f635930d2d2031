/*
 * Holds the details of a requested order. The address text is required, while the requested time,
 * requirements, coordinates and price may be null.
 */
package com.rallerix.data.remote.model.order

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.rallerix.data.remote.model.location.LatLng

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class Order (
        @JsonProperty("requestedTime") val requestedTime: String?,
        @JsonProperty("requirements") val requirements: String?,
        @JsonProperty("address") val address: String,
        @JsonProperty("location") val location: LatLng?,
        @JsonProperty("price") val price: Price?
)
