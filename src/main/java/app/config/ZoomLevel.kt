/*
 * Named zoom values. NO_CHANGE defers to the caller's default.
 */
package app.config

enum class ZoomLevel(private val zoom: Double) {
    NO_CHANGE(-1.0),
    COUNTRY(5.0),
    MAX(15.0);

    fun zoomOrDefault(def: Double): Double {
        return if (this != NO_CHANGE) zoom else def
    }
}
