/*
 * Shows a map of the cars in the user's current orders and one extra point, and feeds device
 * location fixes into the orders view model. Orders flow from the activity-scoped view model into
 * the fragment-scoped one, whose points and selectedPoint LiveData both trigger a full marker
 * redraw. That redraw runs only after the map style has loaded, and onStyleLoaded redraws once
 * more to catch data that arrived earlier. Location updates are registered in onResume and removed
 * in onPause, and they rely on the location manager that onCreate sets up first.
 */
package com.rallerix.current.order.map

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.binding.CurrentOrdersMapBinding
import app.main2.MainViewModel
import app.order.CurrentOrderWrapper
import app.order.Event
import app.util.LocationPermissions
import app.util.LocationUtils
import com.mapbox.geojson.Point
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.rallerix.blu.R
import com.rallerix.tools.MySupportMapBoxFragment
import current.order.CurrentOrdersViewModel
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import timber.log.Timber

/**
 * Receives the style-loaded callback from the child map fragment and location fixes from the
 * system LocationManager.
 */
class CurrentOrdersMapFragment : Fragment(), Style.OnStyleLoaded, LocationListener {

    private val ordersViewModel: CurrentOrdersViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    private lateinit var locationManager: LocationManager
    /**
     * Set only in onStyleLoaded. Until then refreshMarkers draws nothing, because the icon images
     * it names are not yet registered.
     */
    private var styleLoaded: Boolean = false
    private var mapFragment: MySupportMapBoxFragment? = null
    private var mapboxMap: MapboxMap? = null

    fun setMapboxMap(value: MapboxMap) {
        mapboxMap = value
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = CurrentOrdersMapBinding.inflate(inflater, container, false)

        binding.lifecycleOwner = this.viewLifecycleOwner
        binding.viewModel = ordersViewModel

        mapFragment = childFragmentManager.findFragmentById(R.id.map) as? MySupportMapBoxFragment
        // Needs the child fragment to exist with a MapView as its root view. The `!!` and the cast
        // throw otherwise.
        setMapboxMap((mapFragment!!.requireView() as MapView).getMapboxMap())
        mapFragment?.whenStyleLoaded(this)

        mainViewModel.getCurrentOrders().observe(viewLifecycleOwner) {
            ordersViewModel.setOrders(it)
        }

        Event.observe(ordersViewModel.dialEvent, viewLifecycleOwner) { phone ->
            dialPhone(phone)
        }

        // Each of these two observers redraws using its own new value and the other LiveData's
        // current value, so either change produces a full redraw.
        ordersViewModel.points.observe(viewLifecycleOwner) {
            refreshMarkers(it ?: emptyList(), ordersViewModel.selectedPoint.value)
        }

        ordersViewModel.selectedPoint.observe(viewLifecycleOwner) {
            refreshMarkers(ordersViewModel.points.value ?: emptyList(), it)
        }

        Event.observe(ordersViewModel.dismissEvent, viewLifecycleOwner) { navigateToCurrentOrders() }

        return binding.root
    }

    private fun navigateToCurrentOrders() {
        val directions = OrdersMapDirections.toCurrentOrders()
        findNavController().navigate(directions)
    }

