/*
 * Reads the currentOrderId Long from a JSON reply, ignoring any other fields it contains.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class CreateOrderResponse(
    @JsonProperty("currentOrderId")
    val currentOrderId: Long
)
