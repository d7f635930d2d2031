/*
 * Request body holding only a from Location and optional selectedCorps and requirements id lists,
 * with no to Location or time field.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.rallerix.data.remote.model.location.Location

/**
 * Null lists are omitted on serialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class PrepWaitingTimeRequest (
    @JsonProperty("selectedCorps") val selectedCorps: List<Long>?,
    @JsonProperty("from") val from: Location,
    @JsonProperty("requirements") val requirements: List<Long>?
)
