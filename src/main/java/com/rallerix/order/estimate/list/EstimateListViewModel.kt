/*
 * Holds the list of price estimates for one order and turns the user's pick into either a
 * waiting-time preparation or a direct order creation. A coroutine started at construction counts
 * down from timeStart and fires a wait-finished event when the window ends, unless a pick cancels
 * it first. Work runs on Dispatchers.IO, so every result reaches the screen through postValue on
 * LiveData, mostly as one-shot Event wrappers. Network failures are sorted into a parsed server
 * error code, a fixed session code, or a no-internet event.
 */
package com.rallerix.order.estimate.list

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.config.AppConfigLoader
import app.order.EstimateDataItem
import app.order.Event
import app.order.PreparedOrder
import app.remote.ErrorParser
import app.remote.UserApiRepository
import app.remote.SessionException
import app.settings.SettingsPreferences
import app.util.InstantFormatter
import com.rallerix.data.remote.model.CreateOrderRequest
import com.rallerix.data.remote.model.Estimate
import com.rallerix.data.remote.model.PrepWaitingTimeRequest
import com.rallerix.data.remote.model.location.Location
import com.rallerix.models.EstimateOrderAddressParams
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import retrofit2.HttpException

class EstimateListViewModel(
    application: Application,
    val estimateOrderAddressParams: EstimateOrderAddressParams,
    rawEstimates: List<Estimate>,
    private val timeStart: Long
) : AndroidViewModel(application) {
    private val appConfig = AppConfigLoader.getInstance(application)
    private val orderRemote = UserApiRepository.getInstance(application)
    private val orderCache = SettingsPreferences(application)
    /**
     * Each raw estimate is wrapped in an EstimateDataItem, keeping the original order.
     */
    val estimates = rawEstimates.map(::EstimateDataItem).toMutableList()
    /**
     * Computed once at construction, so later changes to the mutable list do not update it.
     */
    val isEmpty: Boolean = estimates.isEmpty()
    val loading = MutableLiveData(true)
    /**
     * Remaining milliseconds of the selection window, starting at the full TIMEOUT before the
     * countdown first posts.
     */
    val waitingTime = MutableLiveData(TIMEOUT)

    private val _dismissEvent = MutableLiveData<Event<Unit>>(null)
    val dismissEvent: LiveData<Event<Unit>> = _dismissEvent

    private val _closeEvent = MutableLiveData<Event<Unit>>(null)
    val closeEvent: LiveData<Event<Unit>> = _closeEvent

    private val _waitFinishedEvent = MutableLiveData<Event<Unit>>(null)
    val waitFinishedEvent: LiveData<Event<Unit>> = _waitFinishedEvent

    private val _guaranteedEvent = MutableLiveData<Event<Unit>>(null)
    val guaranteedEvent: LiveData<Event<Unit>> = _guaranteedEvent

    private val _orderCreatedEvent = MutableLiveData<Event<Unit>>(null)
    val orderCreatedEvent: LiveData<Event<Unit>> = _orderCreatedEvent

    private val _waitingTimeEvent = MutableLiveData<Event<PreparedOrder>>(null)
    val waitingTimeEvent: LiveData<Event<PreparedOrder>> = _waitingTimeEvent

    private val _errorCodeEvent = MutableLiveData<Event<Long?>>(null)
    val errorCodeEvent: LiveData<Event<Long?>> = _errorCodeEvent

    private val _noInternetEvent = MutableLiveData<Event<Unit>>(null)
    val noInternetEvent: LiveData<Event<Unit>> = _noInternetEvent

    /**
     * Non-null while an order request is in flight or after one finished, and used by createOrder
     * to refuse a second concurrent request.
     */
    private var createOrderJob: Job? = null

    // Counts down the remaining time from timeStart and signals when it has run out.
    private val closeJob: Job = viewModelScope.launch(Dispatchers.IO) {
        // timeStart must be a SystemClock.uptimeMillis() reading for this difference to be elapsed
        // time; for example, timeStart 1000 and now 6000 leave 20000 - 5000 = 15000 ms.
        while (SystemClock.uptimeMillis() - timeStart < TIMEOUT) {
            val left = (TIMEOUT - (SystemClock.uptimeMillis() - timeStart)).toInt()
            waitingTime.postValue(left)
            // Updates about every 16 ms; delay is also the cancellation point that lets
            // createOrder stop this loop.
            delay(16)
        }
        _waitFinishedEvent.postValue(Event(Unit))
    }

    fun postClose() {
        _closeEvent.postValue(Event(Unit))
    }

    fun postDismiss() {
        _dismissEvent.postValue(Event(Unit))
    }

    /**
     * A second tap while a request is still active is ignored, but a finished or failed job allows
     * a retry.
     */
    fun createOrder(estimateDataItem: EstimateDataItem) {
        if (createOrderJob?.isActive == true) {
            return
        }
        // Stopping the countdown here keeps waitFinishedEvent from firing once the user has chosen
        // an estimate.
        closeJob.cancel()
        val estimate = estimateDataItem.estimate
        // A guaranteed estimate combined with a requested time produces only guaranteedEvent and
        // sends no request.
        if (estimate.guaranteed &&
            estimateOrderAddressParams.orderToCheck.hasRequestedTime()
        ) {
            _guaranteedEvent.postValue(Event(Unit))
            return
        }
        createOrderJob = viewModelScope.launch(Dispatchers.IO) {
            // The waiting-time step is used only for non-guaranteed estimates, when the loaded
            // config enables it and the order has no requested time; every other case creates the
            // order directly.
            if (!estimate.guaranteed &&
                appConfig.config.showWaitingTime &&
                !estimateOrderAddressParams.orderToCheck.hasRequestedTime()
            ) {
                prepWaitingTimeTask(estimate)
            } else {
                createOrderTask(estimate)
            }
        }
    }

    private suspend fun prepWaitingTimeTask(estimate: Estimate) {
        val order = estimateOrderAddressParams.orderToCheck
        val request = PrepWaitingTimeRequest(
            selectedCorps = listOf(estimate.corpId),
            from = Location(order.address, null),
            requirements = order.requirements
        )
        val result = withContext(Dispatchers.IO) {
            // runCatching turns any thrown error, including HTTP and session failures, into a
            // failed Result handled below.
            runCatching { orderRemote.prepareWaitingTime(orderCache.credentials, request) }
        }
        // Throws if the scope was cancelled during the call, so no event is posted after the
        // ViewModel is cleared.
        yield()
        if (result.isSuccess) {
            val response = result.getOrNull() ?: return
            Logger.info("prepareWaitingTime: response %s", response)
            _waitingTimeEvent.postValue(Event(PreparedOrder(order, response, estimate)))
        } else {
            val throwable = result.exceptionOrNull()
            // HTTP errors carry a server body whose parsed code may be null; a SessionException
            // maps to the fixed code -110; anything else is reported as no internet.
            if (throwable is HttpException) {
                val error = ErrorParser.parseError(throwable.response()?.errorBody())
                Logger.error("prepareWaitingTime: error %s", error?.code)
                _errorCodeEvent.postValue(Event(error?.code))
            } else if (throwable is SessionException) {
                Logger.error("prepareWaitingTime: no required token")
                _errorCodeEvent.postValue(Event(-110L))
            } else {
                Logger.error("prepareWaitingTime: noInternet")
                _noInternetEvent.postValue(Event(Unit))
            }
        }
    }

    private suspend fun createOrderTask(estimate: Estimate) {
        // loading is set false for the request and restored to true once it finishes, whether it
        // succeeded or failed.
        loading.postValue(false)
        val order = estimateOrderAddressParams.orderToCheck
        val request = CreateOrderRequest(
            selectedCorps = listOf(estimate.corpId),
            from = Location(order.address, null),
            clientName = order.clientName,
            comment = order.comment,
            requirements = order.requirements,
            priceId = estimate.id,
            requestedTime = if (order.hasRequestedTime()) order.requestedTime?.let { InstantFormatter.format(it) } else null,
            relativeRequestedTime = null,
            to = order.toAddress?.let { Location(it, null) }
        )
        val result = runCatching { orderRemote.createOrder(orderCache.credentials, request) }
        yield()
        if (result.isSuccess) {
            val response = result.getOrNull() ?: return
            Logger.info("createOrder: response %s", response)
            // The order is saved locally only after the server accepted it.
            orderCache.addTrip(order.toTimestampedOrder())
            _orderCreatedEvent.postValue(Event(Unit))
        } else {
            val throwable = result.exceptionOrNull()
            if (throwable is HttpException) {
                val error = ErrorParser.parseError(throwable.response()?.errorBody())
                Logger.error("createOrder: error %s", error)
                _errorCodeEvent.postValue(Event(error?.code))
            } else if (throwable is SessionException) {
                Logger.error("createOrder: no required token")
                _errorCodeEvent.postValue(Event(-110L))
            } else {
                Logger.error("createOrder: error no internet")
                _noInternetEvent.postValue(Event(Unit))
            }
        }
        loading.postValue(true)
    }

    /**
     * Passes its arguments straight through so the ViewModel can receive the order parameters,
     * estimates and start time.
     */
    class Factory(
        private val application: Application,
        private val estimateOrderAddressParams: EstimateOrderAddressParams,
        private val estimates: List<Estimate>,
        private val timeStart: Long
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because create ignores modelClass and always builds an
         * EstimateListViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = EstimateListViewModel(
            application,
            estimateOrderAddressParams,
            estimates,
            timeStart
        ) as T
    }

    companion object {
        /**
         * Milliseconds, compared against uptimeMillis differences, so the selection window lasts
         * 20 seconds.
         */
        private const val TIMEOUT = 20_000
    }
}
