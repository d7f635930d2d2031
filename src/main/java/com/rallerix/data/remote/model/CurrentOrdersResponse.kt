/*
 * Wraps a reply holding a list of CurrentOrder entries plus an integer whenAsk field.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.rallerix.data.remote.model.order.CurrentOrder

/**
 * Extra server fields are ignored during parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class CurrentOrdersResponse (
    @JsonProperty("whenAsk") val whenAsk: Int,
    @JsonProperty("currentOrders") val currentOrders: List<CurrentOrder>
)
