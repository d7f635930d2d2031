/*
 * Runs the order screen on top of BaseMapFragment. It gives the base class its OrderViewModel's
 * address manager, sets up the two address buttons, and turns the view model's one-shot events
 * into dialogs, snackbars and navigation. Order, estimate and address-selection events pass
 * through a confirmation dialog whose OK button calls back into the view model, and the view
 * model's later events navigate onward with a Bundle. Locations, the last known one at setup and
 * each later update, reach the view model as points.
 */
package com.rallerix.order.create

import android.app.Application
import android.location.Location
import android.os.SystemClock
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.map.BaseMapFragment
import app.map.ButtonSettings
import app.map.OrderViewModel as AddressViewModel
import app.order.Event
import app.order.OrderToCheck
import app.util.LocationUtils
import app.util.SnackbarHelper
import com.google.android.material.snackbar.Snackbar
import com.mapbox.geojson.Point
import com.rallerix.blu.R
import com.rallerix.models.ConfirmOrderParams
import com.rallerix.models.OrderParams
import estimate.EstimateState

/**
 * The order screen: the pickup form over the map, then the path the config's estimateState picks
 * (order now, estimate, or order with a destination).
 */
class OrderFragment : BaseMapFragment() {

    /**
     * The view model is created lazily through the factory, which gets the application context and
     * the optional orderParams argument; a missing argument reaches the factory as null.
     */
    private val viewModel: OrderViewModel by viewModels {
        OrderViewModel.ViewModelFactory(
            context?.applicationContext as Application,
            arguments?.getParcelable<OrderParams>("orderParams"),
        )
    }

    override val orderViewModel: AddressViewModel
        get() = viewModel.addressManager

    override fun initViews() {
        widoki.paymentNote = getString(R.string.adres_odbioru)
        // The third ButtonSettings argument is true only when orderParamsEstimateState is
        // ESTIMATE_AND_ORDER, while the destination button always gets true.
        widoki.pickupAddress = ButtonSettings(getString(R.string.wycena_przejazdu), viewModel::estimate,
            viewModel.orderParamsEstimateState == EstimateState.ESTIMATE_AND_ORDER)
        widoki.destinationAddress = ButtonSettings(getString(R.string.dalej), viewModel::proceed, true)
    }

    override fun navigateToAddAddress() =
        findNavController().navigate(R.id.action_fragmentOrder_to_fragmentFavoriteList)

    override fun setupViews() {
        // The user's last known place, for the distance check before ordering.
        LocationUtils.lastKnownLocation(menedzerLokalizacji)?.let { updateUserLocation(it) }
        Event.observe(viewModel.errorEvent, viewLifecycleOwner) {
            SnackbarHelper.applyTheme(
                Snackbar.make(widoki.root, R.string.error_no_ulubione, Snackbar.LENGTH_LONG)
                    .setAction(R.string.ulubione_korporacje_n) {
                        findNavController().navigate(R.id.action_fragmentOrder_to_fragmentFavoriteCorporations)
                    }
            ).show()
        }
        // A pickup far from the user is confirmed before the flow goes on.
        Event.observe(viewModel.orderEvent, viewLifecycleOwner) { confirmFarAddress(it, viewModel::prepOrderTask) }
        Event.observe(viewModel.estimateEvent, viewLifecycleOwner) { confirmFarAddress(it, viewModel::requestEstimateAddress) }
        Event.observe(viewModel.selectAddressEvent, viewLifecycleOwner) { confirmFarAddress(it, viewModel::requestDestination) }
        Event.observe(viewModel.estimateAddressEvent, viewLifecycleOwner) {
            findNavController().navigate(R.id.action_fragmentOrder_to_fragmentEstimateAddress, bundleOf("orderParams" to it))
        }
        Event.observe(viewModel.selectDestinationEvent, viewLifecycleOwner) {
            // The key orderParams must match what the target screen reads;
            // FragmentAdresDocelowyArgs.fromBundle throws if it is missing.
            findNavController().navigate(R.id.action_fragmentOrder_to_fragmentZamowienieAdresDocelowy, bundleOf("orderParams" to it))
        }
        Event.observe(viewModel.orderCreator.waitingTimeResult, viewLifecycleOwner) {
            // The it!! throws if waitingTimeResult carries null. SystemClock.uptimeMillis counts
            // from boot and ignores wall-clock changes, so the stamp is comparable only with other
            // uptimeMillis readings. The key matches what ConfirmOrderFragmentArgs reads.
            findNavController().navigate(
                R.id.action_fragmentOrder_to_fragmentConfirmOrder,
                bundleOf("confirmOrderParams" to ConfirmOrderParams(it!!, SystemClock.uptimeMillis()))
            )
        }
        Event.observe(viewModel.orderCreator.chooseCorporationParams, viewLifecycleOwner) {
            findNavController().navigate(R.id.action_fragmentOrder_to_fragmentChooseCorporation, bundleOf("params" to it))
        }
        Event.observe(viewModel.orderCreator.errorMessage, viewLifecycleOwner) {
            PrzygotujZlecenie.showErrorSnackbar(it, view, context)
        }
    }

    /**
     * The dialog is always shown for these events. Cancel only dismisses it, so next is never
     * called and the flow stops there.
     */
    private fun confirmFarAddress(order: OrderToCheck, next: (OrderToCheck) -> Unit) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.information)
            .setMessage(R.string.adres_daleko_od_lokalizacji)
            .setPositiveButton(android.R.string.ok) { _, _ -> next(order) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun updateLocation(location: Location?) {
        super.updateLocation(location)
        // The base class handles the location first; only a non-null location is forwarded to the
        // view model.
        location?.let { updateUserLocation(it) }
    }

    /**
     * Point.fromLngLat takes longitude first, so latitude 52.2 and longitude 21.0 become the point
     * (21.0, 52.2).
     */
    private fun updateUserLocation(location: Location) =
        viewModel.setCurrentLocation(Point.fromLngLat(location.longitude, location.latitude))
}
