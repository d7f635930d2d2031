/*
 * Stand-in for the Mapbox Maps SDK (v11 API shapes), which cannot be had here; its MapView draws a
 * plain placeholder. The attribution settings are only kept in memory.
 */
package com.mapbox.maps.plugin.attribution

import android.view.Gravity
import com.mapbox.maps.MapView

class AttributionPlugin internal constructor() {
    var enabled: Boolean = true
    var position: Int = Gravity.BOTTOM or Gravity.START
    var marginLeft: Float = 0f
    var marginTop: Float = 0f
    var marginRight: Float = 0f
    var marginBottom: Float = 0f
}

val MapView.attribution: AttributionPlugin
    get() = attributionPlugin
