/*
 * Links a required corpId to an optional OnlineCorporation, which is omitted from output when
 * null; Java serialization succeeds only if the held corporation is serializable too.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.rallerix.data.remote.model.corporations.data.OnlineCorporation

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class CorpForTerm (
        @JsonProperty("corpId")
        val corpId: Long,
        @JsonProperty("corporation")
        val corporation: OnlineCorporation?
) : Serializable
