/*
 * Describes an order to be sent as JSON, where only the from location is required and every null
 * field is left out. selectedCorps and requirements carry Long values, and nothing here stops
 * requestedTime and relativeRequestedTime being set together or both left null.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.rallerix.data.remote.model.location.Location

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class CreateOrderRequest (
        @JsonProperty("selectedCorps")
        val selectedCorps: List<Long>?,
        @JsonProperty("from")
        val from: Location,
        @JsonProperty("clientName")
        val clientName: String?,
        @JsonProperty("comment")
        val comment: String?,
        @JsonProperty("requirements")
        val requirements: List<Long>?,
        @JsonProperty("priceId")
        val priceId: Long?,
        @JsonProperty("requestedTime")
        val requestedTime: String?,
        @JsonProperty("relativeRequestedTime")
        val relativeRequestedTime: RelativeRequestedTime?,
        @JsonProperty("to")
        val to: Location?
)
