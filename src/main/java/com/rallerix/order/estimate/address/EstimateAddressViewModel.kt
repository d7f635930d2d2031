/*
 * Runs the address step of getting a price estimate. It owns an OrderViewModel that holds the
 * draft addresses, turns that draft into an EstimateRequest, calls the remote repository on the IO
 * dispatcher and reports the outcome through Event-wrapped LiveData. A non-empty list of estimates
 * goes to estimates. Session problems and one group of server codes fire their own events. Every
 * other failure, and an empty list, becomes a message shown through addressManager.showError. The
 * nested factory supplies the constructor arguments that a plain ViewModelProvider cannot.
 */
package com.rallerix.order.estimate.address

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.config.AppConfigLoader
import logging.Logger
import app.map.OrderDraft
import app.map.OrderViewModel
import app.order.Event
import app.remote.ErrorParser
import app.remote.SessionException
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import app.util.InstantFormatter
import com.rallerix.blu.R
import com.rallerix.data.remote.model.Estimate
import com.rallerix.data.remote.model.EstimateRequest
import com.rallerix.data.remote.model.location.Location
import com.rallerix.models.EstimateListParams
import com.rallerix.models.EstimateOrderAddressParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import retrofit2.HttpException

/**
 * The initial params are kept for the view model's whole life: they seed the draft at construction
 * and are passed again to estimateWithDestination on every estimate call.
 */
