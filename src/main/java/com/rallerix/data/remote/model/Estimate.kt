/*
 * Describes one priced offer: id, corpId, integer price, guaranteed flag and an optional embedded
 * OnlineCorporation.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.rallerix.data.remote.model.corporations.data.OnlineCorporation
import java.io.Serializable

/**
 * Java serialization of an instance also needs a non-null corporation to be Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class Estimate (
    @JsonProperty("id") val id: Long,
    @JsonProperty("corpId") val corpId: Long,
    @JsonProperty("price") val price: Int,
    @JsonProperty("guaranteed") val guaranteed: Boolean,
    @JsonProperty("corporation") val corporation: OnlineCorporation?
): Serializable
