/*
 * Shows the destination-address step on the base map screen, with a back button and a next button
 * bound to the view model. The view model is created from the order parameters in the navigation
 * arguments and supplies the address manager that the base class works on. setupViews turns the
 * checker's waiting time, corporation choice and error results, and the back event, into a
 * navigation or a snackbar.
 */
package com.rallerix.order.create.adresDocelowy

import android.app.Application
import android.os.SystemClock
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import args.FragmentAdresDocelowyArgs
import com.rallerix.blu.R
import com.rallerix.models.ConfirmOrderParams
import com.rallerix.order.create.PrzygotujZlecenie
import app.map.BaseMapFragment
import app.map.ButtonSettings
import app.map.OrderViewModel
import app.order.Event

class FragmentAdresDocelowy : BaseMapFragment() {
    private val navArgs: FragmentAdresDocelowyArgs by navArgs()
    /**
     * viewModels keeps one instance for this fragment across configuration changes; the factory
     * lambda runs only when that instance is first created.
     */
    private val viewModel: DestinationAddressViewModel by viewModels {
        val application = context?.applicationContext as Application
        DestinationAddressViewModel.DestinationViewModelFactory(application, navArgs.orderParams)
    }

    /**
     * The base map fragment works on the view model's address manager, so that state lasts as long
     * as the view model.
     */
    override val orderViewModel: OrderViewModel
        get() = viewModel.addressManager

    /**
     * The pickup-address slot holds the back button, bound to emitBack, and the
     * destination-address slot holds the next button, bound to submitOrder.
     */
    override fun initViews() {
        widoki.paymentNote = getString(R.string.adres_docelowy)
        widoki.pickupAddress =
            ButtonSettings(
                getString(R.string.wstecz),
                viewModel::emitBack,
                true)
        widoki.destinationAddress =
            ButtonSettings(
                getString(R.string.dalej),
                viewModel::submitOrder,
                true)
    }

    /**
     * Opens the favourites list through the action defined in NavigationActions.
     */
    override fun navigateToAddAddress() =
        findNavController().navigate(NavigationActions.toFavoriteList())

    override fun setupViews() {
        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed. The
        // waiting time must be non-null, and it is paired with the uptime read at the moment the
        // result is handled.
        Event.observe(viewModel.orderCreator.waitingTimeResult, viewLifecycleOwner) { waitingTime ->
            findNavController().navigate(
                NavigationActions.toConfirmOrder(
                    ConfirmOrderParams(
                        waitingTime!!,
                        SystemClock.uptimeMillis()
                    )
                )
            )
        }

        Event.observe(viewModel.orderCreator.chooseCorporationParams, viewLifecycleOwner) {
            // The event must carry non-null corporation parameters, which go to the
            // choose-corporation screen.
            findNavController().navigate(NavigationActions.toChooseCorporation(it!!))
        }

        Event.observe(viewModel.orderCreator.errorMessage, viewLifecycleOwner) {
            // The message is shown as a snackbar on this fragment's view.
            PrzygotujZlecenie.showErrorSnackbar(it, view, context)
        }

        Event.observe(viewModel.backEvent, viewLifecycleOwner) {
            // Goes to the order screen through a navigation action rather than popping the back
            // stack.
            findNavController().navigate(NavigationActions.toOrder())
        }
    }
}
