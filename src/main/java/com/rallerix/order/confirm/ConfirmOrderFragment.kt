/*
 * Shows the order confirmation screen. It binds the inflated layout to a ConfirmOrderViewModel
 * built from the navigation arguments' prepared order and start time. It then observes four event
 * LiveData values from the view model. When an order is created, it shows a themed snackbar,
 * starts MonitorService with an update action and moves to current orders. On close, an error code
 * or no internet, it navigates back to the order screen, and the last two also show a message
 * first.
 */
package com.rallerix.order.confirm

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.order.Event
import app.util.SnackbarHelper
import app.binding.FragmentConfirmOrderBinding
import navargs.ConfirmOrderFragmentArgs
import com.google.android.material.snackbar.Snackbar
import com.rallerix.MonitorService
import com.rallerix.blu.R
import com.rallerix.order.create.PrzygotujZlecenie

/**
 * Zatwierdź zamówienie
 */
class ConfirmOrderFragment : Fragment() {

    /**
     * The factory reads args only when the view model is first used, so that must happen while the
     * fragment is attached; a null context makes the Application cast throw.
     */
    private val viewModel: ConfirmOrderViewModel by viewModels {
        ConfirmOrderViewModel.Factory(
            context?.applicationContext as Application,
            args.data.preparedOrder,
            args.data.timeStart
        )
    }
    private val args: ConfirmOrderFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentConfirmOrderBinding.inflate(layoutInflater, container, false)
        with(binding) {
            // Without a lifecycle owner, LiveData bindings in the layout would not refresh.
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@ConfirmOrderFragment.viewModel
            // Each observer is tied to viewLifecycleOwner, so it is removed when the view is
            // destroyed rather than when the fragment is.
            Event.observe(this@ConfirmOrderFragment.viewModel.orderCreatedEventLiveData, viewLifecycleOwner) eventObserve@{
                // If the fragment is already detached when the event arrives, nothing is shown or
                // started.
                val ctx = context ?: return@eventObserve
                val sb = Snackbar.make(root, R.string.zamowiono_ok, Snackbar.LENGTH_LONG)
                SnackbarHelper.applyTheme(sb).show()

                //Aktualizacja zleceń
                val intent = Intent(ctx, MonitorService::class.java)
                    // The service gets the "ACTION" extra set to "ACTION_UPDATE".
                    intent.putExtra("ACTION", "ACTION_UPDATE")
                // On newer Android versions the started service must call startForeground soon
                // after this call.
                ContextCompat.startForegroundService(ctx, intent)

                val action = ConfirmOrderNavigation.NavActions.currentOrdersAction()
                findNavController().navigate(action)
            }
            Event.observe(this@ConfirmOrderFragment.viewModel.closeEventLiveData, viewLifecycleOwner) {
                val action = ConfirmOrderNavigation.NavActions.orderAction()
                findNavController().navigate(action)
            }
            Event.observe(this@ConfirmOrderFragment.viewModel.errorCodeEventLiveData, viewLifecycleOwner) {
                // The error code is shown as text before leaving the screen.
                showMessage(it.toString())
                //Navigate back
                val action = ConfirmOrderNavigation.NavActions.orderAction()
                findNavController().navigate(action)
            }
            Event.observe(this@ConfirmOrderFragment.viewModel.noInternetEventLiveData, viewLifecycleOwner) {
                showMessage("INTERNET")

                //Navigate back
                val action = ConfirmOrderNavigation.NavActions.orderAction()
                findNavController().navigate(action)
            }
            return root
        }
    }

    private fun showMessage(msg: String?) =
        PrzygotujZlecenie.showErrorSnackbar(msg, view, context)
}
