/*
 * Shows a list of cities and corporations from a fragment-scoped view model and turns the user's
 * taps into city selection, favorite toggling or a dial intent. A loaded signal from the
 * activity-scoped view model triggers a refresh, and each new item list is pushed into the
 * adapter. Scroll requests are held back while a list is being diffed and are replayed once it
 * commits. A locate event uses the last known location if there is one, or else asks for a fix.
 * Either way the fix reaches the view model through handleLocation. When the view is torn down,
 * location updates are removed and favorites are saved.
 */
package com.rallerix.call

import android.content.Context
import android.content.Intent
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
import androidx.lifecycle.Observer
import app.binding.CallFragmentBinding
import app.cityselect.CitySelectViewModel
import app.config.AppConfigLoader
import logging.Logger
import app.main2.MainViewModel
import app.order.Event
import app.util.LocationPermissions
import app.util.LocationUtils

/**
 * Lists cities and corporations and acts as its own one-shot LocationListener for the location
 * request made when a locate event fires.
 */
class CallFragment: Fragment(), LocationListener {
    /**
     * Set in onCreate, which the fragment lifecycle runs before onCreateView and onDestroyView use
     * it.
     */
    private lateinit var locationManager: LocationManager
    private lateinit var appConfigService: AppConfigLoader

    private val mainViewModel: MainViewModel by activityViewModels()
    /**
     * Scoped to this fragment, unlike mainViewModel, which is shared with the hosting activity.
     */
    private val corpCallViewModel: CitySelectViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        locationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        appConfigService = AppConfigLoader.getInstance(requireContext())

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: CallFragmentBinding =
            CallFragmentBinding.inflate(inflater, container, false).apply {
                // Ties the layout's data bindings to the view lifecycle, so they stop updating
                // once the view is destroyed.
                lifecycleOwner = viewLifecycleOwner
                setViewModel(corpCallViewModel)
            }

        // The trailing lambda is the OnCorpCallListener. ACTION_DIAL only opens the dialer with
        // the number filled in and places no call.
        val adapter = CityCorpAdapter(
            appConfigService,
            { city -> corpCallViewModel.selectCity(city) },
            { city -> corpCallViewModel.toggleFavorite(city) },
        ) { corporation ->
            startActivity(
                Intent(
                    Intent.ACTION_DIAL,
                    Uri.fromParts(
                        "tel", corporation.telephone, null
                    )
                )
            )
        }
        binding.recyclerView.adapter = adapter
        mainViewModel.getCorporationsLoaded().observe(viewLifecycleOwner) { loaded ->
            corpCallViewModel.refresh(loaded)
        }
        // scroll events wait until a submitted list has been applied
        var isSubmitting = false
        // Kept as a value so the submit-commit callback below can call it directly, outside
        // LiveData dispatch.
        val onScrollObserver = Observer<Event<Int>?> { event ->
            if (!isSubmitting) {
                event?.handleContent { binding.recyclerView.scrollToPosition(it) }
            }
        }
        corpCallViewModel.items.observe(viewLifecycleOwner) { items ->
            isSubmitting = true
            // A null list clears the adapter. The commit callback runs after the diff is applied,
            // then passes the latest scroll event through the same observer, so a scroll that
            // arrived mid-submit targets the new positions.
            adapter.submitList(items ?: emptyList()) {
                isSubmitting = false
                onScrollObserver.onChanged(corpCallViewModel.scrollEvent.value)
            }
        }
        corpCallViewModel.scrollEvent.observe(viewLifecycleOwner, onScrollObserver)
        Event.observe(corpCallViewModel.locateEvent, viewLifecycleOwner) {
            if (LocationPermissions.hasLocationPermission(
                    requireContext()
                )
            )
                // Without location permission nothing happens. A cached location goes through
                // onLocationChanged; otherwise requestLocation registers this fragment as the
                // listener, with handleLocation as the callback and the passive provider turned
                // off.
                LocationUtils.lastKnownLocation(
                    locationManager
                )?.let {
                    onLocationChanged(it)
                } ?: LocationUtils.requestLocation(
                    locationManager,
                    requireContext(),
                    this@CallFragment,
                    { location -> handleLocation(location) },
                    usePassive = false
                )
        }


        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters any pending one-shot request so no fix is delivered after the view is gone.
        // Favorites are saved every time the view is destroyed.
        locationManager.removeUpdates(this)
        corpCallViewModel.saveFavorites()
    }

    override fun onLocationChanged(location: Location) {
        handleLocation(location)
        // Unregistering after the first fix makes the listener one-shot; doing so when nothing is
        // registered is harmless.
        locationManager.removeUpdates(this)
    }

    override fun onProviderDisabled(provider: String) {
        Logger.log("onProviderDisabled")
    }

    override fun onProviderEnabled(provider: String) {
        Logger.log("onProviderEnabled")
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        Logger.log("onStatusChanged $provider $status")
    }

    private fun handleLocation(location: Location?) {
        // Skips updates that arrive after the fragment has detached, as well as null locations.
        if (context == null) return
        if (location == null) return
        Logger.log(
            "Location changed %s",
            "Latitude: " + location.latitude + " Longitude: " + location.longitude
        )
        corpCallViewModel.updateLocation(location)
    }
}
