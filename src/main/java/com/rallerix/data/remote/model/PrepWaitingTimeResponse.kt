/*
 * Jackson maps this reply key by key into two ids, an Arrival and a nullable OnlineCorporation. It
 * skips unknown keys on read, drops a null corporation on write, and is Java Serializable.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.rallerix.data.remote.model.corporations.data.OnlineCorporation
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class PrepWaitingTimeResponse (
    @JsonProperty("id")
    val id: Long,

    @JsonProperty("estimatedArrival")
    val estimatedArrival: Arrival,

    @JsonProperty("corpId")
    val corpId: Long,

    @JsonProperty("corporation")
    val corporation: OnlineCorporation?,
) : Serializable
