/*
 * Describes the call option read from JSON: by default calling is shown, and no phone number is
 * set until the configuration provides one.
 */
package com.rallerix.data.local.app.config.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
data class CallSection(
    @JsonProperty("showCall")
    var showCall: Boolean = true,
    @JsonProperty("phoneNumber")
    var phoneNumber: String? = null
)
