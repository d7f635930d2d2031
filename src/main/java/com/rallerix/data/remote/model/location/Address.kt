/*
 * Holds a place's required city plus an optional street and house number. Jackson skips unknown
 * keys when reading and leaves out null fields when writing.
 */
package com.rallerix.data.remote.model.location

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class Address(
        @JsonProperty("city") val city: String,
        @JsonProperty("street") val street: String?,
        @JsonProperty("houseNumber") val houseNumber: String?
): Serializable
