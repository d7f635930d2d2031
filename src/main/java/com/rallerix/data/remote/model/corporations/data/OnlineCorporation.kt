/*
 * Holds a corporation's id and name as read by Jackson, and the class can be passed through Java
 * serialization.
 */
package com.rallerix.data.remote.model.corporations.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Both fields are non-null, so NON_NULL omits neither when written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class OnlineCorporation(@JsonProperty("id") val id: Long,
                             @JsonProperty("name") val name: String) : Serializable
