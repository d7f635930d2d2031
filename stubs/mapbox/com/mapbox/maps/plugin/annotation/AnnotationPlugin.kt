/*
 * Stand-in for the Mapbox Maps SDK (v11 API shapes), which cannot be had here; its MapView draws a
 * plain placeholder. The annotation plugin holds the view's annotation managers, which the view draws.
 */
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager

class AnnotationPlugin internal constructor(internal val mapView: MapView) {
    internal val pointAnnotationManagers = mutableListOf<PointAnnotationManager>()
}

val MapView.annotations: AnnotationPlugin
    get() = annotationPlugin
