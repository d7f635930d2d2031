/*
 * Shows a Mapbox map and turns one-shot events from a fragment-scoped screen view model into
 * dialogs, navigation, dialer intents and location or permission requests, while an
 * activity-scoped view model supplies current orders. Location fixes arrive from the permission
 * callback, from last-known lookups or from LocationUtils requests, and updateLocation passes them
 * to the screen model as a CameraTarget. Separately, every non-null selectedLocation value makes
 * placeMarker fly the camera there. Map gestures push the other way: a gesture clears the screen
 * model's current location, and when the map goes idle the new center is reported with
 * ZoomLevel.NO_CHANGE. locationManager is set in onCreate, before any view callback uses it, and
 * listener updates are removed after the first fix and in onDestroyView.
 */
package com.rallerix.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.binding.MainFragmentBinding
import app.config.CameraTarget
import app.config.ZoomLevel
import app.order.Event
import logging.Logger
import app.main2.MainViewModel
import app.main.MainViewModel as MainScreenViewModel
import app.util.FavoriteAddressDialog
import app.util.LocationPermissions
import app.util.LocationUtils
import app.util.SnackbarHelper
import com.google.android.material.snackbar.Snackbar
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.flyTo
import com.rallerix.MonitorService
import com.rallerix.blu.R
import com.rallerix.tools.MySupportMapBoxFragment

/**
 * Implements LocationListener so the fragment itself can be passed to
 * LocationUtils.requestLocation and later detached with removeUpdates(this).
 */
class MainFragment : Fragment(), LocationListener {

    /**
     * Scoped to the host activity, so the instance is shared with other fragments of that
     * activity.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * The ownerProducer returning this scopes the model to this fragment, which is the same as the
     * default viewModels() owner.
     */
    private val mainScreenViewModel: MainScreenViewModel by viewModels(ownerProducer = { this })

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, before it is started, as the Activity Result API requires.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        Logger.log("Permission result $result")

        // Permission is re-checked through LocationPermissions instead of reading the result map;
        // a detached fragment with no context counts as denied.
        val isPermissionGranted = context?.let { LocationPermissions.hasLocationPermission(it) }
                ?: false

