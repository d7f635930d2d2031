/*
 * Stand-in for the Mapbox Maps SDK (v11 API shapes), which cannot be had here; its MapView draws a
 * plain placeholder. A Style keeps the style string it was loaded from (unparsed) and the images
 * added to it, which point annotations name as their icons.
 */
package com.mapbox.maps

import android.graphics.Bitmap

class Style internal constructor(internal val json: String, private val changed: () -> Unit) {

    internal val images = mutableMapOf<String, Bitmap>()

    fun addImage(imageId: String, bitmap: Bitmap) {
        images[imageId] = bitmap
        changed()
    }

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}
