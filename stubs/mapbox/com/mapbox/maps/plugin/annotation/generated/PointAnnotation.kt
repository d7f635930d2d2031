/*
 * Stand-in for the Mapbox Maps SDK (v11 API shapes), which cannot be had here; its MapView draws a
 * plain placeholder. Point annotations are kept in memory and drawn by the view as
 * their icon (a style image) or a small marker.
 */
package com.mapbox.maps.plugin.annotation.generated

import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

class PointAnnotation internal constructor(val point: Point, val iconImage: String?)

class PointAnnotationOptions {
    private var point: Point? = null
    private var iconImage: String? = null

    fun withPoint(point: Point): PointAnnotationOptions = apply { this.point = point }

    fun withIconImage(iconImage: String): PointAnnotationOptions = apply { this.iconImage = iconImage }

    internal fun build(): PointAnnotation =
        PointAnnotation(checkNotNull(point) { "PointAnnotationOptions needs a point" }, iconImage)
}

class PointAnnotationManager internal constructor(private val mapView: MapView) {
    internal val annotations = mutableListOf<PointAnnotation>()

    var iconAllowOverlap: Boolean? = null

    fun create(option: PointAnnotationOptions): PointAnnotation {
        val annotation = option.build()
        annotations.add(annotation)
        mapView.invalidate()
        return annotation
    }

    fun deleteAll() {
        annotations.clear()
        mapView.invalidate()
    }
}

fun AnnotationPlugin.createPointAnnotationManager(): PointAnnotationManager =
    PointAnnotationManager(mapView).also { pointAnnotationManagers.add(it) }