        if (isPermissionGranted) {
            // A cached fix is used first, and onLocationChanged then removes updates; only when
            // none exists is a fresh request started.
            LocationUtils.lastKnownLocation(locationManager)?.also(::onLocationChanged)
                ?: LocationUtils.requestLocation(
                    locationManager,
                    requireContext(),
                    this,
                    { updateLocation(it) },
                    true
                )
        } else {
            SnackbarHelper.applyTheme(
                Snackbar.make(
                    requireView(),
                    R.string.permission_localization_denied,
                    Snackbar.LENGTH_LONG
                )
            ).show()
        }
    }

    /**
     * Stays null until onMapReady runs; placeMarker returns early while it is null.
     */
    private var mapboxMap: MapboxMap? = null

    private lateinit var locationManager: LocationManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set here because the permission callback and the view events below all read this
        // lateinit field, which would throw if it were still unset.
        locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = MainFragmentBinding.inflate(inflater, container, false)

        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = mainScreenViewModel

        // The !! throws if the layout has no child with id map, or if that child is not a
        // MySupportMapBoxFragment.
        val mapFragment =
            (childFragmentManager.findFragmentById(R.id.map) as? MySupportMapBoxFragment)!!

        // requireView throws unless the child fragment's view already exists at this point.
        val mapView: MapView = mapFragment.requireView() as MapView

        // Called synchronously so the map is stored and subscribed before the selectedLocation
        // observer below can call placeMarker.
        onMapReady(mapView.mapboxMap)

        mainViewModel.getCurrentOrders().observe(viewLifecycleOwner) {
            mainScreenViewModel.updateCurrentOrders(it)
        }

        mainScreenViewModel.selectedLocation.observe(viewLifecycleOwner) {
            // Null values are skipped and leave the camera where it is.
            it ?: return@observe
            placeMarker(it.latLng, it.zoom)
        }

        Event.observe(mainScreenViewModel.favoriteAddresses, viewLifecycleOwner) {
            // The listener selects the tapped address; the positive button opens the favorites
            // list, so addresses can be added there.
            FavoriteAddressDialog(
                context = requireContext(),
                adresy = it
            ).setItemListener { _, adres, _ ->
                mainScreenViewModel.selectFavoriteAddress(adres)
            }.setMessage(R.string.brak_zdefiniowanych_adresow)
                .setPositiveLabel(R.string.dodaj)
                .setPositiveListener { _, _ ->
                    findNavController().navigate(MainFragmentDirections.actionToFavoriteList())
                }
                .show()
        }

        Event.observe(mainScreenViewModel.openSearchEvent, viewLifecycleOwner) {
            val context = requireContext()
            // With permission and GPS on, a hint is shown and a fix requested; with GPS off, a
            // snackbar offers the location settings; without permission, a rationale dialog or a
            // direct request follows.
            if (LocationPermissions.hasLocationPermission(context)) {
                if (LocationUtils.isGpsEnabled(locationManager)) {
                    SnackbarHelper.applyTheme(
                        Snackbar.make(
                            binding.root,
                            R.string.szukanie_twojej_lokalizacji,
                            Snackbar.LENGTH_LONG
                        )
                    ).show()
                    // Unlike the init and permission paths, this skips the last-known fix and
                    // omits the final argument, so a new fix is always requested.
                    LocationUtils.requestLocation(locationManager, requireContext(), this, {
                        updateLocation(it)
                    })
                } else {
                    SnackbarHelper.setSingleLine(
                        SnackbarHelper.applyTheme(
                            Snackbar.make(binding.root, R.string.gps_disabled, Snackbar.LENGTH_LONG)
                                .setAction(R.string.przycisk_ustawnienia_lokalizacji) {
                                    // Opens the system location settings screen.
                                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                                }
                        ),
                        false
                    ).show()
                }
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
            ) {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.permission_title)
                    .setMessage(R.string.permission_localization_needed)
                    .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        val permissions = LocationPermissions.locationPermissions
                        permissionLauncher.launch(permissions)
                    }
                    .show()
            } else {
                val permissions = LocationPermissions.locationPermissions
                permissionLauncher.launch(permissions)
            }
        }

        Event.observe(mainScreenViewModel.initEvent, viewLifecycleOwner) {
            val context = requireContext()
            // Same permission branches as the search event, but without a GPS check and preferring
            // the last-known fix.
            if (LocationPermissions.hasLocationPermission(context)) {

                LocationUtils.lastKnownLocation(locationManager)?.also(::onLocationChanged)
                    ?: LocationUtils.requestLocation(locationManager, requireContext(), this, {
                        updateLocation(it)
                    }, true)

            } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
            ) {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.permission_title)
                    .setMessage(R.string.permission_localization_needed)
                    .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        permissionLauncher.launch(LocationPermissions.locationPermissions)
                    }
                    .show()
            } else {
                permissionLauncher.launch(LocationPermissions.locationPermissions)
            }
        }

        Event.observe(mainScreenViewModel.orderParams, viewLifecycleOwner) {
            // Passes the event payload to the order screen as its argument.
            findNavController().navigate(MainFragmentDirections.actionToOrder(it))
        }

        Event.observe(mainScreenViewModel.phoneNumber, viewLifecycleOwner) {
            // TextUtils.isEmpty is true for both null and "", and either case opens the in-app
            // call screen instead of the dialer.
            if (!TextUtils.isEmpty(it)) {
                startActivity(
                    Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", it, null))
                )
            } else {
                findNavController().navigate(MainFragmentDirections.actionToCall())
            }
        }

        Event.observe(mainScreenViewModel.openCurrentOrdersEvent, viewLifecycleOwner) {
            findNavController().navigate(MainFragmentDirections.actionToCurrentOrders())
        }

        Event.observe(mainScreenViewModel.openPaymentSettingsEvent, viewLifecycleOwner) {
            findNavController().navigate(MainFragmentDirections.actionToPaymentSettings())
        }

        Event.observe(mainScreenViewModel.sessionExpiredEvent, viewLifecycleOwner) {
            // Clears the session and opens login.
            MonitorService.clearSessionAndOpenLogin(requireContext())
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops any request still pending, so no fix reaches this fragment after its view is gone.
        locationManager.removeUpdates(this)

    }

    /**
     * Stores the map, restores any previously selected camera target, and subscribes to camera and
     * idle events; these two events share one local flag that tracks whether the last camera
     * change came from a user gesture.
     */
    fun onMapReady(mapboxMap: MapboxMap) {

        this.mapboxMap = mapboxMap

        // czy ostatnia zmiana kamery byla wywolana gestem uzytkownika
        var ostatniaZmianaPrzezGest = false

        // jelsi poprzednio ustawiona jakas lokacja i wracamy do niej to ustaw
        mainScreenViewModel.selectedLocation.value?.also { target ->
            val cameraOptions = CameraOptions.Builder()
                .center(target.latLng)
                .zoom(
                    target.getClampedZoom().zoomOrDefault(this.mapboxMap!!.cameraState.zoom)
                )
                .build()
            // Applied instantly rather than animated, so the restored position shows at once.
            this.mapboxMap!!.setCamera(cameraOptions)
        }

        this.mapboxMap!!.subscribeCameraChanged {
            Logger.log("subscribtionCameraChange $it")

            // Overwritten on every camera change, so a later programmatic flyTo resets it to false
            // and the following idle event reports nothing.
            ostatniaZmianaPrzezGest = this.mapboxMap!!.isGestureInProgress()

            if (ostatniaZmianaPrzezGest) {
                // While the user drags, the current location is cleared.
                mainScreenViewModel.setCurrentLocation(null)
            }
        }

        this.mapboxMap!!.subscribeMapIdle {

            Logger.log("subscribtionMapIdle $it")

            if (ostatniaZmianaPrzezGest) {
                // Once idle after a gesture, the visible center is reported; NO_CHANGE keeps the
                // current zoom instead of forcing one.
                mainScreenViewModel.setCurrentLocation(
                    CameraTarget(
                        latLng = mapboxMap.cameraState.center,
                        ZoomLevel.NO_CHANGE
                    )
                )
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so payment settings are checked again whenever the screen returns
        // to the foreground.
        mainScreenViewModel.checkPaymentSettings()
    }

    /**
     * Handles a single fix: after updating, the listener is removed, so later fixes are ignored
     * until a new request.
     */
    override fun onLocationChanged(location: Location) {
        updateLocation(location)
        locationManager.removeUpdates(this)
    }

    /**
     * Provider changes are only logged.
     */
    override fun onProviderDisabled(provider: String) {
        Logger.log(
            "onProviderDisabled%s", provider
        )
    }

    override fun onProviderEnabled(provider: String) {
        Logger.log(
            "onProviderEnabled"
        )
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        Logger.log(
            "onStatusChanged %s %s", provider, status
        )
    }

    private fun updateLocation(location: Location?) {
        // Returns quietly if the fragment is detached or the fix is null.
        context ?: return

        location ?: return

        Logger.log(
            "Location changed prov: %s lat: %s Long: %s Alt: %s",
            location.provider,
            location.latitude,
            location.longitude,
            location.altitude,
        )

        // GeoJSON order is longitude first: latitude 52.23 and longitude 21.01 become
        // fromLngLat(21.01, 52.23).
        val latLng = Point.fromLngLat(location.longitude, location.latitude)

        // A device fix asks for ZoomLevel.MAX, unlike a gesture-reported center, which keeps the
        // zoom.
        mainScreenViewModel.setCurrentLocation(
            CameraTarget(
                latLng,
                ZoomLevel.MAX
            )
        )

    }

    private fun placeMarker(latLng: Point, zoomLevel: ZoomLevel) {

        Logger.log(
            "setMarkerOn: latlng-%s czyNieAktywowacLisenerOdMapy-%s",
            latLng,
            zoomLevel
        )

        // Shadows the field with a non-null local; nothing happens before the map is ready.
        val mapboxMap = mapboxMap ?: return

        val cameraOptions = CameraOptions.Builder()
            .center(latLng)
            .zoom(zoomLevel.zoomOrDefault(mapboxMap.cameraState.zoom))
            .build()

        // Animated, so its camera changes report no gesture in progress and leave the gesture flag
        // false.
        mapboxMap.flyTo(cameraOptions)
    }

}
