/*
 * Represents an order in progress as one JSON object: its id and corpId, its state, the order
 * details, and an optional car and estimated arrival.
 */
package com.rallerix.data.remote.model.order

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.rallerix.data.remote.model.Arrival
import current.order.OrderState

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class CurrentOrder(
        @JsonProperty("id") val id: Long,
        @JsonProperty("corpId") val corpId: Long,
        @JsonProperty("state") val state: OrderState,
        @JsonProperty("order") val order: Order,
        @JsonProperty("car") val car: Car?,
        @JsonProperty("estimatedArrival") val estimatedArrival: Arrival?
)
