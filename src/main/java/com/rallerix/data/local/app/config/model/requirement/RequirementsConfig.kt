/*
 * Builds the requirement list from config. Up to three built-in requirements are keyed by codes
 * from OrderToCheck, and config can switch any of them off by listing its id in turnOffDefaultIds.
 * The config's additional requirements follow them.
 */
package com.rallerix.data.local.app.config.model.requirement

import android.content.res.Resources
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.rallerix.blu.R
import app.order.OrderToCheck

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
data class RequirementsConfig(
    @JsonProperty("turnOffDefaultIds") var turnOffDefaultIds: List<Long> = emptyList(),
    @JsonProperty("additionalRequirements") var additionalRequirements: List<Requirement> = emptyList()
) {

    /**
     * The order is fixed: first, second and third code built-ins, then additionalRequirements as
     * given. With the default empty lists, only the three built-ins appear.
     */
    fun getAllRequirements(resources: Resources): List<Requirement> {
        val allRequirements: MutableList<Requirement> = mutableListOf()
        // Codes are widened to Long to compare with the id list. If the first code is 5 and
        // turnOffDefaultIds is [5], that entry is skipped.
        if (!turnOffDefaultIds.contains(OrderToCheck.getFirstCode().toLong()))
            allRequirements.add(
                Requirement(resources.getString(R.string.kombi), listOf(OrderToCheck.getFirstCode().toLong()))
            )
        if (!turnOffDefaultIds.contains(OrderToCheck.getSecondCode().toLong()))
            allRequirements.add(
                Requirement(resources.getString(R.string.van_6_os_b), listOf(OrderToCheck.getSecondCode().toLong()))
            )
        if (!turnOffDefaultIds.contains(OrderToCheck.getThirdCode().toLong()))
            allRequirements.add(
                Requirement(resources.getString(R.string.fotelik), listOf(OrderToCheck.getThirdCode().toLong()))
            )
        additionalRequirements.forEach { allRequirements.add(it) }
        return allRequirements
    }

}
