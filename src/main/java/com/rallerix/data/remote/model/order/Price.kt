/*
 * Breaks an order's price into basic, additional-minutes and whole amounts as integers, plus a
 * flag marking whether the price is guaranteed.
 */
package com.rallerix.data.remote.model.order

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class Price (
        @JsonProperty("basic") val basic: Int,
        @JsonProperty("additionalMinutes") val additionalMinutes: Int,
        @JsonProperty("whole") val whole: Int,
        @JsonProperty("guaranteed") val guaranteed: Boolean
)
