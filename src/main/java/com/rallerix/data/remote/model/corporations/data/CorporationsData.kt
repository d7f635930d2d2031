package com.rallerix.data.remote.model.corporations.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * {
 * "cities": [ { City } ],
 * "corporations": [ { Corporation } ]
 * }
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class CorporationsData(@JsonProperty("cities") val cities: List<City>,
                            @JsonProperty("corporations") val corporations: List<Corporation>)
