/*
 * Shows and edits payment settings: a list of cards with the default one marked, plus dialogs for
 * an open-door code, a minimum amount and a maximum transaction amount. PaymentSettingsViewModel
 * holds the state and decides what happens next. This fragment observes its LiveData and events
 * and turns each into navigation, a snackbar or a dialog. Dialog input is checked here, and only
 * values that pass are sent back through the view model's change methods. Results from screens
 * opened from here come back through this destination's SavedStateHandle and are forwarded to the
 * view model.
 */
package com.rallerix.payment.settings

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.order.Event
import app.util.EditTextDialogBuilder
import app.util.MoneyFormatter
import app.util.SnackbarHelper
import app.binding.PaymentSettingsBinding
import com.google.android.material.snackbar.Snackbar
import com.rallerix.MonitorService
import com.rallerix.blu.R
import com.rallerix.data.remote.model.SetPaymentSettingsRequest
import com.rallerix.models.CardWrapper
import payment.settings.PaymentSettingsViewModel

class PaymentSettingsFragment : Fragment() {
    /**
     * Scoped to this fragment, so the same view model instance survives view re-creation and keeps
     * the loaded settings.
     */
    private val viewModel by viewModels<PaymentSettingsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = PaymentSettingsBinding.inflate(layoutInflater, container, false)
        // Without a lifecycle owner, LiveData expressions in the bound layout would not update
        // when the view model changes.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        // A tap on a card goes to onCardSelected, which opens the card screen only if settings are
        // already loaded.
        val adapter = CardAdapter { onCardSelected(it) }

        binding.methodsList.adapter = adapter

        viewModel.cardWrappers.observe(viewLifecycleOwner) {
            // A null list is shown as an empty list rather than leaving the old rows on screen.
            adapter.submitList(it ?: emptyList())
        }

        viewModel.defaultCardId.observe(viewLifecycleOwner) { id ->
            adapter.setDefaultCardId(id)
        }

        Event.observe(viewModel.instructionsEvent, viewLifecycleOwner) {
            navigateToInstructions()
        }

        Event.observe(viewModel.cardUrlEvent, viewLifecycleOwner) {
            navigateToCardAddingInfo(it)
        }

        Event.observe(viewModel.loadFailedEvent, viewLifecycleOwner) {
            onConnectionError(binding, it)
        }

        Event.observe(viewModel.loadErrorCodeEvent, viewLifecycleOwner) {
            onConnectionLost(binding, it)
        }

        Event.observe(viewModel.tokenRequiredEvent, viewLifecycleOwner) {
            openLogin()
        }

        Event.observe(viewModel.errorMessageEvent, viewLifecycleOwner) {
            showSnackbarMessage(binding, it)
        }

        Event.observe(viewModel.openDoorCodeEvent, viewLifecycleOwner) {
            onChangeOpenDoorCode(it)
        }

        Event.observe(viewModel.cashDefaultPromptEvent, viewLifecycleOwner) {
            showCancelCardDialog()
        }

        Event.observe(viewModel.minAmountEvent, viewLifecycleOwner) {
            onChangeMinimalAmountWithCode(it)
        }

        Event.observe(viewModel.maxAmountEvent, viewLifecycleOwner) {
            onChangeMaxAmount(it)
        }

        // The entry is this screen's own; destinations opened from here put their results into its
        // SavedStateHandle under the keys below.
        val backStackEntry = findNavController().currentBackStackEntry

        if (backStackEntry != null) {
            val savedStateHandle = backStackEntry.savedStateHandle

            // Results handed back by destinations opened from this screen
            savedStateHandle.getLiveData<CardWrapper>("karta").observe(viewLifecycleOwner) {
                // The key is removed before acting because LiveData replays its latest value to a
                // new observer; otherwise a re-created view would delete the same card again.
                savedStateHandle.remove<CardWrapper>("karta")

                viewModel.deleteCard(it)
            }

            savedStateHandle.getLiveData<SetPaymentSettingsRequest>("payment_settings").observe(viewLifecycleOwner) {
                savedStateHandle.remove<SetPaymentSettingsRequest>("payment_settings")

                viewModel.updateSettingsFromRequest(it)
            }


            savedStateHandle.getLiveData<String>("addingCard").observe(viewLifecycleOwner) {
                savedStateHandle.remove<String>("addingCard")

                // Only the arrival of a value matters here: the string itself is ignored and just
                // triggers a refresh.
                viewModel.refresh()
            }
        }

