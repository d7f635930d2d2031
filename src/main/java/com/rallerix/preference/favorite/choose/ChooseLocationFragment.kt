/*
 * Lets the user pick a location for a favorite address on a Mapbox map, either by dragging the
 * map, by asking for the device location, or by choosing a search suggestion. The view model holds
 * the current location as a LiveData, and each pick is sent to it rather than applied to the map
 * directly. The fragment observes that LiveData and flies the camera to each non-null value.
 * Device fixes arrive through LocationManager with this fragment as listener, and updates are
 * removed after the first fix. locationManager is set in onCreate, and onCreateView and
 * onDestroyView use it after that.
 */
package com.rallerix.preference.favorite.choose

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.cursoradapter.widget.SimpleCursorAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.Snackbar
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.flyTo
import com.rallerix.blu.R
import com.rallerix.data.local.settings.model.FavoriteAddress
import com.rallerix.tools.MySupportMapBoxFragment
import app.binding.FragmentChooseLocationBinding
import app.config.CameraTarget
import app.config.ZoomLevel
import app.order.Event
import logging.Logger
import navargs.ChooseLocationFragmentArgs
import app.util.LocationPermissions
import app.util.LocationUtils
import app.util.SnackbarHelper

class ChooseLocationFragment : Fragment(), LocationListener {

    private val args: ChooseLocationFragmentArgs by navArgs()
    /**
     * The factory runs on first access, which is in onCreateView, so the context and the nav args
     * are read only then.
     */
    private val viewModel: ChooseLocationViewModel by viewModels {
        ChooseLocationViewModel.ViewModelFactory(
            context?.applicationContext as Application,
            args.addressId,
            args.favoriteAddress)
    }

    /**
     * Registered as a field initializer so the launcher exists before the fragment starts. The
     * per-permission result map is only logged, and the decision is made by checking again through
     * LocationPermissions.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            Logger.d("Permission result $it")
            val permissionGranted = context?.let { LocationPermissions.hasLocationPermission(it) } ?: false
            if (permissionGranted)
                LocationUtils.requestLocation(locationManager, requireContext(), this, {
                    updateLocation(it)
                })
            else {
                SnackbarHelper.applyTheme(
                    Snackbar.make(requireView(), R.string.permission_localization_denied, Snackbar.LENGTH_LONG))
                    .show()
            }
        }

    /**
     * Null until setMap runs, and showMarker does nothing while it is null.
     */
    private var map: MapboxMap? = null
    /**
     * The lastGesture flag is shared by both callbacks. For example, when the user drags, the
     * camera-changed callback sees a gesture and sets the location to null. When the map settles,
     * lastGesture is still true, so the camera center becomes the new location. A flyTo started by
     * showMarker runs with no gesture in progress, which sets the flag to false, so its idle event
     * does not feed back into the view model.
     */
    fun setMap(mapboxMap: MapboxMap) {
        map = mapboxMap
        viewModel.location.value?.let { showMarker(it.latLng, it.zoom) }

        // Only camera moves made by a user gesture pick a new location once the map settles
        var lastGesture = false
        mapboxMap.subscribeCameraChanged {
            Logger.d("subscribtionCameraChange $it")
            lastGesture = map!!.isGestureInProgress()
            if (lastGesture)
                viewModel.updateLocation(null)
        }

        mapboxMap.subscribeMapIdle {
            Logger.d("subscribtionMapIdle $it")
            if (lastGesture)
                // Uses ZoomLevel.NO_CHANGE here, whereas device fixes in updateLocation use
                // ZoomLevel.MAX.
                viewModel.updateLocation(CameraTarget(mapboxMap.cameraState.center, ZoomLevel.NO_CHANGE))
        }
    }

    private lateinit var locationManager: LocationManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentChooseLocationBinding.inflate(layoutInflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)

        // The adapter starts on EMPTY_CURSOR and shows the "adresNazwa" column in text1.
        // selectSuggestion reads that column and also "dane", so every suggestions cursor must
        // have both columns.
        suggestionsAdapter = SimpleCursorAdapter(requireContext(),
            R.layout.adapter_adres_podpowiedzi,
            ChooseLocationViewModel.EMPTY_CURSOR,
            arrayOf("adresNazwa"),
            intArrayOf(android.R.id.text1),
            SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER)
        viewModel.suggestions.observe(viewLifecycleOwner) {
            // changeCursor closes the previous cursor when it swaps in the new one.
            suggestionsAdapter?.changeCursor(it)
            suggestionsAdapter?.notifyDataSetChanged()
        }

        // setMap is called before the location observer is registered, so the camera callbacks are
        // in place by the time the first location is shown.
        val mapView = (childFragmentManager.findFragmentById(R.id.map) as MySupportMapBoxFragment?)!!.requireView() as MapView
        setMap(mapView.mapboxMap)

        viewModel.location.observe(viewLifecycleOwner) {
            // Null values, which come from gestures in progress, leave the camera where it is.
            it ?: return@observe
            showMarker(it.latLng, it.zoom)
        }

        // Without permission the reset does nothing. A cached last-known fix is applied at once;
        // if there is none, a fresh fix is requested.
        Event.observe(viewModel.resetEvent, viewLifecycleOwner) {
            if (!LocationPermissions.hasLocationPermission(requireContext())) return@observe
            val location = LocationUtils.lastKnownLocation(locationManager)
            if (location != null) {
                onLocationChanged(location)
            } else {
                LocationUtils.requestLocation(locationManager, requireContext(), this, {
                    updateLocation(it)
                }, true)
            }
        }

