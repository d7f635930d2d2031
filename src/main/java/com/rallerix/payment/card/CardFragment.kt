/*
 * Shows one payment card and turns the events its view model emits into dialogs, snackbars and
 * navigation. The view model gets the card and payment settings from the navigation arguments.
 * User choices in dialogs are passed back to the view model, and its results come back as further
 * events. Results for the payment settings screen go into the previous back stack entry's saved
 * state before navigating there.
 */
package com.rallerix.payment.card

import android.app.Application
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import cardargs.CardFragmentArgs
import com.google.android.material.snackbar.Snackbar
import com.rallerix.MonitorService
import com.rallerix.blu.R
import com.rallerix.data.remote.model.SetPaymentSettingsRequest
import com.rallerix.models.CardWrapper
import app.binding.CardFragmentBinding
import app.order.Event
import app.util.SnackbarHelper
import app.util.TextInputDialog

class CardFragment : Fragment() {

    private val args: CardFragmentArgs by navArgs()

    /**
     * The factory runs on first access, so the arguments are read only after the fragment is
     * attached.
     */
    private val cardViewModel: CardViewModel by viewModels {
        CardViewModel.Factory(
            context?.applicationContext as Application,
            args.card,
            args.paymentSettings
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // No parent is given, so the root is inflated without layout params from a container.
        val binding = CardFragmentBinding.inflate(layoutInflater)
        // Tying the binding to the view lifecycle lets data-bound fields update and stop with the
        // view.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = cardViewModel

        // Each view model event is paired with its handler, and observation follows the view
        // lifecycle.
        Event.observe(cardViewModel.deleteRequestedEvent, viewLifecycleOwner, ::showDeleteDialog)
        Event.observe(cardViewModel.editRequestedEvent, viewLifecycleOwner, ::showRenameDialog)
        Event.observe(cardViewModel.defaultSettingsUpdatedEvent, viewLifecycleOwner, ::showSetDefaultDialog)
        Event.observe(cardViewModel.cardDeletedEvent, viewLifecycleOwner, ::onCardDeleted)
        // When the session expires, the session is cleared and the login screen opens.
        Event.observe(cardViewModel.sessionExpiredEvent, viewLifecycleOwner, ::openLogin)
        Event.observe(cardViewModel.errorMessageEvent, viewLifecycleOwner) { message ->
            showSnackbar(binding, message)
        }

        return binding.root
    }

    private fun showRenameDialog(card: CardWrapper) {
        TextInputDialog(requireContext(), card.name)
            .setTextListener(::renameCard)
            .show()
    }

    /**
     * The parameters match the text listener of the input dialog. The new name goes to the view
     * model and the dialog is closed afterwards.
     */
    private fun renameCard(dialog: DialogInterface, newName: String, which: Int) {
        cardViewModel.renameCard(newName)
        dialog.cancel()
    }

    /**
     * The Unit parameter only matches the event's payload type; it is not used.
     */
    private fun openLogin(unit: Unit) {
        MonitorService.clearSessionAndOpenLogin(requireContext())
    }

    private fun showSnackbar(binding: CardFragmentBinding, message: String) {
        SnackbarHelper.applyTheme(Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG))
            .show()
    }

    private fun showSetDefaultDialog(request: SetPaymentSettingsRequest) {
        val navController = findNavController()

        // The request is stored as soon as the dialog opens, before OK is pressed, under
        // "payment_settings".
        navController.previousBackStackEntry?.savedStateHandle?.set("payment_settings", request)

        AlertDialog.Builder(requireContext())
            .setTitle(R.string.karta)
            .setMessage(R.string.set_default_kart)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                navController.navigate(CardFragmentDirections.toPaymentSettings())
                dialog.dismiss()
            }
            .show()
    }

    private fun showDeleteDialog(card: CardWrapper) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.karta)
            .setMessage(R.string.potwierdzenie_usuniecia_karty)
            .setPositiveButton(android.R.string.ok, ::deleteCard)
            .setNegativeButton(android.R.string.cancel, ::onDeleteCancelled)
            .show()
    }

    /**
     * Deletion only starts here; its result comes back through cardDeletedEvent and onCardDeleted.
     */
    private fun deleteCard(dialog: DialogInterface, which: Int) {
        cardViewModel.deleteCard()
    }

    private fun onDeleteCancelled(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onCardDeleted(card: CardWrapper) {
        val navController = findNavController()
        // The deleted card goes under "karta" before navigating, so the settings screen can read
        // it on return.
        navController.previousBackStackEntry?.savedStateHandle?.set("karta", card)
        navController.navigate(CardFragmentDirections.toPaymentSettings())
    }
}
