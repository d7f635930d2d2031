/*
 * Stand-in for the Mapbox Maps SDK (v11 API shapes), which cannot be had here; its MapView draws a
 * plain placeholder. flyTo moves the camera at once, without an animation.
 */
package com.mapbox.maps.plugin.animation

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap

fun MapboxMap.flyTo(cameraOptions: CameraOptions) {
    setCamera(cameraOptions)
}