    private fun dialPhone(phone: String) {
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.fromParts("tel", phone, null)
        }
        startActivity(intent)
    }

    private fun refreshMarkers(orders: List<CurrentOrderWrapper>, point: Point?) {
        // Every precondition must hold or the call is a silent no-op. The fragment must be
        // attached, the map and annotation manager must exist, and the style must be loaded.
        if (!isAdded) return

        if (mapFragment == null) return
        if (mapboxMap == null) return
        val pointAnnotationManager = mapFragment?.pointAnnotationManager

        if (pointAnnotationManager == null) return
        if (!styleLoaded) return

        // Markers are rebuilt from scratch on every call, so repeated refreshes do not stack
        // duplicate icons.
        mapFragment?.pointAnnotationManager?.deleteAll()

        val cars = mutableListOf<Point>()

        // Orders without a car location are skipped. Each remaining car gets a marker, and its
        // point is collected for the camera bounds.
        orders.asSequence()
            .filter { order -> order.hasCarLocation }
            .map { order -> order.carLocation!! }
            .forEach { point ->
                val carAnnotationOptions: PointAnnotationOptions = PointAnnotationOptions()
                    .withPoint(point)
                    .withIconImage("car-image")

                mapFragment?.pointAnnotationManager?.create(carAnnotationOptions)
                cars.add(point)
            }


        // The extra point uses the my-location icon and is also included in the bounds, so the
        // camera frames it together with the cars.
        if (point != null) {
            val myLocationAnnotationOptions: PointAnnotationOptions = PointAnnotationOptions()
                .withPoint(point)
                .withIconImage("my-location-image")

            mapFragment?.pointAnnotationManager?.create(myLocationAnnotationOptions)
            cars.add(point)
        }


        // padBounds adds its two corner points to the same list, so the camera fits every marker
        // plus the padded box. With no markers it returns null and the camera stays where it is.
        padBounds(cars)?.let { bounds ->
            mapFragment?.let { map ->
                if (map.hasPositiveArea(80, 160, 80, 20)) {
                    // EdgeInsets takes top, left, bottom and right, giving 160 px of top padding.
                    // If no camera can be computed, the whole method returns without moving.
                    val center = mapboxMap?.cameraForCoordinates(
                        bounds,
                        EdgeInsets(160.0, 80.0, 20.0, 80.0)
                    ) ?: return@refreshMarkers
                    mapboxMap!!.flyTo(center)
                }
            }
        }
    }

    // Appends the two corners of the points' bounding box, widened so that each side spans at least 0.01 degrees.
    private fun padBounds(points: MutableList<Point>): List<Point>? {
        // With no points there is no box to fit, and the caller skips the camera move.
        if (points.size == 0) return null

        var xmin = points[0].latitude()
        var xmax = points[0].latitude()
        var ymin = points[0].longitude()
        var ymax = points[0].longitude()

        for (point in points) {
            xmin = min(xmin, point.latitude())
            ymin = min(ymin, point.longitude())

            xmax = max(xmax, point.latitude())
            ymax = max(ymax, point.longitude())
        }

        val latDiff = abs(xmax - xmin)
        val lngDiff = abs(ymax - ymin)

        val min = 0.005

        var southEast = Point.fromLngLat(ymin, xmin)
        var northWest = Point.fromLngLat(ymax, xmax)

        // Each side is pushed out by 0.005 minus half the span. For a single point at latitude 10
        // and longitude 20, both spans are 0, so the corners become (19.995, 9.995) and (20.005,
        // 10.005).
        if (latDiff < min) {
            southEast = Point.fromLngLat(southEast.longitude(), southEast.latitude() - (min - latDiff / 2))
            northWest = Point.fromLngLat(northWest.longitude(), northWest.latitude() + (min - latDiff / 2))
        }

        if (lngDiff < min) {
            southEast = Point.fromLngLat(southEast.longitude() - (min - lngDiff / 2), southEast.latitude())
            northWest = Point.fromLngLat(northWest.longitude() + (min - lngDiff / 2), northWest.latitude())
        }

        // Mutates and returns the caller's list rather than building a new one.
        points.add(southEast)
        points.add(northWest)

        return points
    }

    /* Location management */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    override fun onResume() {
        super.onResume()
        requestUpdates()
    }

    @SuppressLint("MissingPermission")
    private fun requestUpdates() {
        Timber.d("onResume: ")

        // Without location permission, no last-known fix is pushed and no updates are registered.
        if (!LocationPermissions.hasLocationPermission(requireContext())) return

        // Pushes any cached fix at once, so the view model has a location before the first live
        // update arrives.
        val lastKnown = LocationUtils.lastKnownLocation(locationManager)
        lastKnown?.let {
            onLocationChanged(it)
        }

        // Clears any earlier registration of this listener first, so each resume leaves just the
        // GPS and network requests below.
        locationManager.removeUpdates(this)
        // Asks for updates at most every 15 ms and only after 20 m of movement. Both providers
        // feed the same callback.
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            15L,
            20f,
            this
        )
        locationManager.requestLocationUpdates(
            LocationManager.NETWORK_PROVIDER,
            15L,
            20f,
            this
        )
    }

    override fun onPause() {
        super.onPause()
        // Stops updates while the fragment is not in the foreground. onResume registers them
        // again.
        locationManager.removeUpdates(this)
    }

    override fun onLocationChanged(location: Location) {
        // A fix can arrive after detach, so a missing context drops it.
        val context: Context = context ?: return

        val logMes = "Latitude: " + location.latitude + " Longitude: " + location.longitude
        Timber.d("Location changed %s", logMes)

        // Point.fromLngLat takes longitude first.
        val point = Point.fromLngLat(location.longitude, location.latitude)
        ordersViewModel.updateLocation(point)
    }

    override fun onProviderDisabled(provider: String) {
        Timber.d("onProviderDisabled")
    }

    override fun onProviderEnabled(provider: String) {
        Timber.d("onProviderEnabled")
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        Timber.d("onStatusChanged " + provider + " " + status)
    }

    /**
     * Registers the two icon names that refreshMarkers uses, then redraws with whatever points and
     * selected point are already held.
     */
    override fun onStyleLoaded(style: Style) {
        styleLoaded = true
        style.addImage("car-image", BitmapFactory.decodeResource(resources, R.drawable.custom_mark_car_32))
        style.addImage("my-location-image", BitmapFactory.decodeResource(resources, R.drawable.custom_mark_my_location))
        // Lets car and location icons draw even where they overlap, instead of being hidden.
        mapFragment?.pointAnnotationManager?.iconAllowOverlap = true
        refreshMarkers(ordersViewModel.points.value ?: emptyList(), ordersViewModel.selectedPoint.value)
    }
}
