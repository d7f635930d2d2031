/*
 * Shows a list of cities and their corporations in which the user marks favorites, and scrolls
 * that list to the city nearest the device when the view model raises a load event. onCreateView
 * links the adapter's callbacks, list updates and scroll events to a fragment-scoped
 * CityListViewModel, and refreshes it whenever the activity-scoped MainViewModel reports loaded
 * corporations. It also turns the view model's load and favorite events into a location request
 * and a confirmation dialog. A location arrives either as the last known fix or through this
 * fragment acting as LocationListener, and both paths end in handleLocation. onCreate must set
 * locationManager before any location request, and onPause stops updates and saves the selection.
 */
package com.rallerix.favorite

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import ui.cityfilter.CityListViewModel
import com.rallerix.blu.R
import com.rallerix.data.remote.model.corporations.data.City
import com.rallerix.data.remote.model.corporations.data.Corporation
import app.binding.FavoriteCorporationsBinding
import app.order.Event
import logging.Logger
import app.main2.MainViewModel
import app.util.LocationPermissions
import app.util.LocationUtils
import java.util.function.Consumer

class FavoriteCorporationFragment : Fragment(), LocationListener {
    private val mainViewModel by activityViewModels<MainViewModel>()
    /**
     * Scoped to this fragment, unlike mainViewModel, which is shared with the activity.
     */
    private val corporationViewModel by viewModels<CityListViewModel>({ this })
    private lateinit var locationManager: LocationManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FavoriteCorporationsBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            setViewModel(corporationViewModel)
        }
        fun toggleCity(city: City) = corporationViewModel.toggleCity(city)
        fun toggleCityExpanded(city: City) = corporationViewModel.toggleCityExpanded(city)
        fun toggleCorporation(corporation: Corporation) =
            corporationViewModel.toggleCorporation(corporation)

        val adapter = CityCorporationAdapter(::toggleCityExpanded, ::toggleCity, ::toggleCorporation)
        binding.corporationList.adapter = adapter
        mainViewModel.getCorporationsLoaded().observe(viewLifecycleOwner) { loaded ->
            corporationViewModel.refresh(loaded)
        }
        // Scroll requests are ignored while the adapter is applying a new list
        var submitting = false
        // Scroll events are consumed through handleContent, and the observer does nothing while
        // the adapter is still diffing, because positions in the old list would be wrong.
        val scrollObserver = Observer<Event<Int>?> { popped ->
            if (!submitting && popped != null)
                popped.handleContent { adapterPos ->
                    binding.corporationList.scrollToPosition(adapterPos)
                }
        }
        corporationViewModel.listItems.observe(viewLifecycleOwner) { items ->
            submitting = true
            // A null list is shown as empty. The commit callback clears the flag and then runs the
            // observer on the current scrollEvent value, so a request that arrived mid-submit is
            // applied to the new positions.
            adapter.submitList(items ?: listOf()) {
                submitting = false
                scrollObserver.onChanged(corporationViewModel.scrollEvent.value)
            }
        }
        corporationViewModel.scrollEvent.observe(viewLifecycleOwner, scrollObserver)

        // Does nothing without location permission. A last known fix is handled at once through
        // onLocationChanged; otherwise a fresh location is requested, with this fragment as
        // listener and handleLocation as callback.
        fun requestLocation(v: Unit) {
            val ctx = requireContext()
            if (!LocationPermissions.hasLocationPermission(ctx)) {
                return
            }
            val lastKnown = LocationUtils.lastKnownLocation(locationManager)
            if (lastKnown != null) {
                onLocationChanged(lastKnown)
            } else {
                LocationUtils.requestLocation(
                    locationManager,
                    requireContext(),
                    this,
                    Consumer { location -> handleLocation(location) }
                )
            }
        }

        // The flag picks the message text. OK passes its inverse to toggleAllCorporations, e.g.
        // noFavorites true calls toggleAllCorporations(false). Cancel only dismisses the dialog.
        fun showConfirmDialog(noFavorites: Boolean) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.ulubione_korporacje)
                .setMessage(if (noFavorites)
                    R.string.potwierdzenie_ulubione_korporacje_none
                else
                    R.string.potwierdzenie_ulubione_korporacje_all
                )
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    corporationViewModel.toggleAllCorporations(!noFavorites)
                }
                .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }

        Event.observe(corporationViewModel.loadEvent, viewLifecycleOwner, ::requestLocation)
        Event.observe(corporationViewModel.favoriteEvent, viewLifecycleOwner, ::showConfirmDialog)
        return binding.root
    }

    /**
     * Returns early when the fragment is detached (no context) or no location was found. Otherwise
     * it asks the view model to scroll to the nearest city.
     */
    private fun handleLocation(location: Location?) {
        if (context == null) {
            return
        }
        if (location == null) {
            return
        }
        Logger.debug("Location changed %s", "Latitude: " + location.latitude + " Longitude: " + location.longitude)
        corporationViewModel.scrollToNearestCity(location)
    }

    /**
     * Removes this listener so no update reaches a paused fragment. It also saves the current
     * selection.
     */
    override fun onPause() {
        super.onPause()
        locationManager.removeUpdates(this)
        corporationViewModel.saveSelection()
        mainViewModel.clearNewCorps()
    }

    /**
     * Unregisters after the first fix, so each request yields a single location.
     */
    override fun onLocationChanged(location: Location) {
        handleLocation(location)
        locationManager.removeUpdates(this)
    }

    override fun onProviderDisabled(provider: String) {
        Logger.debug("onProviderDisabled")
    }

    override fun onProviderEnabled(provider: String) {
        Logger.debug("onProviderEnabled")
    }

    override fun onStatusChanged(
        provider: String,
        status: Int,
        extras: Bundle
    ) {
        Logger.debug("onStatusChanged $provider $status")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialises the lateinit manager that requestLocation, onLocationChanged and onPause
        // depend on.
        locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_glowna_ulubione_korporacje, menu)
        val item = menu.findItem(R.id.action_polub)
        // Keeps the star item in step with noFavorites: false shows the filled star and the "all"
        // title, true shows the empty star and the "none" title. A null item is skipped.
        corporationViewModel.noFavorites.observe(viewLifecycleOwner) { noFavorites: Boolean ->
            item?.setIcon(
                if (!noFavorites) R.drawable.ic_star_actionbartext_48dp else R.drawable.ic_star_empty_white_48dp
            )
            item?.setTitle(
                if (!noFavorites) R.string.ulubione_korporacje_all else R.string.ulubione_korporacje_none
            )
        }
    }

    /**
     * The star only posts the favorite state. The view model's favoriteEvent then opens the
     * confirmation dialog observed in onCreateView.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_polub) {
            corporationViewModel.postFavoriteState()
        }
        return super.onOptionsItemSelected(item)
    }
}
