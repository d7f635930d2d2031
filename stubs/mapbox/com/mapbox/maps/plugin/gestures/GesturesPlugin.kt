/*
 * Stand-in for the Mapbox Maps SDK (v11 API shapes), which cannot be had here; its MapView draws a
 * plain placeholder. The gesture setting is only kept in memory; the placeholder never
 * rotates, and a drag on the view pans the camera.
 */
package com.mapbox.maps.plugin.gestures

import com.mapbox.maps.MapView

class GesturesPlugin internal constructor() {
    var rotateEnabled: Boolean = true
}

val MapView.gestures: GesturesPlugin
    get() = gesturesPlugin