class EstimateAddressViewModel(
    application: Application,
    private val initialEstimateOrderAddressParams: EstimateOrderAddressParams
) : AndroidViewModel(application) {

    private val appConfig = AppConfigLoader.getInstance(application)

    private val estimateRepository = UserApiRepository.getInstance(application)

    private val settingsStore = SettingsPreferences(application)

    /**
     * Public so the screen can bind to it directly; it receives this view model's scope, and its
     * address observer is removed in onCleared.
     */
    val addressManager = OrderViewModel(
        application,
        OrderDraft(
            appConfig.config.startLatLngZoom,
            initialEstimateOrderAddressParams
        ),
        viewModelScope
    )

    /**
     * Nullable and starting at null, so observers of the exposed LiveData must allow a null value
     * before any event is posted; the fields below follow the same pattern.
     */
    private val errorMessage = MutableLiveData<Event<String>?>(null)

    private val dismissEvent = MutableLiveData<Event<Unit>?>(null)

    private val estimateResult = MutableLiveData<Event<EstimateListParams>?>(null)

    /**
     * Carries appConfig.config.isForCorp for server codes 30, 31 and 301, not a success flag.
     */
    private val noFavoriteCorpEvent = MutableLiveData<Event<Boolean>?>(null)

    private val sessionExpiredEvent = MutableLiveData<Event<Unit>?>(null)

    /**
     * A non-empty estimateInfo from config is queued on error at construction, so the screen gets
     * it as soon as it observes error; null or empty posts nothing.
     */
    init {
        val estimateInfo = appConfig.config.estimateInfo
        if (!estimateInfo.isNullOrEmpty()) {
            errorMessage.value = Event(estimateInfo)
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Removes the observer held by addressManager when this view model is cleared, so it does
        // not stay registered after the screen is gone.
        addressManager.removeAddressObserver()
    }

    fun onDismiss() {
        // Only posts an event on dismiss; no other state changes here.
        dismissEvent.value = Event(Unit)
    }

    fun estimate() {
        // Launches on Main because suspendEstimate sets LiveData values directly, which must
        // happen on the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            addressManager.loading.value = false

            suspendEstimate()

            addressManager.loading.value = true
        }
    }

    private suspend fun suspendEstimate() {
        val orderParams: EstimateOrderAddressParams =
            addressManager.estimateWithDestination(initialEstimateOrderAddressParams, true) ?: return

        Logger.d("Prepared order: $orderParams")

        val orderToCheck = orderParams.orderToCheck
        val scheduledAt = orderToCheck.requestedTime

        // A null requestedTime leaves the time field of the request null; otherwise
        // InstantFormatter formats it.
        val estimateRequest = EstimateRequest(
            orderToCheck.selectedCorpIds,
            Location(orderToCheck.address, null),
            Location(orderParams.toAddress, null),
            orderToCheck.requirements,
            scheduledAt?.let { InstantFormatter.format(it) },
        )

        // The network call runs on IO, and runCatching turns any thrown exception into a failed
        // Result, which is handled below by its type.
        val result = withContext(Dispatchers.IO) {
            runCatching {
                estimateRepository.getEstimates(settingsStore.credentials, estimateRequest)
            }
        }

        // Throws CancellationException if the scope was cancelled during the request, so no
        // LiveData is touched after the view model is cleared.
        yield()

        if (result.isSuccess) {
            // A successful but null response ends here silently, with no message or event.
            val response: List<Estimate> = result.getOrNull() ?: return

            Logger.w("estimate: response %s", response)

            // An empty list is treated as an error and shows the same message used for codes 302,
            // 305, 312 and 313.
            if (response.isEmpty()) {
                addressManager.showError(getApplication<Application>().getString(R.string.error_30_wylaczone_wyznaczanie_trasy))
            } else {
                // The uptime timestamp records when these estimates arrived, and is stored
                // together with the params they were computed for.
                estimateResult.value = Event(
                    EstimateListParams(
                        orderParams,
                        response,
                        SystemClock.uptimeMillis()
                    )
                )
            }
        } else {
            val error = result.exceptionOrNull()

            when (error) {
                is HttpException -> {
                    // If parseError returns null, errorCode is null as well and the else branch
                    // shows error_default_wycena.
                    val errorResponse = ErrorParser.parseError(error.response()?.errorBody())
                    val errorCode = errorResponse?.code

                    Logger.e("estimate: error %s", errorCode)

                    // Server error codes mapped to the message shown to the user
                    when (errorCode) {
                        -110L -> {
                            // -110 is handled the same way as a SessionException below: it only
                            // fires the session-expired event.
                            sessionExpiredEvent.value = Event(Unit)
                        }

                        30L, 31L, 301L -> {
                            // For example, code 301 with isForCorp true posts true on
                            // noFavoriteCorp and shows no message.
                            noFavoriteCorpEvent.value = Event(appConfig.config.isForCorp)
                        }

                        302L, 305L, 312L, 313L -> {
                            addressManager.showError(getApplication<Application>().getString(R.string.error_30_wylaczone_wyznaczanie_trasy))
                        }

                        303L -> {
                            addressManager.showError(getApplication<Application>().getString(R.string.error_20_bad_start))
                        }

                        304L -> {
                            addressManager.showError(getApplication<Application>().getString(R.string.error_21_bad_wymagania))
                        }

                        306L, 316L -> {
                            addressManager.showError(getApplication<Application>().getString(R.string.error_31_blad_wyznaczania_trasy))
                        }

                        307L -> {
                            addressManager.showError(getApplication<Application>().getString(R.string.error_32_brak_trasy))
                        }

                        308L -> {
                            addressManager.showError(getApplication<Application>().getString(R.string.error_33_brak_trasy_na_poczatku))
                        }

                        309L -> {
                            addressManager.showError(getApplication<Application>().getString(R.string.error_34_brak_trasy_na_koncu))
                        }

                        310L -> {
                            addressManager.showError(getApplication<Application>().getString(R.string.error_310_you_must_call))
                        }

                        311L -> {
                            addressManager.showError(getApplication<Application>().getString(R.string.error_311_you_cancelled))
                        }

                        314L -> {
                            addressManager.showError(getApplication<Application>().getString(R.string.error_17_too_early))
                        }

                        315L -> {
                            addressManager.showError(getApplication<Application>().getString(R.string.error_18_too_late))
                        }

                        -130L, -140L -> {
                            addressManager.showError(getApplication<Application>().getString(R.string.error_BLDA_adres_problem))
                        }

                        else -> {
                            addressManager.showError(getApplication<Application>().getString(R.string.error_default_wycena))
                        }
                    }
                }

                is SessionException -> {
                    // A SessionException ends only in sessionExpired, with no message shown
                    // through addressManager.
                    Logger.e("estimate: no required token")

                    sessionExpiredEvent.value = Event(Unit)
                }

                else -> {
                    // Any other exception, not only a lost connection, shows the
                    // internet-connection message.
                    Logger.e("estimate: noInternet")

                    addressManager.showError(getApplication<Application>().getString(R.string.error_internet_conneciton))
                }
            }
        }
    }

    /**
     * Read-only views of the private mutable events; only this class sets their values.
     */
    val dismiss: LiveData<Event<Unit>?>
        get() = dismissEvent

    val error: LiveData<Event<String>?>
        get() = errorMessage

    val sessionExpired: LiveData<Event<Unit>?>
        get() = sessionExpiredEvent

    val noFavoriteCorp: LiveData<Event<Boolean>?>
        get() = noFavoriteCorpEvent

    val estimates: LiveData<Event<EstimateListParams>?>
        get() = estimateResult

    class EstimateAddressViewModelFactory(
        private val application: Application,
        private val estimateOrderAddressParams: EstimateOrderAddressParams
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds EstimateAddressViewModel from the stored application and params for whatever
            // modelClass is asked for, then casts it to T.
            return EstimateAddressViewModel(application, estimateOrderAddressParams) as T
        }
    }
}
