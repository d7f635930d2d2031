/*
 * Request body that sends an SMS of a given SmsType to a phone number; Jackson writes both keys
 * and skips unknown ones when reading.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import sms.SmsType

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class SendSmsRequest(
    @JsonProperty("phoneNumber")
    val phoneNumber: String,
    
    @JsonProperty("type")
    val type: SmsType
)
