/*
 * Drives a timed order-confirmation screen: it builds the confirmation message from a prepared
 * order and app config, runs a ten-second countdown measured from a caller-supplied uptime start,
 * and either closes the screen or sends the order. The countdown coroutine starts as soon as the
 * view model is built. Calling createOrder stops the countdown and runs one request on the main
 * dispatcher. The request's outcome is published through one of four event LiveData: order
 * created, error code, no internet or close.
 */
package com.rallerix.order.confirm

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.config.AppConfigLoader
import app.main2.LocaleFormats
import app.order.Event
import app.order.PreparedOrder
import app.remote.ErrorParser
import app.remote.SessionException
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import app.util.InstantFormatter
import com.rallerix.blu.R
import com.rallerix.data.remote.model.CreateOrderRequest
import com.rallerix.data.remote.model.RelativeRequestedTime
import com.rallerix.data.remote.model.location.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import retrofit2.HttpException
import timber.log.Timber

class ConfirmOrderViewModel(
        application: Application,
        private val preparedOrder: PreparedOrder,
        private val timeStart: Long
) : AndroidViewModel(application) {

    private val appConfig = AppConfigLoader.getInstance(application)

    private val orderApi = UserApiRepository.getInstance(application)
    private val orderStorage = SettingsPreferences(application)

    val loading = MutableLiveData(true)
    val countdownMillis = MutableLiveData(10000)
    private val orderCreatedEvent = MutableLiveData<Event<Unit>?>(null)
    private val closeEvent = MutableLiveData<Event<Unit>?>(null)
    private val noInternetEvent = MutableLiveData<Event<Unit>?>(null)
    private val errorCodeEvent = MutableLiveData<Event<Long?>?>(null)

    /**
     * Picks one of three message patterns. A requested time gives address, city and formatted
     * time. Without one, the message either omits the wait or shows waiting minutes and arrival
     * time. The corporation name is added only when the app config is not for a corporation and
     * the order carries a corporation name.
     */
    val confirmationText = run {
        val corpName = preparedOrder.corpForTerm?.corporation?.name
        if (preparedOrder.hasRequestedTime()) {
            var result = application.getString(
                    R.string.samochod_przyjazd_potwierdz_termin_pattern,
                    preparedOrder.orderToCheck.getFullAddressText(),
                    preparedOrder.orderToCheck.city,
                    LocaleFormats.dateTimeFormatter.format(preparedOrder.orderToCheck.requestedTime)
            )
            if (!appConfig.config.isForCorp && corpName != null) {
                result += String.format("\n(%s)", corpName)
            }
            result
        } else {
            if (!appConfig.config.showWaitingTime) {
                var result = application.getString(
                        R.string.samochod_przyjazd_potwierdz_no_time_pattern, preparedOrder.orderToCheck.getFullAddressText())
                if (!appConfig.config.isForCorp && corpName != null) {
                    result += String.format("\n(%s)", corpName)
                }
                result
            } else {
                if (!appConfig.config.isForCorp && corpName != null) {
                    application.getString(R.string.samochod_przyjazd_potwierdz_z_korp_pattern,
                            preparedOrder.orderToCheck.getFullAddressText(), preparedOrder.getWaitingMinutes(), preparedOrder.getFormattedArrivalTime(),
                            corpName)
                } else {
                    application.getString(R.string.samochod_przyjazd_potwierdz_pattern,
                            preparedOrder.orderToCheck.getFullAddressText(), preparedOrder.getWaitingMinutes(),
                            preparedOrder.getFormattedArrivalTime())
                }
            }
        }
    }

    val onTimeButtonText = application.getString(R.string.na_czas_button, preparedOrder.getFormattedArrivalTime())
    /**
     * Shown only when there is no requested time, the wait is over 10 minutes and config enables
     * it; for example a 12-minute wait shows it, while a 10-minute wait hides it.
     */
    private val showOnTimeButton = !(preparedOrder.hasRequestedTime() ||
            preparedOrder.getWaitingMinutes() <= 10 || !appConfig.config.showOnTimeButton)

    // Counts down the remaining milliseconds of the confirmation window, then signals close
    private val closeJob = viewModelScope.launch(Dispatchers.Main) {
        // timeStart must come from SystemClock.uptimeMillis, as the loop compares against it. If
        // ten seconds have already passed, the loop is skipped and close fires at once. After 3500
        // ms the value shown is 6500.
        while (SystemClock.uptimeMillis() - timeStart < 10000L) {
            // Milliseconds left, counting from 10000 down towards 0.
            countdownMillis.value = (10000 -
                    (SystemClock.uptimeMillis() - timeStart)).toInt()
            // About one frame between updates, so the countdown animates smoothly.
            delay(16)
        }
        closeEvent.value = Event(Unit)
    }

    private var createOrderJob: Job? = null

    private suspend fun createOrderTask(onTime: Boolean) {
        // loading is false while a request is in flight and is set back to true when the request
        // has been handled.
        loading.value = false
        // Only one timing field can be filled: the formatted absolute requested time when the
        // order has one, otherwise the relative waiting-time id paired with the onTime choice.
        val request = CreateOrderRequest(
                preparedOrder.selectedCorps, Location(preparedOrder.orderToCheck.address, null),
                preparedOrder.orderToCheck.clientName, preparedOrder.orderToCheck.comment,
                preparedOrder.orderToCheck.requirements,
                preparedOrder.estimate?.id,
                preparedOrder.takeIf { it.hasRequestedTime() }?.orderToCheck?.requestedTime
                        ?.let { InstantFormatter.format(it) },
                preparedOrder.takeUnless { it.hasRequestedTime() }?.waitingTimeResponse
                        ?.let { RelativeRequestedTime(it.id, onTime) },

                preparedOrder.orderToCheck.toAddress?.let { Location(it, null) }
        )
        // Any exception from the call is captured here and sorted by type below.
        val response = runCatching {
            orderApi.createOrder(
                    orderStorage.credentials,
                    request
            )
        }

        // Resumes only if the coroutine is still active, so a cleared view model neither saves a
        // trip nor posts events after the network call returns.
        yield()

        if (response.isSuccess) {
            val value = response.getOrNull() ?: return
            Timber.d("createOrder: response %s", value)
            // The trip is stored locally before the success event fires, so observers reacting to
            // it can already see the stored trip.
            orderStorage.addTrip(preparedOrder.toTimestampedOrder())
            orderCreatedEvent.value = Event(Unit)
        } else {
            val error = response.exceptionOrNull()
            if (error is HttpException) {
                val errorResponse = ErrorParser.parseError(error.response()?.errorBody())
                Timber.e("createOrder: error %s", errorResponse)
                // The code comes from the parsed error body and may be null when the body cannot
                // be parsed.
                errorCodeEvent.value = Event(errorResponse?.code)
            } else if (error is SessionException) {
                Timber.e("createOrder: no required token")
                // A missing session is reported through the same error channel, using a fixed
                // code.
                errorCodeEvent.value = Event(-110L)
            } else {
                // Every failure that is neither HTTP nor session related is reported as lost
                // connectivity.
                Timber.e("createOrder: error no internet")
                noInternetEvent.value = Event(Unit)
            }
        }
        loading.value = true
    }

    fun createOrder(onTime: Boolean) {
        // Repeated taps while a request is running are ignored, so only one order is sent per
        // attempt.
        if (createOrderJob?.isActive == true) return
        // Stops the countdown so the screen cannot close during a request; it is not restarted if
        // the request fails.
        closeJob.cancel()
        createOrderJob = viewModelScope.launch(Dispatchers.Main) { createOrderTask(onTime) }
    }

    val closeEventLiveData: LiveData<Event<Unit>?> get() = closeEvent

    val noInternetEventLiveData: LiveData<Event<Unit>?> get() = noInternetEvent

    val errorCodeEventLiveData: LiveData<Event<Long?>?> get() = errorCodeEvent

    val orderCreatedEventLiveData: LiveData<Event<Unit>?> get() = orderCreatedEvent

    val isOnTimeButtonVisible get() = showOnTimeButton

    class Factory(
            private val application: Application,
            private val preparedOrder: PreparedOrder,
            private val timeStart: Long
    ) : ViewModelProvider.Factory {
        /**
         * Returns this view model whatever class is requested, built from the stored order and
         * start time.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>) =
                ConfirmOrderViewModel(application, preparedOrder, timeStart) as T
    }
}
