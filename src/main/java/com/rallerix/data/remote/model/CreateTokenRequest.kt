/*
 * Pairs a code with an SmsType and an optional phone number; a null phoneNumber is left out of the
 * JSON, while code and type are always written.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

import sms.SmsType

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class CreateTokenRequest (
    @JsonProperty("code")
    val code: String,
    @JsonProperty("type")
    val type: SmsType,
    @JsonProperty("phoneNumber")
    val phoneNumber: String?
)
