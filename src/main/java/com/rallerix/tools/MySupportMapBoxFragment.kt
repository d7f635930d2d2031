/*
 * Hosts a Mapbox MapView inside a frame that shows every touch to an optional listener, and queues
 * work until the map style has loaded. onCreateView inflates the map, wraps it in
 * TouchInterceptLayout, and styles it through setUpMap with the fragment as the style-loaded
 * listener. onStyleLoaded stores the style and runs every queued callback. whenStyleLoaded either
 * queues a callback or runs it at once. onDestroyView clears the queue and the stored style.
 */
package com.rallerix.tools

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.Style.OnStyleLoaded
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.scalebar.scalebar
import app.binding.MapBinding
import app.json.JacksonHolder
import app.map.MapSettings

class MySupportMapBoxFragment : Fragment(), OnStyleLoaded {
    /**
     * Assigned in onCreateView before setUpMap reads it.
     */
    private lateinit var settingsService: MapSettings
    private var mapView: MapView? = null
    /**
     * Null until the first onStyleLoaded and again after onDestroyView; whenStyleLoaded uses it to
     * choose between queueing and calling directly.
     */
    private var style: Style? = null
    /**
     * Readable from outside, but created only in onCreateView, once per view.
     */
    var pointAnnotationManager: PointAnnotationManager? = null
        private set
    private var container: TouchInterceptLayout? = null
    private val styleLoadedCallbacks = mutableListOf<OnStyleLoaded>()

    override fun onCreateView(
        inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // The binding root is not attached to the parent here; it goes inside the
        // TouchInterceptLayout, and that container is the view returned to the fragment.
        val binding = MapBinding.inflate(inflater, parent, false)
        mapView = binding.mapView
        container = TouchInterceptLayout(requireContext()).apply {
            addView(binding.root)
        }

        settingsService = MapSettings.getInstance(requireContext())

        // Passing this registers the fragment, so onStyleLoaded runs when the style finishes
        // loading.
        setUpMap(mapView!!, this, settingsService)

        pointAnnotationManager = mapView!!.annotations.createPointAnnotationManager()

        return container
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending callbacks and the style are dropped with the view, so they never run against a
        // destroyed map.
        styleLoadedCallbacks.clear()
        style = null
    }

    /**
     * Measures the MapView returned by getView, not the container, and is false before a view
     * exists. Example: width 300 with left 100 and right 200 leaves 0, which is not positive, so
     * the result is false.
     */
    fun hasPositiveArea(paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int): Boolean {
        val view: View? = getView()
        return if (view == null) {
            false
        } else {
            val hasPositiveWidth: Boolean = view.width - (paddingRight + paddingLeft) > 0
            val hasPositiveHeight: Boolean = view.height - (paddingBottom + paddingTop) > 0
            hasPositiveWidth && hasPositiveHeight
        }
    }

    /**
     * Callbacks queued before loading run in the order they were added.
     */
    fun whenStyleLoaded(styleLoadedCallback: OnStyleLoaded) {
        if (style == null) {
            styleLoadedCallbacks.add(styleLoadedCallback)
        } else {
            styleLoadedCallback.onStyleLoaded(style!!)
        }
    }

    /**
     * Narrows Fragment.getView to the MapView, so callers of view get the map and not the
     * touch-intercepting container.
     */
    override fun getView(): MapView? {
        return mapView
    }

    override fun onStyleLoaded(style: Style) {
        this.style = style
        styleLoadedCallbacks.forEach {
            it.onStyleLoaded(style)
        }
    }

    class TouchInterceptLayout(context: Context) : FrameLayout(context) {
        private var touchListener: View.OnTouchListener? = null

        fun getMyListener(): View.OnTouchListener? {
            return touchListener
        }

        fun setMyListener(listener: View.OnTouchListener?) {
            this.touchListener = listener
        }

        // The listener sees every touch before the children handle it.
        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            // The listener's return value is ignored, so it cannot consume an event. It receives
            // rootView, not this layout.
            touchListener?.onTouch(rootView, ev)
            return super.dispatchTouchEvent(ev)
        }
    }

    companion object {
        /**
         * Usable on any MapView. It serializes the style definition from MapSettings to a JSON
         * string with Jackson and passes it to loadStyle with the optional listener. It then pins
         * attribution to the start with 10 margins on every side and turns off the compass, the
         * scale bar and rotation gestures.
         */
        fun setUpMap(
            mapa: MapView, loaded: OnStyleLoaded?, usługaUstawieńMapy: MapSettings
        ) {
            val mapboxMap: MapboxMap = mapa.getMapboxMap()
            val s =
                JacksonHolder.objectMapper().writeValueAsString(usługaUstawieńMapy.mapStyle().definition())
            mapboxMap.loadStyle(s, loaded)
            mapa.attribution.enabled = true
            mapa.attribution.position = Gravity.START
            mapa.attribution.marginBottom = 10F
            mapa.attribution.marginLeft = 10F
            mapa.attribution.marginTop = 10F
            mapa.attribution.marginRight = 10F
            mapa.compass.enabled = false
            mapa.scalebar.enabled = false
            mapa.gestures.rotateEnabled = false
        }
    }
}
