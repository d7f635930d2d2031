/*
 * Prepares an order before it is placed: when the order has a requested time it asks the server
 * which corporations can take that term, otherwise it asks for a waiting time estimate. Network
 * calls run on Dispatchers.IO and come back to the caller's dispatcher before any LiveData is set.
 * LiveData.value must be set on the main thread, so checkOrder has to be called from a main-thread
 * coroutine. Results and failures are published as one-shot Event values. Failures become string
 * codes that the companion's showErrorSnackbar turns into a snackbar or a logout.
 */
package com.rallerix.order.create

import android.app.Application
import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config.AppConfigLoader
import app.order.Event
import app.order.OrderToCheck
import app.order.PreparedOrder
import app.remote.ErrorParser
import app.remote.SessionException
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import app.util.InstantFormatter
import app.util.SnackbarHelper.setSingleLine
import app.util.SnackbarHelper.applyTheme
import logging.Logger
import com.google.android.material.snackbar.Snackbar
import com.rallerix.MonitorService
import com.rallerix.blu.R
import com.rallerix.data.remote.model.PrepAvailableCorpsForTermRequest
import com.rallerix.data.remote.model.PrepWaitingTimeRequest
import com.rallerix.data.remote.model.location.Location
import com.rallerix.models.ChooseCorporationParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import retrofit2.HttpException

class PrzygotujZlecenie(application: Application) {
    private val settings = AppConfigLoader.getInstance(application)
    private val api = UserApiRepository.getInstance(application)
    private val localStore = SettingsPreferences(application)
    /**
     * Emitted only when several corporations can serve the requested term and the app is not
     * configured for a single corporation, so the UI must let the user choose.
     */
    private val _chooseCorporationParams = MutableLiveData<Event<ChooseCorporationParams?>>(null)
    val chooseCorporationParams: LiveData<Event<ChooseCorporationParams?>> = _chooseCorporationParams
    /**
     * Set by both request paths, and also without any request when waiting time display is off.
     */
    private val _waitingTimeResult = MutableLiveData<Event<PreparedOrder?>>(null)
    val waitingTimeResult: LiveData<Event<PreparedOrder?>> = _waitingTimeResult
    /**
     * Carries the codes that showErrorSnackbar switches on, such as server codes, "INTERNET",
     * "-110" and "NO_KORPORACJI".
     */
    private val _errorMessage = MutableLiveData<Event<String?>>(null)
    val errorMessage: LiveData<Event<String?>> = _errorMessage

    // Maps a failure to an error code understood by showErrorSnackbar
    private fun handleError(t: Throwable?, logTag: String) {
        // The server code comes from the parsed error body. If parsing gives no code, the string
        // "null" is emitted, which matches no branch in showErrorSnackbar and so shows the default
        // message.
        if (t is HttpException) {
            val errorBody = t.response()?.errorBody()
            val error = ErrorParser.parseError(errorBody)
            val errorCode = error?.code
            Logger.e("$logTag: error %s", errorCode)
            _errorMessage.value = Event(errorCode.toString())
        } else if (t is SessionException) {
            Logger.e("$logTag: no required token")
            // "-110" makes showErrorSnackbar clear the session and open login.
            _errorMessage.value = Event("-110")
        } else {
            // Every other throwable, including null, is reported as a lost connection.
            Logger.e("$logTag: noInternet")
            _errorMessage.value = Event("INTERNET")
        }
    }

    private suspend fun prepAvailableCorpsTask(orderToCheck: OrderToCheck) {
        val dateAndTime = orderToCheck.requestedTime
        // Returns without emitting anything, so the observers get no event.
        if (dateAndTime == null) {
            return
        }
        val selectedCorpIds = orderToCheck.selectedCorpIds
        val roadmapRequestLocation = Location(orderToCheck.address, null)
        // The requested time is sent as text formatted by InstantFormatter, together with the
        // selected corporations, the address and the requirements.
        val args = PrepAvailableCorpsForTermRequest(selectedCorpIds, roadmapRequestLocation, orderToCheck.requirements, InstantFormatter.format(dateAndTime))
        val result = withContext(Dispatchers.IO) {
            // runCatching turns any exception from the call into a failed Result, so the code
            // below decides the outcome instead of the exception reaching the caller.
            runCatching { api.prepareCorpsForTerm(localStore.credentials, args) }
        }
        // If the coroutine was cancelled during the request, yield throws here, so nothing is
        // posted to a screen that has gone away.
        yield()
        if (result.isSuccess) {
            val response = result.getOrNull()
            // A successful call with a null body ends silently, with no result and no error.
            if (response == null) {
                return
            }
            Logger.d("prepareCorpsForTerm: response %s", response)
            val param = ChooseCorporationParams(orderToCheck, response)
            val term = param.firstCorpForTerm
            // An empty list, or no first term, is reported as "NO_KORPORACJI".
            if (term == null || param.corpsForTerm.isEmpty()) {
                _errorMessage.value = Event("NO_KORPORACJI")
            } else {
                // Example: with two corporations and isForCorp false, the chooser is shown. With
                // one corporation, or when isForCorp is true, the first term is used directly.
                if (settings.config.isForCorp || param.corpsForTerm.size == 1) {
                    val order = PreparedOrder(param.orderToCheck, term)
                    _waitingTimeResult.value = Event(order)
                } else {
                    _chooseCorporationParams.value = Event(param)
                }
            }
        } else {
            handleError(result.exceptionOrNull(), "prepareCorpsForTerm")
        }
    }

