/*
 * Stand-in for the Mapbox Maps SDK (v11 API shapes), which cannot be had here; its MapView draws a
 * plain placeholder. MapboxMap keeps the camera and moves it at once (no animation), then tells the
 * camera-changed subscribers and, unless a gesture is still going on, the map-idle subscribers.
 */
package com.mapbox.maps

import com.mapbox.geojson.Point
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

fun interface CameraChangedCallback {
    fun run(cameraChanged: CameraChanged)
}

fun interface MapIdleCallback {
    fun run(mapIdle: MapIdle)
}

data class CameraChanged internal constructor(val cameraState: CameraState)

class MapIdle internal constructor() {
    override fun toString() = "MapIdle"
}

class MapboxMap internal constructor(private val view: MapView) {

    var cameraState: CameraState = CameraState(Point.fromLngLat(0.0, 0.0), 0.0)
        private set

    // Both `map.isGestureInProgress` and `map.isGestureInProgress()` are called.
    @get:JvmName("gestureInProgress")
    val isGestureInProgress: Boolean
        get() = gesture

    fun isGestureInProgress(): Boolean = gesture

    internal var style: Style? = null
        private set

    private var gesture = false
    private val cameraChangedCallbacks = mutableListOf<CameraChangedCallback>()
    private val mapIdleCallbacks = mutableListOf<MapIdleCallback>()

    fun subscribeCameraChanged(cameraChangedCallback: CameraChangedCallback) {
        cameraChangedCallbacks.add(cameraChangedCallback)
    }

    fun subscribeMapIdle(mapIdleCallback: MapIdleCallback) {
        mapIdleCallbacks.add(mapIdleCallback)
    }

    /** Keeps the style string and hands a new Style (no images yet) to the callback at once. */
    fun loadStyle(style: String, onStyleLoaded: Style.OnStyleLoaded?) {
        val loaded = Style(style) { view.invalidate() }
        this.style = loaded
        view.invalidate()
        onStyleLoaded?.onStyleLoaded(loaded)
    }

    fun setCamera(cameraOptions: CameraOptions) {
        moveTo(
            cameraOptions.center ?: cameraState.center,
            (cameraOptions.zoom ?: cameraState.zoom).coerceIn(MIN_ZOOM, MAX_ZOOM)
        )
        if (!gesture) idle()
    }

    /**
     * The camera that shows all [coordinates] inside the view less [coordinatesPadding]: the zoom
     * from the larger of the two spans, the centre of their bounds shifted by the uneven padding.
     */
    fun cameraForCoordinates(coordinates: List<Point>, coordinatesPadding: EdgeInsets): CameraOptions {
        if (coordinates.isEmpty()) return CameraOptions.Builder().build()
        val xs = coordinates.map { mercatorX(it.longitude()) }
        val ys = coordinates.map { mercatorY(it.latitude()) }
        val minX = xs.min()
        val maxX = xs.max()
        val minY = ys.min()
        val maxY = ys.max()
        val width = view.width - coordinatesPadding.left - coordinatesPadding.right
        val height = view.height - coordinatesPadding.top - coordinatesPadding.bottom
        val zoom = if (width > 0 && height > 0) {
            min(log2(width / ((maxX - minX) * tileSize())), log2(height / ((maxY - minY) * tileSize())))
                .coerceIn(MIN_ZOOM, MAX_ZOOM)
        } else {
            cameraState.zoom
        }
        val world = worldSize(zoom)
        val x = (minX + maxX) / 2 - (coordinatesPadding.left - coordinatesPadding.right) / 2 / world
        val y = (minY + maxY) / 2 - (coordinatesPadding.top - coordinatesPadding.bottom) / 2 / world
        return CameraOptions.Builder().center(fromMercator(x, y)).zoom(zoom).build()
    }

    /** A drag by (dx, dy) view pixels, made by the user's finger. */
    internal fun dragBy(dx: Double, dy: Double) {
        gesture = true
        val world = worldSize(cameraState.zoom)
        val x = mercatorX(cameraState.center.longitude()) - dx / world
        val y = mercatorY(cameraState.center.latitude()) - dy / world
        moveTo(fromMercator(x - floor(x), y.coerceIn(0.0, 1.0)), cameraState.zoom)
    }

    internal fun endGesture() {
        if (!gesture) return
        gesture = false
        idle()
    }

    /** Where [point] is drawn in the view, in pixels. */
    internal fun toScreen(point: Point): Pair<Float, Float> {
        val world = worldSize(cameraState.zoom)
        val center = cameraState.center
        val x = view.width / 2.0 + (mercatorX(point.longitude()) - mercatorX(center.longitude())) * world
        val y = view.height / 2.0 + (mercatorY(point.latitude()) - mercatorY(center.latitude())) * world
        return Pair(x.toFloat(), y.toFloat())
    }

    private fun moveTo(center: Point, zoom: Double) {
        cameraState = CameraState(center, zoom)
        view.invalidate()
        val event = CameraChanged(cameraState)
        cameraChangedCallbacks.toList().forEach { it.run(event) }
    }

    private fun idle() {
        val event = MapIdle()
        mapIdleCallbacks.toList().forEach { it.run(event) }
    }

    // Web Mercator with 512-point tiles, as the real map uses; x and y run from 0 to 1.
    private fun tileSize() = 512.0 * view.resources.displayMetrics.density

    private fun worldSize(zoom: Double) = tileSize() * 2.0.pow(zoom)

    private fun mercatorX(lng: Double) = (lng + 180.0) / 360.0

    private fun mercatorY(lat: Double): Double {
        val s = sin(lat.coerceIn(-MAX_LAT, MAX_LAT) * PI / 180.0)
        return 0.5 - ln((1 + s) / (1 - s)) / (4 * PI)
    }

    private fun fromMercator(x: Double, y: Double): Point =
        Point.fromLngLat(x * 360.0 - 180.0, atan(exp((0.5 - y) * 2 * PI)) * 360.0 / PI - 90.0)

    private companion object {
        const val MIN_ZOOM = 0.0
        const val MAX_ZOOM = 22.0
        const val MAX_LAT = 85.051128779806
    }
}
