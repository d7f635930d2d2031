/*
 * Runs the map screen where the user picks a target address for a price estimate, on top of
 * BaseMapFragment. The view model is built from this screen's navigation arguments, and its
 * address manager serves as the base class's order view model, so map state lives in the view
 * model. initViews turns the two address buttons into back and next actions on the view model.
 * setupViews subscribes to the view model's one-shot streams and maps each one to a dialog, a
 * snackbar, a navigation or a forced login.
 */
package com.rallerix.order.estimate.address

import android.app.Application
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.estimate.args.EstimateAddressFragmentArgs
import app.order.Event
import app.map.BaseMapFragment
import app.map.ButtonSettings
import app.map.OrderViewModel
import app.util.SnackbarHelper
import com.google.android.material.snackbar.Snackbar
import com.rallerix.MonitorService
import com.rallerix.blu.R
import com.rallerix.models.EstimateListParams

class EstimateAddressFragment : BaseMapFragment() {

    private val args: EstimateAddressFragmentArgs by navArgs()

    /**
     * The factory runs lazily on first access to viewModel, so args and the application context
     * are read then, not when the fragment is constructed.
     */
    private val viewModel: EstimateAddressViewModel by viewModels {
        EstimateAddressViewModel.EstimateAddressViewModelFactory(
            context?.applicationContext as Application,
            args.orderParams,
        )
    }

    /**
     * BaseMapFragment works through this property, so the map and the view model share one address
     * manager.
     */
    override val orderViewModel: OrderViewModel
        get() = viewModel.addressManager

    override fun setupViews() {
        // Every subscription is tied to viewLifecycleOwner, so it stops when the fragment's view
        // is destroyed.
        Event.observe(viewModel.error, viewLifecycleOwner) {
            showMessage(it)
        }
        Event.observe(viewModel.dismiss, viewLifecycleOwner, ::navigateToOrder)
        Event.observe(
            viewModel.estimates,
            viewLifecycleOwner,
            ::navigateToEstimateList
        )
        // The Boolean payload picks which of two snackbars showFavoriteCorporationsError shows.
        Event.observe(viewModel.noFavoriteCorp, viewLifecycleOwner, ::showFavoriteCorporationsError)
        Event.observe(viewModel.sessionExpired, viewLifecycleOwner, ::openLogin)
    }

    override fun navigateToAddAddress() {
        findNavController().navigate(EstimateAddressFragmentDirections.toFavoriteList())
    }

    override fun initViews() {
        widoki.paymentNote = getString(R.string.adres_docelowy)
        // The pickup and destination button slots are reused as back and next buttons: back calls
        // onDismiss and next calls estimate.
        widoki.pickupAddress = ButtonSettings(getString(R.string.wstecz), viewModel::onDismiss, true)
        widoki.destinationAddress = ButtonSettings(getString(R.string.dalej), viewModel::estimate, true)
    }

    /**
     * The Unit parameter is unused and lets the method serve as the observer for a Unit event.
     */
    private fun navigateToOrder(unit: Unit) {
        findNavController().navigate(EstimateAddressFragmentDirections.toOrder())
    }

    private fun navigateToEstimateList(params: EstimateListParams) {
        findNavController().navigate(EstimateAddressFragmentDirections.toEstimateList(params))
    }

    /**
     * When flag is true, only the message is shown. When it is false, the snackbar also gets an
     * action that opens the favorite corporations screen.
     */
    private fun showFavoriteCorporationsError(flag: Boolean) {
        if (flag) {
            val snackbar = Snackbar.make(
                widoki.root,
                R.string.error_10_no_ulubione_korporacje,
                Snackbar.LENGTH_LONG
            )
            SnackbarHelper.setSingleLine(SnackbarHelper.applyTheme(snackbar), false).show()
        } else {
            val snackbar = Snackbar.make(widoki.root, R.string.error_no_ulubione, Snackbar.LENGTH_LONG)
                .setAction(R.string.ulubione_korporacje_n) { navigateToFavoriteCorporations(it) }
            SnackbarHelper.setSingleLine(SnackbarHelper.applyTheme(snackbar), false).show()
        }
    }

    private fun navigateToFavoriteCorporations(view: View) {
        findNavController().navigate(EstimateAddressFragmentDirections.toFavoriteCorporations())
    }

    /**
     * Handles the sessionExpired event by handing off to MonitorService, which clears the session
     * and opens login.
     */
    private fun openLogin(unit: Unit) {
        MonitorService.clearSessionAndOpenLogin(requireContext())
    }

    /**
     * Shows an error text in a dialog titled with the app name; OK only dismisses it.
     */
    private fun showMessage(message: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.nazwa_aplikacji)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