    private suspend fun prepWaitingTimeTask(orderToCheck: OrderToCheck) {
        // When waiting time display is off, the order goes straight to the result with no estimate
        // and no network call.
        if (!settings.config.showWaitingTime) {
            val order = PreparedOrder(orderToCheck)
            _waitingTimeResult.value = Event(order)
            return
        }
        // Unlike the term request, this request carries no time.
        val request = PrepWaitingTimeRequest(orderToCheck.selectedCorpIds, Location(orderToCheck.address, null), orderToCheck.requirements)
        val result = withContext(Dispatchers.IO) {
            runCatching { api.prepareWaitingTime(localStore.credentials, request) }
        }
        yield()
        if (result.isSuccess) {
            val response = result.getOrNull()
            if (response == null) {
                return
            }
            Logger.d("prepareWaitingTime: response %s", response)
            val order = PreparedOrder(orderToCheck, response)
            _waitingTimeResult.value = Event(order)
        } else {
            handleError(result.exceptionOrNull(), "prepareWaitingTime")
        }
    }

    suspend fun checkOrder(orderToCheck: OrderToCheck?) {
        // A null argument throws NullPointerException here, before any request. Otherwise
        // hasRequestedTime picks the term path or the waiting time path.
        if (orderToCheck!!.hasRequestedTime()) {
            prepAvailableCorpsTask(orderToCheck)
        } else {
            prepWaitingTimeTask(orderToCheck)
        }
    }

    companion object ErrorSnackbar {
        fun showErrorSnackbar(errorCode: String?, root: View?, context: Context?) {
            // Without a view and a context nothing is shown, even for the logout codes.
            if (root == null) return
            if (context == null) return
            when (errorCode) {
                "30", "31" -> {
                    applyTheme(Snackbar.make(root, R.string.brak_korporacji_kt_ra_mog_aby_podi_zlecenie, Snackbar.LENGTH_LONG)).show()
                }
                "60" -> {
                    // A session error shows no message. It clears the session and opens the login
                    // screen.
                    MonitorService.clearSessionAndOpenLogin(context)
                }
                "201" -> {
                    setSingleLine(applyTheme(Snackbar.make(root, R.string.error_10_bad_place, Snackbar.LENGTH_LONG)), false).show()
                }
                "202", "210", "206" -> {
                    // Several server codes share the no-drivers message.
                    setSingleLine(applyTheme(Snackbar.make(root, R.string.error_11_no_drivers, Snackbar.LENGTH_LONG)), false).show()
                }
                "203" -> {
                    setSingleLine(applyTheme(Snackbar.make(root, R.string.error_12_you_must_call, Snackbar.LENGTH_LONG)), false).show()
                }
                "204" -> {
                    setSingleLine(applyTheme(Snackbar.make(root, R.string.error_13_you_cancelled, Snackbar.LENGTH_LONG)), false).show()
                }
                "205", "207" -> {
                    setSingleLine(applyTheme(Snackbar.make(root, R.string.error_14_max_number_zlecen, Snackbar.LENGTH_LONG)), false).show()
                }
                "208" -> {
                    applyTheme(Snackbar.make(root, R.string.error_17_too_early, Snackbar.LENGTH_LONG)).show()
                }
                "209" -> {
                    applyTheme(Snackbar.make(root, R.string.error_18_too_late, Snackbar.LENGTH_LONG)).show()
                }
                "211" -> {
                    setSingleLine(applyTheme(Snackbar.make(root, R.string.error_20_minal_czas_potwierdzenia, Snackbar.LENGTH_LONG)), false).show()
                }
                "212" -> {
                    setSingleLine(applyTheme(Snackbar.make(root, R.string.error_21_zla_wycena, Snackbar.LENGTH_LONG)), false).show()
                }
                "INTERNET" -> {
                    applyTheme(Snackbar.make(root, R.string.error_internet_conneciton, Snackbar.LENGTH_LONG)).show()
                }
                "-110" -> {
                    // Same handling as "60", for a missing token found on the client side.
                    MonitorService.clearSessionAndOpenLogin(context)
                }
                "-130", "-140" -> {
                    applyTheme(Snackbar.make(root, R.string.error_BLDA_adres_problem, Snackbar.LENGTH_LONG)).show()
                }
                "NO_KORPORACJI" -> {
                    // Same message as codes "30" and "31", raised locally when no corporation can
                    // take the term.
                    applyTheme(Snackbar.make(root, R.string.brak_korporacji_kt_ra_mog_aby_podi_zlecenie, Snackbar.LENGTH_LONG)).show()
                }
                else -> {
                    // Unknown codes, including "null" from an unparsed error body, fall back to
                    // the generic message.
                    applyTheme(Snackbar.make(root, R.string.error_default, Snackbar.LENGTH_LONG)).show()
                }
            }
        }
    }
}
