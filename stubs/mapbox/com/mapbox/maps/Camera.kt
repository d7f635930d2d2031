/*
 * Stand-in for the Mapbox Maps SDK (v11 API shapes), which cannot be had here; its MapView draws a
 * plain placeholder. These are the camera values: what to set, what the map has, and padding.
 */
package com.mapbox.maps

import com.mapbox.geojson.Point

/** A camera to set; a null value keeps the map's current one. */
class CameraOptions private constructor(val center: Point?, val zoom: Double?) {

    class Builder {
        private var center: Point? = null
        private var zoom: Double? = null

        fun center(center: Point?): Builder = apply { this.center = center }

        fun zoom(zoom: Double?): Builder = apply { this.zoom = zoom }

        fun build(): CameraOptions = CameraOptions(center, zoom)
    }
}

/** The map's current camera. */
data class CameraState internal constructor(val center: Point, val zoom: Double)

/** Padding in view pixels, in Mapbox's order: top, left, bottom, right. */
class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)
