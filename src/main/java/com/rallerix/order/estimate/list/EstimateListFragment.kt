/*
 * Hosts the estimate list screen: it builds the view model from the navigation arguments, fills
 * the adapter once with the view model's estimates and routes row clicks into createOrder. The
 * view model answers through LiveData and Event streams, all observed with the view lifecycle.
 * Nearly every handler leaves the screen for the order form, the address form, the confirmation
 * step or the current orders list. Errors and the no-internet case also show a snackbar through
 * showMessage.
 */
package com.rallerix.order.estimate.list

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.args.EstimateListFragmentArgs
import app.binding.FragmentEstimateListBinding
import app.config.AppConfigLoader
import app.order.EstimateDataItem
import app.order.Event
import app.order.PreparedOrder
import app.util.SnackbarHelper
import com.google.android.material.snackbar.Snackbar
import com.rallerix.MonitorService
import com.rallerix.blu.R
import com.rallerix.models.ConfirmOrderParams
import com.rallerix.order.create.PrzygotujZlecenie

class EstimateListFragment : Fragment() {
    /**
     * Created lazily on first access, which happens in onCreateView, so the fragment is attached
     * and args can be read; the factory receives the application context rather than the
     * fragment's.
     */
    private val viewModel: EstimateListViewModel by viewModels {
        EstimateListViewModel.Factory(
            context?.applicationContext as Application,
            args.estimateParams.estimateOrderAddressParams,
            args.estimateParams.estimates,
            args.estimateParams.timeStart
        )
    }

    private val args: EstimateListFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: FragmentEstimateListBinding = FragmentEstimateListBinding.inflate(
            inflater, container, false
        )
        // Ties the layout's LiveData bindings to the view, not the fragment, so they stop updating
        // once the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.presenter = viewModel
        val config = AppConfigLoader.getInstance(requireContext())
            .config
        val adapter = EstimateListAdapter(
            true,
            !config.isForCorp
        ) { item: EstimateDataItem -> viewModel.createOrder(item) }
        // Submitted once; the list is not resubmitted anywhere else in this fragment.
        adapter.submitList(viewModel.estimates)
        binding.recyclerView.adapter = adapter
        viewModel.loading.observe(
            viewLifecycleOwner
        ) { loading: Boolean -> adapter.setCanClick(loading) }
        Event.observe(
            viewModel.closeEvent, viewLifecycleOwner
        ) { findNavController().navigate(EstimateListFragmentDirections.actionFragmentEstimateListToFragmentOrder()) }
        Event.observe(
            viewModel.dismissEvent, viewLifecycleOwner
        ) {
            findNavController().navigate(EstimateListFragmentDirections.actionFragmentEstimateListToFragmentEstimateAddress(viewModel.estimateOrderAddressParams))
        }
        Event.observe(
            viewModel.orderCreatedEvent, viewLifecycleOwner
        ) {
            // If the fragment is already detached or its view is gone, the event is dropped
            // without starting the service or navigating.
            val context = context ?: return@observe
            val view = view ?: return@observe
            // Ask the monitor service to refresh its state
            val intent = Intent(context, MonitorService::class.java)
            intent.putExtra("ACTION", "ACTION_UPDATE")
            ContextCompat.startForegroundService(context, intent)
            findNavController().navigate(EstimateListFragmentDirections.actionFragmentEstimateListToFragmentCurrentOrders())
            // The snackbar is anchored on the view captured before navigating.
            val snackbar = Snackbar.make(view, R.string.zamowiono_ok, Snackbar.LENGTH_LONG)
            SnackbarHelper.applyTheme(snackbar).show()
        }
        Event.observe(
            viewModel.waitingTimeEvent, viewLifecycleOwner
        ) { preparedOrder: PreparedOrder ->
            val params = ConfirmOrderParams(preparedOrder, SystemClock.uptimeMillis())
            findNavController().navigate(EstimateListFragmentDirections.actionFragmentEstimateListToFragmentConfirmOrder(params))
        }
        Event.observe(
            viewModel.waitFinishedEvent, viewLifecycleOwner
        ) { findNavController().navigate(EstimateListFragmentDirections.actionFragmentEstimateListToFragmentEstimateAddress(viewModel.estimateOrderAddressParams)) }
        Event.observe(
            viewModel.errorCodeEvent, viewLifecycleOwner
        ) { code: Long? ->
            findNavController().navigate(EstimateListFragmentDirections.actionFragmentEstimateListToFragmentOrder())
            // A null code passes null on to the snackbar helper.
            showMessage(code?.toString())
        }
        Event.observe(
            viewModel.noInternetEvent, viewLifecycleOwner
        ) {
            findNavController().navigate(EstimateListFragmentDirections.actionFragmentEstimateListToFragmentOrder())
            showMessage("INTERNET")
        }
        Event.observe(
            viewModel.guaranteedEvent, viewLifecycleOwner
        ) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.zlecenie_terminowe)
                .setMessage(R.string.wycena_brak_terminowek)
                .setPositiveButton(android.R.string.ok) { d: DialogInterface, b: Int ->
                    findNavController().navigate(EstimateListFragmentDirections.actionFragmentEstimateListToFragmentOrder())
                    d.dismiss()
                }
                .show()
        }
        return binding.root
    }

    private fun showMessage(value: String?) {
        PrzygotujZlecenie.showErrorSnackbar(value, this.view, this.context)
    }
}
