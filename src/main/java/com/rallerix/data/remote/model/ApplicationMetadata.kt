/*
 * Describes the calling application as JSON: a required type plus optional flavor, version,
 * corpId, deviceId and requestId. Null optional fields are left out when serialized and unknown
 * incoming fields are ignored. toString follows the same rule, printing only the fields that are
 * set.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class ApplicationMetadata (
        @JsonProperty("type")
        val type: String,
        @JsonProperty("flavor")
        val flavor: String? = null,
        @JsonProperty("version")
        val version: String? = null,
        @JsonProperty("corpId")
        val corpId: Long? = null,
        @JsonProperty("deviceId")
        val deviceId: String? = null,
        @JsonProperty("requestId")
        val requestId: String? = null
) {
        /**
         * Builds the text in the order type, flavor, corpId, version, deviceId, requestId, which
         * is not declaration order; for example type "app" with corpId 5 gives
         * ApplicationMetadata(type=app, corpId=5).
         */
        override fun toString(): String {
                return buildString {
                        append("ApplicationMetadata(type=$type")
                        if (flavor != null) {
                                append(", flavor=$flavor")
                        }
                        if (corpId != null) {
                                append(", corpId=$corpId")
                        }
                        if (version != null) {
                                append(", version=$version")
                        }
                        if (deviceId != null) {
                                append(", deviceId=$deviceId")
                        }
                        if (requestId != null) {
                                append(", requestId=$requestId")
                        }
                        append(")")
                }
        }
}
