/*
 * Shows the current orders and turns row clicks into cancel, call and expand actions. Orders come
 * from the activity-scoped MainViewModel and are handed to CurrentOrdersViewModel. Its grouped
 * list, driver numbers and loading flag are then pushed into CurrentOrderAdapter. One-off results
 * from the view model (a dial request, cancel success, error text, re-login and dismissal) are
 * observed with Event.observe and turned into a dialer intent, snackbars, a service update or
 * navigation. Every observer is tied to viewLifecycleOwner, so each one stops when the view is
 * destroyed and is registered again on the next onCreateView.
 */
package com.rallerix.current.order

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.rallerix.MonitorService
import com.rallerix.blu.R
import app.order.CurrentOrderWrapper
import app.order.Event
import app.binding.FragmentCurrentOrdersBinding
import app.main2.MainViewModel
import current.order.CurrentOrdersViewModel
import app.util.SnackbarHelper

class CurrentOrdersFragment : Fragment() {

  private val ordersViewModel: CurrentOrdersViewModel by viewModels()
  /**
   * Shared with the host activity, so unfinishedOrders outlives this view and is re-read each time
   * it is created.
   */
  private val mainViewModel: MainViewModel by activityViewModels()

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    val binding =
        FragmentCurrentOrdersBinding.inflate(inflater, container, false).apply {
          // Setting the lifecycle owner lets LiveData expressions in the layout keep the view
          // updated; without it they are bound only once.
          lifecycleOwner = viewLifecycleOwner
          viewModel = ordersViewModel
        }

    val adapter =
        CurrentOrderAdapter(
            onCancelClick = ::showCancelConfirmation,
            onCallClick = ::callDriver,
            onToggleClick = ::toggleOrderOpen)
    binding.recyclerView.adapter = adapter

    // The adapter is filled only through this chain: orders go into ordersViewModel, and the rows
    // shown come back from its groupedOrders.
    mainViewModel.getCurrentOrders().observe(viewLifecycleOwner) { orders ->
      ordersViewModel.setOrders(orders)
    }

    ordersViewModel.groupedOrders.observe(viewLifecycleOwner) {
      // A null list is shown as an empty list instead of being ignored.
      adapter.submitList(it.orEmpty())
    }

    ordersViewModel.driverNumbers.observe(viewLifecycleOwner) {
      adapter.setAllowedPhoneNumbers(it)
    }

    ordersViewModel.loading.observe(viewLifecycleOwner) { adapter.setCanClick(it) }
    Event.observe(ordersViewModel.dialEvent, viewLifecycleOwner) { dialPhone(it) }
    Event.observe(ordersViewModel.cancelSuccess, viewLifecycleOwner) { showCancelSuccess(binding) }
    Event.observe(ordersViewModel.errorMessage, viewLifecycleOwner) {
      showSnackbarMessage(binding, it)
    }
    Event.observe(ordersViewModel.reauthEvent, viewLifecycleOwner) { openLogin() }
    Event.observe(ordersViewModel.dismissEvent, viewLifecycleOwner) { navigateToOrders() }

    return binding.root
  }

  /**
   * Cancelling takes two steps: nothing is sent to the view model unless the user presses OK.
   */
  private fun showCancelConfirmation(item: CurrentOrderWrapper) {
    AlertDialog.Builder(requireContext())
        .setTitle(android.R.string.cancel)
        .setMessage(R.string.potwierdzenie_anulowania)
        .setNegativeButton(android.R.string.cancel, ::dismissDialog)
        .setPositiveButton(android.R.string.ok) { di, i -> confirmCancel(item, di, i) }
        .show()
  }

  private fun dismissDialog(di: DialogInterface, i: Int) {
    di.cancel()
  }

  /**
   * The cancel request is made before the dialog closes; the button index i is not used.
   */
  private fun confirmCancel(item: CurrentOrderWrapper, di: DialogInterface, i: Int) {
    ordersViewModel.cancel(item)
    di.cancel()
  }

  private fun callDriver(item: CurrentOrderWrapper) {
    ordersViewModel.postDial(item.carPhoneNumber)
  }

  private fun toggleOrderOpen(item: CurrentOrderWrapper) {
    ordersViewModel.toggleSelection(item)
  }

  /**
   * ACTION_DIAL opens the dialer with the number filled in and leaves the call to the user.
   * fromParts sets the number as the scheme-specific part of a tel: URI.
   */
  private fun dialPhone(phone: String) {
    val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null))
    startActivity(intent)
  }

  private fun showCancelSuccess(binding: FragmentCurrentOrdersBinding) {
    // If the fragment is no longer attached there is no context, so neither the snackbar nor the
    // service update happens.
    val context = context ?: return
    val snackbar =
        Snackbar.make(binding.root, R.string.anulowanie_ok, Snackbar.LENGTH_LONG)
    SnackbarHelper.applyTheme(snackbar).show()
    // After a successful cancel, MonitorService is started in the foreground with the
    // ACTION_UPDATE extra.
    val service = Intent(context, MonitorService::class.java)
    service.putExtra("ACTION", "ACTION_UPDATE")
    ContextCompat.startForegroundService(context, service)
  }

  private fun showSnackbarMessage(binding: FragmentCurrentOrdersBinding, message: String) {
    val snackbar =
        Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG)
    SnackbarHelper.applyTheme(snackbar).show()
  }

  private fun openLogin() {
    MonitorService.clearSessionAndOpenLogin(requireContext())
  }

  private fun navigateToOrders() {
    val action =
        CurrentOrdersDirections.actionToCurrentOrdersMap()
    findNavController().navigate(action)
  }
}
