/*
 * Carries an open-door code and an optional minimum amount tied to that code; unlike the other
 * payment models, its properties are mutable vars.
 */
package com.rallerix.data.remote.model.payment

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
data class OpenDoor(
    @JsonProperty("code") var code: String,
    @JsonProperty("minAmountWithCode") var minAmountWithCode: Int?
)