        // There are three outcomes: searching with GPS on, a prompt to open the location settings
        // when GPS is off, or a permission request when permission is missing.
        Event.observe(viewModel.locateEvent, viewLifecycleOwner) {
            if (LocationPermissions.hasLocationPermission(requireContext())) {
                if (LocationUtils.isGpsEnabled(locationManager)) {
                    SnackbarHelper.applyTheme(
                        Snackbar.make(binding.root, R.string.szukanie_twojej_lokalizacji, Snackbar.LENGTH_LONG))
                        .show()
                    LocationUtils.requestLocation(locationManager, requireContext(), this, {
                        updateLocation(it)
                    })
                }
                else {
                    SnackbarHelper.setSingleLine(
                        SnackbarHelper.applyTheme(
                            Snackbar.make(binding.root, R.string.gps_disabled, Snackbar.LENGTH_LONG)
                                .setAction(R.string.przycisk_ustawnienia_lokalizacji) {
                                    openLocationSettings(it)
                                }),
                        false)
                        .show()
                }
            }
            else {
                // If neither permission needs a rationale, the request is launched directly.
                // Otherwise a dialog explains why first, and the request is launched only if the
                // user taps OK.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    permissionLauncher.launch(LocationPermissions.locationPermissions)
                } else {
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
                }
            }
        }


        Event.observe(viewModel.savedAddress, viewLifecycleOwner) { address ->
            val navController = findNavController()
            // The result is stored in the list's entry (the previous one) under "addressId" and
            // "address" before navigating, so those keys are the contract with the reader.
            navController.previousBackStackEntry?.savedStateHandle?.let {
                // The entry is skipped when there is no previous back stack entry, but the
                // navigation below still happens.
                it["addressId"] = viewModel.addressId
                it["address"] = address
            }
            navController.navigate(ChooseLocationFragmentDirections.actionToFavoriteList())
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops location callbacks once the view is gone, because updateLocation would otherwise
        // call into the view model for a view-less fragment.
        locationManager.removeUpdates(this)
    }

    /**
     * Handles one fix only: updates are removed after the first location. updateLocation also
     * removes them, which does no harm.
     */
    override fun onLocationChanged(location: Location) {
        updateLocation(location)
        locationManager.removeUpdates(this)
    }
    override fun onProviderDisabled(provider: String) {
        Logger.d("onProviderDisabled%s", provider)
    }
    override fun onProviderEnabled(provider: String) {
        Logger.d("onProviderEnabled")
    }
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        Logger.d("onStatusChanged $provider $status")
    }

    /**
     * Opens the system location-source settings so the user can switch GPS on from the snackbar
     * action.
     */
    private fun openLocationSettings(it: View) {
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_choose_location, menu)

        // The SearchView is kept in a field and given the shared adapter, so suggestions follow
        // viewModel.suggestions.
        val searchView = menu.findItem(R.id.action_search).actionView as? SearchView
        this.searchView = searchView
        searchView?.suggestionsAdapter = suggestionsAdapter
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                viewModel.search(newText)
                // Returning false leaves the SearchView's default handling in place; every
                // keystroke and every submit starts a search.
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                viewModel.search(query)
                return false
            }
        })
        searchView?.setOnSuggestionListener(object : SearchView.OnSuggestionListener {
            override fun onSuggestionSelect(position: Int): Boolean {
                selectSuggestion(position)
                // Returning true stops the SearchView from filling the query in on its own;
                // selectSuggestion sets the query itself.
                return true
            }
            override fun onSuggestionClick(position: Int): Boolean {
                selectSuggestion(position)
                return true
            }
        })
    }

    private var searchView: SearchView? = null
    private var suggestionsAdapter: SimpleCursorAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never invoked and the search view never
        // appears.
        setHasOptionsMenu(true)
        locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    private fun updateLocation(location: Location?) {
        // A fix that arrives after the fragment has detached, or a null fix, is ignored.
        if (context == null) return
        if (location == null) return

        Logger.d("Location changed%s", "Latitude: ${location.latitude} Longitude: ${location.longitude}")
        locationManager.removeUpdates(this)
        // Point takes longitude first: latitude 52.2 and longitude 21.0 become
        // Point.fromLngLat(21.0, 52.2).
        val point = Point.fromLngLat(location.longitude, location.latitude)

        viewModel.updateLocation(CameraTarget(point, ZoomLevel.MAX))
    }

    /**
     * Only moves the camera and draws no marker. The zoom comes from zoomOrDefault, with the
     * current camera zoom passed as the fallback.
     */
    private fun showMarker(point: Point, zoomLevel: ZoomLevel) {
        Logger.d("setMarkerOn: latlng-%s czyNieAktywowacLisenerOdMapy-%s", point, zoomLevel)
        val map = map ?: return
        val cameraOptions = CameraOptions.Builder()
            .center(point)
            .zoom(zoomLevel.zoomOrDefault(map.cameraState.zoom))
            .build()
        map.flyTo(cameraOptions)
    }

    private fun selectSuggestion(position: Int) {
        // A position that does not yield a Cursor, or "dane" that FavoriteAddress.fromJson cannot
        // parse, makes this a no-op. getColumnIndexOrThrow throws if either column is missing.
        val cursor = searchView?.suggestionsAdapter?.getItem(position) as? Cursor ?: return
        val name = cursor.getString(cursor.getColumnIndexOrThrow("adresNazwa"))
        val address = FavoriteAddress.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("dane"))) ?: return
        searchView?.setQuery(name,false)
        searchView?.clearFocus()
        // The query text is set without submitting and focus is cleared, so choosing a suggestion
        // does not start another search.
        viewModel.showSavedAddress(address)

    }
}
