/*
 * Pairs an integer waiting time with a timestamp kept as a raw string; both are required in JSON,
 * and Serializable allows Java serialization.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class Arrival (
        @JsonProperty("waitingTime")
        val waitingTime: Int,
        @JsonProperty("timestamp")
        val timestamp: String
) : Serializable
