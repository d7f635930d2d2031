/*
 * Message nested in ConfigResponse: its text plus a shouldClose flag, both non-null Kotlin
 * properties, with extra JSON keys ignored when reading.
 */
package com.rallerix.data.remote.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class Message(
    @JsonProperty("message")
    val message: String,
    
    @JsonProperty("shouldClose")
    val shouldClose: Boolean
)