        return binding.root
    }

    private fun showSnackbarMessage(binding: PaymentSettingsBinding, message: String) {
        val snackbar = Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG)
        SnackbarHelper.setSingleLine(SnackbarHelper.applyTheme(snackbar), false)
            .show()
    }

    private fun onCardSelected(cardWrapper: CardWrapper) {
        // Builds the request from the latest loaded response; while nothing is loaded the tap does
        // nothing.
        val request = viewModel.settingsResponse.value?.generate()

        if (request != null) {
            val action = PaymentSettingsDirections.toCard(cardWrapper, request)
            findNavController().navigate(action)
        }
    }

    private fun onConnectionError(binding: PaymentSettingsBinding, code: Unit) {
        // Shows the same connection message as onConnectionLost, then leaves the screen by popping
        // the back stack; the event's value is not used.
        SnackbarHelper.applyTheme(Snackbar.make(binding.root, R.string.error_internet_conneciton, Snackbar.LENGTH_LONG))
            .show()

        findNavController().popBackStack()
    }

    private fun onConnectionLost(binding: PaymentSettingsBinding, code: Long?) {
        SnackbarHelper.applyTheme(Snackbar.make(binding.root, R.string.error_internet_conneciton, Snackbar.LENGTH_LONG))
            .show()

        // Any error code, including null, ends the same way: message and pop.
        findNavController().popBackStack()
    }

    private fun openLogin() {
        // If the fragment is no longer attached there is no context, and the call is skipped.
        MonitorService.clearSessionAndOpenLogin(context ?: return)
    }

    private fun showCancelCardDialog() {
        // Three outcomes are wired: OK, Cancel, and dismissing the dialog without a button.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.karta)
            .setMessage(R.string.czy_chcesz_zrezygnowac_z_platnosci_karta)
            .setPositiveButton(android.R.string.ok, ::onCancelCardConfirmed)
            .setNegativeButton(android.R.string.cancel, ::onCancelCardDeclined)
            .setOnCancelListener(::onCancelCardDismissed)
            .show()
    }

    /**
     * Cancelling the dialog (back press or tapping outside) and declining both call
     * disableCashDefault. Only OK calls toggleCashDefault.
     */
    private fun onCancelCardDismissed(dialog: DialogInterface) {
        viewModel.disableCashDefault()
    }

    private fun onCancelCardDeclined(dialog: DialogInterface, which: Int) {
        viewModel.disableCashDefault()
    }

    private fun onCancelCardConfirmed(dialog: DialogInterface, which: Int) {
        viewModel.toggleCashDefault()
    }


    private fun onChangeOpenDoorCode(currentCode: String?) {
        // The code is typed as digits only, and tapping the dialog's root view clears a shown
        // error. Cancel just closes the dialog, the negative action clears the code, and OK
        // validates it.
        val dialog = EditTextDialogBuilder(requireContext())
            .also { it.hintView.setText(R.string.info_kod_otwarcia) }
            .also { it.editText.inputType = InputType.TYPE_CLASS_NUMBER }
            .also { it.editText.setText(currentCode) }
            .also { builder -> builder.rootView.setOnClickListener { clearOpenDoorCodeError(builder) } }
            .setTitle(R.string.kod_otwarcia)
            .setNeutralAction(android.R.string.cancel, ::dismissOpenDoorDialog)
            .setNegativeAction(R.string.usun, ::onRemoveOpenDoorCode)
            .setPositiveAction(android.R.string.ok, ::onConfirmOpenDoorCode)

        dialog.show()
    }

    private fun onChangeMaxAmount(currentAmount: Int) {
        // The current amount is formatted by MoneyFormatter for editing, and parsed back with the
        // same formatter on OK.
        val dialog = EditTextDialogBuilder(requireContext())
            .also { it.hintView.setText(R.string.info_maksymalna_kwota) }
            .also { it.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL }
            .also { it.editText.setText(MoneyFormatter.formatAmount(currentAmount, false)) }
            .also { builder -> builder.rootView.setOnClickListener { clearMaxAmountError(builder) } }
            .setTitle(R.string.maksymalna_kwota_transakcji)
            .setNeutralAction(android.R.string.cancel, ::dismissMaxAmountDialog)
            .setPositiveAction(android.R.string.ok, ::onConfirmMaxAmount)

        dialog.show()
    }

    private fun onChangeMinimalAmountWithCode(currentAmount: Int?) {
        val dialog = EditTextDialogBuilder(requireContext())
            .also { it.hintView.setText(R.string.info_minimalna_kwota) }
            .also { it.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL }
            .also { it.editText.setText(currentAmount?.let { MoneyFormatter.formatAmount(currentAmount, false) }) }
            .also { builder -> builder.rootView.setOnClickListener { clearMinimalAmountError(builder) } }
            .setTitle(R.string.minimalna_kwota_bez_kodu)
            .setNeutralAction(android.R.string.cancel, ::dismissMinimalAmountDialog)
            .setNegativeAction(R.string.usun, ::onRemoveMinimalAmount)
            .setPositiveAction(android.R.string.ok, ::onConfirmMinimalAmount)

        dialog.show()
    }

    private fun onConfirmMinimalAmount(
        dialog: DialogInterface,
        editText: AutoCompleteTextView,
        which: Int
    ) {
        // Validation stops at the first failure and returns without dismissing, so the dialog
        // stays open for correction.
        val minimalAmount =
            MoneyFormatter.parseAmount(editText.text.toString())

        // parseAmount returns Int.MIN_VALUE when the text is not a number
        if (minimalAmount == Int.MIN_VALUE) {
            editText.error = getString(R.string.minimalna_kwota_error_nie_liczba)
            return
        }

        // Example: a parsed value of 500 fails the 999..99999 check, shows the range error and
        // puts the formatted 999 back into the field. The user must press OK again to accept it.
        if (minimalAmount !in 999..99999) {
            editText.error = getString(
                R.string.minimalna_kwota_error_zakres,
                MoneyFormatter.formatAmount(999, false),
                MoneyFormatter.formatAmount(99999, false)
            )
            editText.setText(
                MoneyFormatter.formatAmount(
                    minimalAmount.coerceIn(
                        999,
                        99999
                    ),
                    false
                )
            )
            return
        }

        // Only values inside the range reach the view model, and only then is the dialog closed.
        viewModel.changeMinAmountWithCode(minimalAmount)
        dialog.dismiss()
    }

    private fun onRemoveMinimalAmount(
        dialog: DialogInterface,
        editText: AutoCompleteTextView,
        which: Int
    ) {
        // Null removes the minimum amount instead of setting one.
        viewModel.changeMinAmountWithCode(null)
        dialog.dismiss()
    }

    private fun dismissMinimalAmountDialog(
        dialog: DialogInterface,
        editText: AutoCompleteTextView,
        which: Int
    ) {
        dialog.dismiss()
    }

    private fun clearMinimalAmountError(builder: EditTextDialogBuilder) {
        builder.editText.error = null
    }

    private fun onConfirmMaxAmount(
        dialog: DialogInterface,
        editText: AutoCompleteTextView,
        which: Int
    ) {
        val parsedAmount =
            MoneyFormatter.parseAmount(editText.text.toString())

        // parseAmount returns Int.MIN_VALUE when the text is not a number
        if (parsedAmount == Int.MIN_VALUE) {
            editText.error = getString(R.string.maksymalna_kwota_error_nie_liczba)
            return
        }

        // Example: a parsed value of 150000 is above 100000, so the range error is shown and the
        // field is reset to the formatted 100000. A value of 1500 would be reset to 2000 the same
        // way.
        if (parsedAmount !in 2000..100000) {
            editText.error = getString(
                R.string.maksymalna_kwota_error_zakres,
                MoneyFormatter.formatAmount(2000, false),
                MoneyFormatter.formatAmount(100000, false)
            )
            editText.setText(MoneyFormatter.formatAmount(parsedAmount.coerceIn(2000, 100000), false))
            return
        }

        viewModel.changeMaxAmount(parsedAmount)

        dialog.dismiss()
    }

    private fun dismissMaxAmountDialog(
        dialog: DialogInterface,
        editText: AutoCompleteTextView,
        which: Int
    ) {
        dialog.dismiss()
    }

    private fun clearMaxAmountError(builder: EditTextDialogBuilder) {
        builder.editText.error = null
    }

    private fun clearOpenDoorCodeError(builder: EditTextDialogBuilder) {
        builder.editText.error = null
    }

    private fun dismissOpenDoorDialog(
        dialog: DialogInterface,
        editText: AutoCompleteTextView,
        which: Int
    ) {
        dialog.dismiss()
    }

    private fun onConfirmOpenDoorCode(
        dialog: DialogInterface,
        editText: AutoCompleteTextView,
        which: Int
    ) {
        // All non-digits are stripped first, so "12-34" becomes "1234", which has 4 digits and is
        // accepted.
        val value = editText.text.toString().replace("[^0-9]".toRegex(), "")

        // Example: "12" (2 digits), "1234567" (7 digits) or text with no digits at all (0 digits)
        // fail the 3..6 check. The dialog then shows the length error and stays open.
        if (value.length !in 3..6) {
            editText.error = getString(R.string.kod_otwarcia_error_lenght)
            return
        }

        viewModel.changeOpenDoorCode(value)

        dialog.dismiss()
    }

    private fun onRemoveOpenDoorCode(
        dialog: DialogInterface,
        editText: AutoCompleteTextView,
        which: Int
    ) {
        // Null clears the open-door code.
        viewModel.changeOpenDoorCode(null)
        dialog.dismiss()
    }

    private fun navigateToInstructions() {
        findNavController().navigate(PaymentSettingsDirections.toPaymentInstruction())
    }

    private fun navigateToCardAddingInfo(url: String) {
        findNavController().navigate(PaymentSettingsDirections.actionToCardAddingInfo(url))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu_kart_i_konfiguracja, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only the action_polub item is handled. Navigating to the instruction screen happens
            // in the instructionsEvent observer, not here.
            R.id.action_polub -> viewModel.showInstructions()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including returning from card settings or adding a card, so the
        // card names are rebuilt each time this screen is shown.
        viewModel.refresh(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true)
    }
}
