/*
 * Shows the general settings screen and wires three entries: one navigates to the favourites list,
 * one asks for confirmation and then deletes the account on the server, and the phone number entry
 * requests an SMS code instead of saving the number. Both network calls run in lifecycleScope
 * coroutines that do the request on the IO dispatcher, wrap it in runCatching and touch the UI on
 * the main thread only after checking the fragment is still attached. Each request keeps its Job
 * in a field, so repeated taps while one runs launch nothing. Failures are split into
 * HttpException, whose error body is parsed for a server code, and everything else, shown as a
 * connection error.
 */
package com.rallerix.preference

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.phone.PhoneNumberPreferenceDialog
import app.remote.ErrorParser
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import app.util.SnackbarHelper
import com.google.android.material.snackbar.Snackbar
import com.rallerix.MonitorService
import com.rallerix.blu.R
import com.rallerix.login.password.LoginPasswordActivity
import com.rallerix.login.phone.LoginPhoneActivity
import com.rallerix.preference.phone.number.PhoneNumberDialogPreference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import retrofit2.HttpException
import timber.log.Timber

class PreferenceFragment : PreferenceFragmentCompat() {

    /**
     * Both are set in onCreatePreferences and stay null before it; every use goes through ?., so a
     * request made earlier does nothing.
     */
    private var userRepository: UserApiRepository? = null
    private var appPreferences: SettingsPreferences? = null

