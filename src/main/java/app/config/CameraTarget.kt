/*
 * Pairs a map point with a zoom level.
 */
package app.config

import com.mapbox.geojson.Point

class CameraTarget(val latLng: Point, val zoom: ZoomLevel) {
    /**
     * NO_CHANGE and MAX both give MAX.
     */
    fun getClampedZoom(): ZoomLevel =
        if (zoom == ZoomLevel.COUNTRY) zoom else ZoomLevel.MAX
}
