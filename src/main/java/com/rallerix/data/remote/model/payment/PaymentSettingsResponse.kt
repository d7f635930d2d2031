/*
 * Models the payment settings the server returns, including the card list, and turns them into a
 * request object for sending the settings back.
 */
package com.rallerix.data.remote.model.payment

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.rallerix.data.remote.model.SetPaymentSettingsRequest

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
data class PaymentSettingsResponse(
    @JsonProperty("openDoor") val openDoor: OpenDoor?,
    @JsonProperty("maxAmount") val maxAmount: Int,
    @JsonProperty("defaultCard") val defaultCard: Long?,
    @JsonProperty("cards") val cards: List<Card>
) {

    /**
     * Builds the request from openDoor, maxAmount and defaultCard only, so the cards list is not
     * sent; a null openDoor or defaultCard passes through as null.
     */
    fun generate(): SetPaymentSettingsRequest {
        return SetPaymentSettingsRequest(
            openDoor = openDoor,
            maxAmount = maxAmount,
            defaultCard = defaultCard
        )
    }
}
