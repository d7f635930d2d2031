/*
 * Maps a JSON error body to a message and an optional numeric code.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A null code is left out when serialized.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class Error (
    @JsonProperty("code") val code: Long?,
    @JsonProperty("message") val message: String
)
