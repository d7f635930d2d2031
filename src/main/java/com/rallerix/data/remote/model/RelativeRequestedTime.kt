/*
 * Jackson reads and writes this pair of an id and an onTime flag, ignoring any extra keys in the
 * incoming JSON.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class RelativeRequestedTime (
    @JsonProperty("id")
    val id: Long,

    @JsonProperty("onTime")
    val onTime: Boolean
)
