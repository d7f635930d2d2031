/*
 * Request body for payment settings: an optional OpenDoor, a maximum amount as an Int and an
 * optional default card id. Jackson leaves out whichever nullable field is null when writing.
 */
package com.rallerix.data.remote.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.rallerix.data.remote.model.payment.OpenDoor
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class SetPaymentSettingsRequest(
    @JsonProperty("openDoor")
    val openDoor: OpenDoor?,

    @JsonProperty("maxAmount")
    val maxAmount: Int,

    @JsonProperty("defaultCard")
    val defaultCard: Long?,
) : Serializable
