/*
 * Holds a card's validity as separate year and month integers; no range check is made, and
 * Serializable lets it travel inside a serialized Card.
 */
package com.rallerix.data.remote.model.payment

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
data class ValidityDate(
    @JsonProperty("year") val year: Int,
    @JsonProperty("month") val month: Int
) : Serializable
