/*
 * Request body with a from Location, a required requestedTime string and optional selectedCorps
 * and requirements id lists; unlike EstimateRequest it has no to Location.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.rallerix.data.remote.model.location.Location

/**
 * Null lists are dropped from the JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class PrepAvailableCorpsForTermRequest(
    @JsonProperty("selectedCorps") val selectedCorps: List<Long>?,
    @JsonProperty("from") val from: Location,
    @JsonProperty("requirements") val requirements: List<Long>?,
    @JsonProperty("requestedTime") val requestedTime: String
)
