/*
 * Carries the token-creation JSON reply: a token, a phone number and an optional smsCorp value.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown reply fields are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class CreateTokenResponse (
    @JsonProperty("token") val token: String,
    @JsonProperty("smsCorp") val smsCorp: Long?,
    @JsonProperty("phoneNumber") val phoneNumber: String
)
