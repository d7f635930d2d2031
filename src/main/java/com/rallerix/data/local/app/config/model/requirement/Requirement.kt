/*
 * Describes one named requirement from JSON config: a display name, the ids it covers and an
 * optional message that is left out of serialized output when null.
 */
package com.rallerix.data.local.app.config.model.requirement

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
data class Requirement(
    @JsonProperty("name") var name: String,
    @JsonProperty("ids") var ids: List<Long>,
    @JsonProperty("message") val message: String? = null
)