    /**
     * A finished or cancelled job allows a new launch; an active one makes sendSms and removeUser
     * ignore the call.
     */
    private var sendSmsJob: Job? = null
    private var removeUserJob: Job? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_general, rootKey)

        userRepository = UserApiRepository.getInstance(requireContext())
        appPreferences = SettingsPreferences(requireContext())

        // findPreference returns null when the key is not in pref_general, and then no listener is
        // attached.
        val ulubione: Preference? = findPreference("key_ulubione")
        ulubione?.setOnPreferenceClickListener { preference ->
            openFavoriteList(preference)
        }

        val removeUser: Preference? = findPreference("key_removeUser")
        removeUser?.setOnPreferenceClickListener { preference ->
            showRemoveAccountDialog(preference)
        }

        val phoneNumberPreference: PhoneNumberDialogPreference? = findPreference("v2_key_nr_tel")
        phoneNumberPreference?.setOnPreferenceChangeListener { _, newValue ->
            onPhoneNumberChanged(newValue)
        }
        // Shows the stored number as the summary, or an empty string when none is stored.
        phoneNumberPreference?.setSummary(appPreferences?.phoneNumber.orEmpty())
    }

    /**
     * The phone number preference opens PhoneNumberPreferenceDialog with this fragment as target,
     * under the tag changeNumberDialog; every other preference type gets the default dialog.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference is PhoneNumberDialogPreference) {
            PhoneNumberPreferenceDialog.newInstance(preference).apply {
                setTargetFragment(this@PreferenceFragment, 0)
                show(this@PreferenceFragment.parentFragmentManager, "changeNumberDialog")
            }
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    /**
     * Przejscie do ulubionych
     */
    private fun openFavoriteList(preference: Preference): Boolean {
        // The action id belongs to the preference destination in the nav graph, so navigate only
        // succeeds while that fragment is the current destination.
        val action = PreferenceNavigation.getFavoriteListAction()
        NavHostFragment.findNavController(this).navigate(action)

        return true
    }

    private fun showRemoveAccountDialog(preference: Preference): Boolean {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.information)
            .setMessage(R.string.remove_account_dialog)
            .setPositiveButton(android.R.string.ok) { di, i -> onRemoveAccountConfirmed(di, i) }
            .setNegativeButton(android.R.string.cancel) { di, i -> onRemoveAccountCancelled(di, i) }
            .show()
        return true
    }

    /**
     * The dialog closes itself after a button press, so confirming only has to start the removal.
     */
    private fun onRemoveAccountConfirmed(di: DialogInterface, i: Int) {
        removeUser()
    }

    private fun onRemoveAccountCancelled(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /**
     * Returning false stops the framework from storing newValue, so the saved number and the
     * summary stay as they were; the value only goes to the SMS request.
     */
    private fun onPhoneNumberChanged(newValue: Any): Boolean {
        sendSms(newValue.toString())
        return false
    }

    private fun removeUser() {
        // isActive != true also holds when the job is null, so the first tap launches and later
        // ones launch only after the previous job ends.
        if (removeUserJob?.isActive != true) {
            removeUserJob = lifecycleScope.launch(Dispatchers.Main) {
                removeUserSuspend()
            }
        }
    }

    private suspend fun removeUserSuspend() {
        // Without stored credentials no request is sent and no message is shown.
        val credentials = appPreferences?.credentials ?: return

        // runCatching turns an exception from deleteUser into a failed Result; a null repository
        // yields a null value, which counts as success.
        val result = withContext(Dispatchers.IO) {
            runCatching {
                userRepository?.deleteUser(credentials)
            }
        }

        // yield throws if lifecycleScope cancelled the coroutine during the request, and isAdded
        // covers a fragment detached meanwhile, where requireContext would throw.
        yield()
        if (!isAdded) {
            return
        }

        // Snackbars need a view, so without one the result is dropped without a message.
        val snackBarView = view ?: return

        if (result.isSuccess) {
            // Local settings are cleared and committed before the session is closed and login is
            // opened.
            appPreferences?.edit()?.apply {
                clear()
                commit()
            }

            MonitorService.clearSessionAndOpenLogin(requireContext(), false)
        } else {
            val exception = result.exceptionOrNull()
            // Only HttpException failures are parsed for a server code; any other exception is reported as a
            // connection problem.
            if (exception is HttpException) {
                val messageError = ErrorParser.parseError(exception.response()?.errorBody())
                val code = messageError?.code

                Timber.e("removeUser: error %s", messageError)
                // Codes 60 and -110 close the session and open login without clearing local
                // settings; any other code, or null when the body cannot be parsed, shows the
                // generic server error.
                if (code == 60L || code == -110L) {
                    MonitorService.clearSessionAndOpenLogin(requireContext())
                } else {
                    Snackbar.make(
                        snackBarView,
                        R.string.error_server,
                        Snackbar.LENGTH_LONG
                    ).apply {
                        SnackbarHelper.applyTheme(this).show()
                    }
                }
            } else {
                Timber.e("removeUser: no internet")
                Snackbar.make(
                    snackBarView,
                    R.string.error_internet_conneciton,
                    Snackbar.LENGTH_LONG
                ).apply {
                    SnackbarHelper.applyTheme(this).show()
                }
            }
        }
    }


    private fun sendSms(phoneNumber: String) {
        // Same guard as removeUser: a tap while a request is active is ignored.
        if (sendSmsJob?.isActive != true) {
            sendSmsJob = lifecycleScope.launch(Dispatchers.Main) {
               requestSmsCode(phoneNumber)
            }
        }
    }

    private suspend fun requestSmsCode(phoneNumber: String) {
        val result = withContext(Dispatchers.IO) {
            runCatching {
                // Exceptions from the request become a failed Result, handled below on the main
                // thread.
                userRepository?.sendSmsCode(phoneNumber)
            }
        }

        // Same cancellation and attachment check as in removeUserSuspend, needed before
        // startActivity or a snackbar.
        yield()
        if (!isAdded) {
            return
        }

        val snackBarView = view ?: return

        if (result.isSuccess) {
            // The number is passed under LoginPhoneActivity's key, so LoginPasswordActivity reads
            // it the same way in both login paths.
            val intent = Intent(requireContext(), LoginPasswordActivity::class.java)
            intent.putExtra(LoginPhoneActivity.KEY_NR_TEL, phoneNumber)
            this.startActivity(intent)
        } else {
            val exception = result.exceptionOrNull()
            if (exception is HttpException) {
                val messageError = ErrorParser.parseError(exception.response()?.errorBody())
                val code = messageError?.code

                Timber.e("sendSms: error %s", messageError)
                // 601 and 602 get their own messages; any other code, or null from an unparsed
                // body, falls to the generic server error.
                when (code) {
                    601L -> {
                        Snackbar.make(
                            snackBarView,
                            R.string.error_bad_phone_number,
                            Snackbar.LENGTH_LONG
                        ).apply {
                            SnackbarHelper.applyTheme(this).show()
                        }
                    }

                    602L -> {
                        Snackbar.make(
                            snackBarView,
                            R.string.error_too_many_sms,
                            Snackbar.LENGTH_LONG
                        ).apply {
                            SnackbarHelper.applyTheme(this).show()
                        }
                    }

                    else -> {
                        Snackbar.make(
                            snackBarView,
                            R.string.error_server,
                            Snackbar.LENGTH_LONG
                        ).apply {
                            SnackbarHelper.applyTheme(this).show()
                        }
                    }
                }
            } else {
                Timber.e("sendSms: no internet")
                Snackbar.make(
                    snackBarView,
                    R.string.error_internet_conneciton,
                    Snackbar.LENGTH_LONG
                ).apply {
                    SnackbarHelper.applyTheme(this).show()
                }
            }
        }
    }
}
