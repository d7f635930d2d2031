/*
 * Holds one payment card that Jackson reads from or writes to JSON, keyed by a numeric id, with
 * optional last digits, issuer and validity date.
 */
package com.rallerix.data.remote.model.payment

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * When writing, null fields are left out; when reading, unknown JSON keys are skipped so extra
 * server fields do not fail parsing.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
data class Card(
    @JsonProperty("id") val id: Long,
    @JsonProperty("lastDigits") val lastDigits: String?,
    @JsonProperty("issuer") val issuer: String?,
    @JsonProperty("validityDate") val validityDate: ValidityDate?
) : Serializable
