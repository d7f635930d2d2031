/*
 * Request body carrying from and to Locations plus optional selectedCorps ids, requirements ids
 * and a requestedTime string.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.rallerix.data.remote.model.location.Location

/**
 * Null optional fields are omitted from the serialized JSON rather than sent as null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class EstimateRequest (
    @JsonProperty("selectedCorps") val selectedCorps: List<Long>?,
    @JsonProperty("from") val from: Location,
    @JsonProperty("to") val to: Location,
    @JsonProperty("requirements") val requirements: List<Long>?,
    @JsonProperty("requestedTime") val requestedTime: String?
)
