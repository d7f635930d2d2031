/*
 * Holds a latitude/longitude pair read from JSON and turns it into a Mapbox GeoJSON point.
 */
package com.rallerix.data.remote.model.location

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.mapbox.geojson.Point

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class LatLng(
        @JsonProperty("lat") val lat: Double,
        @JsonProperty("lng") val lng: Double
){
    fun createMapboxLatLng(): Point{
        // Point.fromLngLat takes longitude first, so the fields are passed in swapped order; for
        // example, lat 52.1 and lng 4.3 give coordinates [4.3, 52.1].
        return Point.fromLngLat(lng, lat)
    }
}
