/*
 * Preference dialog for editing a phone number. Its view binds to a view model seeded with the
 * preference's current number. onStart rewires the positive button so it only asks the view model
 * to validate; the dialog closes when the validated number comes back and is stored in the
 * preference. Other view-model events hide that button while cards exist, open payment settings,
 * or clear the session and open login.
 */
package app.phone

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.PreferenceDialogFragmentCompat
import app.binding.DialogPhoneNumberBinding
import app.order.Event
import com.rallerix.MonitorService
import com.rallerix.NavGraphDirections
import com.rallerix.preference.phone.number.PhoneNumberDialogPreference
import androidx.navigation.fragment.NavHostFragment

class PhoneNumberPreferenceDialog : PreferenceDialogFragmentCompat() {
    /**
     * The factory runs on first access to viewModel, so an attached context and the preference
     * must exist by then; the view model is scoped to this dialog.
     */
    private val viewModel: PhoneNumberChangeDialogViewModel by viewModels(ownerProducer = { this }) {
        val context = context?.applicationContext
        PhoneNumberChangeDialogViewModel.Factory(
            (context as Application),
            this.getPhoneNumberPreference().phoneNumber
        )
    }

    override fun onCreateDialogView(context: Context): View {
        val binding = DialogPhoneNumberBinding.inflate(this.layoutInflater)
        binding.lifecycleOwner = this
        binding.setViewModel(this.viewModel)

        // The dialog is dismissed before the nav controller moves to payment settings.
        Event.observe(viewModel.navigateEvent, this) {
            this@PhoneNumberPreferenceDialog.dialog?.dismiss()
            NavHostFragment.findNavController(this@PhoneNumberPreferenceDialog).navigate(NavGraphDirections.toPaymentSettings())
        }


        // The positive button is hidden while the user has cards.
        this.viewModel.hasCards.observe(this) { hasCards ->
            val dialog = dialog as? AlertDialog ?: return@observe
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.visibility = if (hasCards) {
                View.GONE
            } else {
                View.VISIBLE
            }

        }

        // This does nothing if the fragment is detached. Otherwise the dialog closes, the session
        // is cleared and the login screen opens.
        Event.observe(viewModel.authRequiredEvent, this,) {
            val context = context ?: return@observe
            this@PhoneNumberPreferenceDialog.dialog?.dismiss()
            MonitorService.clearSessionAndOpenLogin(context)
        }

        Event.observe(this.viewModel.validatedPhone, this) { userInputPhone ->
            this.getPhoneNumberPreference().phoneNumber = userInputPhone
            this.dialog?.dismiss()
        }

        return binding.root
    }

    override fun onDialogClosed(positiveResult: Boolean) {

    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        super.onClick(dialog, which)
        // super.onClick still records the pressed button; for the positive button this only starts
        // validation, whose result arrives through validatedPhone.
        if (which == DialogInterface.BUTTON_POSITIVE) viewModel.validatePhoneNumber()

    }


    override fun onStart() {
        super.onStart()
        // The positive button only starts validation; the dialog is dismissed once the number is accepted
        (dialog as? AlertDialog)?.getButton(
            DialogInterface.BUTTON_POSITIVE
        )?.setOnClickListener { this.onClick(dialog!!, DialogInterface.BUTTON_POSITIVE) }
    }

    /**
     * The cast throws if this dialog was opened for any preference other than a
     * PhoneNumberDialogPreference.
     */
    fun getPhoneNumberPreference() = super.getPreference() as PhoneNumberDialogPreference


    companion object {
        fun newInstance(preference: Preference): PhoneNumberPreferenceDialog {
            val f = PhoneNumberPreferenceDialog()
            val args = Bundle()
            // PreferenceDialogFragmentCompat reads the "key" argument to find the preference this
            // dialog edits.
            args.putString("key", preference.key)
            f.arguments = args
            return f
        }

    }


}
