/*
 * Stand-in for the Mapbox Maps SDK (v11 API shapes), which cannot be had here. It draws a plain
 * placeholder: a solid background and a small marker (or the marker's icon) for each point annotation.
 * A one-finger drag on the view moves the camera as a user gesture.
 */
package com.mapbox.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.attribution.AttributionPlugin
import com.mapbox.maps.plugin.compass.CompassPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    // Kotlin callers use both `mapView.mapboxMap` and `mapView.getMapboxMap()`; the getter gets
    // another JVM name so that the two do not clash.
    @get:JvmName("mapboxMapProperty")
    val mapboxMap: MapboxMap = MapboxMap(this)

    fun getMapboxMap(): MapboxMap = mapboxMap

    internal val attributionPlugin = AttributionPlugin()
    internal val compassPlugin = CompassPlugin()
    internal val scaleBarPlugin = ScaleBarPlugin()
    internal val gesturesPlugin = GesturesPlugin()
    internal val annotationPlugin = AnnotationPlugin(this)

    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xD3, 0x2F, 0x2F) }
    private var lastX = 0f
    private var lastY = 0f

    init {
        setWillNotDraw(false)
        setBackgroundColor(Color.rgb(0xEC, 0xE8, 0xDF))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val style = mapboxMap.style
        val radius = 6f * resources.displayMetrics.density
        for (manager in annotationPlugin.pointAnnotationManagers) {
            for (annotation in manager.annotations) {
                val (x, y) = mapboxMap.toScreen(annotation.point)
                val icon = annotation.iconImage?.let { style?.images?.get(it) }
                if (icon != null) {
                    canvas.drawBitmap(icon, x - icon.width / 2f, y - icon.height / 2f, null)
                } else {
                    canvas.drawCircle(x, y, radius, markerPaint)
                }
            }
        }
    }

    // A drag moves the centre with the finger; the camera is idle again when the finger lifts.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - lastX
                val dy = event.y - lastY
                lastX = event.x
                lastY = event.y
                if (dx != 0f || dy != 0f) mapboxMap.dragBy(dx.toDouble(), dy.toDouble())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mapboxMap.endGesture()
        }
        return true
    }
}
