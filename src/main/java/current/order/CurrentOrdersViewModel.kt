/*
 * Holds the state of a screen that lists current orders and lets the user cancel one. setOrders
 * and toggleSelection both rebuild groupedOrders from the stored orders, the selected ids and the
 * configured corp ids, and every derived LiveData (null and empty flags, points, driver numbers)
 * is mapped from that one source. cancel starts at most one coroutine at a time; it calls the
 * repository and turns the outcome into a one-shot Event for success, re-login or an error
 * message. The other methods post dial, dismiss and location values for the view.
 */
package current.order

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.config.AppConfigLoader
import app.order.CurrentOrderWrapper
import app.order.Event
import app.order.OrderListItem
import app.remote.ErrorParser
import app.remote.SessionException
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import com.mapbox.geojson.Point
import logging.Logger
import com.rallerix.blu.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import retrofit2.HttpException

class CurrentOrdersViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = UserApiRepository.getInstance(application)
    private val settings = AppConfigLoader.getInstance(application)
    private val preferences = SettingsPreferences(application)
    /**
     * Kept as last given so toggleSelection can rebuild the list without a new one being passed
     * in.
     */
    private var orders: List<CurrentOrderWrapper>? = null
    /**
     * Survives setOrders, so ids of orders missing from a new list stay selected.
     */
    private var selectedOrderIds: Set<Long> = setOf()

    private var cancelJob: Job? = null

    val groupedOrders = MutableLiveData<List<OrderListItem>?>(null)

    val isNull: LiveData<Boolean> = groupedOrders.map(NullListMapper())

    val isEmpty: LiveData<Boolean> = groupedOrders.map(EmptyListMapper())

    // The listed orders without the separator, for the orders map.
    val points: LiveData<List<CurrentOrderWrapper>?> = groupedOrders.map { list -> list?.mapNotNull { it.order } }

    // Phone numbers that occur exactly once among the listed orders
    val driverNumbers: LiveData<Set<String>> = groupedOrders.map { list ->
        when {
            !settings.config.showDriverNumber -> setOf()
            list != null -> {
                // A number maps to false after its first sighting and to true after any repeat;
                // for numbers A, B, A this gives A=true, B=false, so only B is kept.
                val map = mutableMapOf<String, Boolean>()
                for (item in list) {
                    // Items without an order, or with a null number, become an empty string and
                    // are skipped by the isEmpty check.
                    val phoneNumber = item.order?.carPhoneNumber ?: ""
                    if (!TextUtils.isEmpty(phoneNumber))
                        map[phoneNumber] = map.containsKey(phoneNumber)
                }
                map.filterValues { !it }.keys.toSet()
            }
            else -> setOf()
        }
    }

    /**
     * Gives true only while no list has been set, which lets the view tell "not loaded" apart from
     * "no orders".
     */
    private class NullListMapper() : (List<OrderListItem>?) -> Boolean {
        override fun invoke(list: List<OrderListItem>?) = list == null
    }

    /**
     * Gives true only for a list that exists but has no items; null gives false.
     */
    private class EmptyListMapper() : (List<OrderListItem>?) -> Boolean {
        override fun invoke(list: List<OrderListItem>?) = list != null && list.isEmpty()
    }

    private val _loading = MutableLiveData(true)
    private val _dialEvent = MutableLiveData<Event<String>?>(null)
    private val _cancelSuccess = MutableLiveData<Event<Unit>?>(null)
    private val _errorMessage = MutableLiveData<Event<String>?>(null)
    private val _dismissEvent = MutableLiveData<Event<Unit>?>(null)
    private val _reauthEvent = MutableLiveData<Event<Unit>?>(null)
    private val _selectedPoint = MutableLiveData<Point?>(null)

    val loading: LiveData<Boolean> = _loading
    val dialEvent: LiveData<Event<String>?> = _dialEvent
    val cancelSuccess: LiveData<Event<Unit>?> = _cancelSuccess
    val errorMessage: LiveData<Event<String>?> = _errorMessage
    val dismissEvent: LiveData<Event<Unit>?> = _dismissEvent
    val reauthEvent: LiveData<Event<Unit>?> = _reauthEvent
    // The user's own position, shown on the orders map.
    val selectedPoint: LiveData<Point?> = _selectedPoint

    fun postDial(phoneNumber: String?) {
        // Null numbers are dropped, so no event is posted.
        if (phoneNumber == null)
            return
        _dialEvent.value = Event(phoneNumber)
    }

    fun cancel(currentOrderWrapper: CurrentOrderWrapper) {
        // A second cancel while one is still running is ignored; once the job finishes, a new one
        // can start.
        if (cancelJob?.isActive == true)
            return
        // The main dispatcher is needed because the task assigns LiveData.value, which must run on
        // the main thread.
        cancelJob = viewModelScope.launch(Dispatchers.Main, block =  {cancelTask(currentOrderWrapper)})
    }

    private suspend fun cancelTask(currentOrderWrapper: CurrentOrderWrapper) {
        // The flag is false while the request runs and is set back to true at the end.
        _loading.value = false

        // runCatching catches every Throwable, so all failures land in the branches below.
        val result = runCatching { repository.cancelOrder(preferences.credentials, currentOrderWrapper.id) }

        // If viewModelScope was cancelled during the request, yield throws here, so no LiveData is
        // updated after the ViewModel is cleared.
        yield()

        if (result.isSuccess) {
            Logger.d("cancel: response")
            _cancelSuccess.value = Event(Unit)
        } else {
            when (val exception = result.exceptionOrNull()) {
                is HttpException -> {
                    // When the body is missing or cannot be parsed, errObj and errCode may be
                    // null, and the else branch shows the default message.
                    val errObj = ErrorParser.parseError(exception.response()?.errorBody())
                    val errCode = errObj?.code
                    Logger.e("cancel: error %s", errObj)

                    when {
                        // These two codes ask the view to log in again instead of showing a
                        // message.
                        errCode == 60L || errCode == -110L -> _reauthEvent.value = Event(Unit)

                        errCode == 501L -> _errorMessage.value = Event(
                            getApplication<Application>().getString(R.string.anulowanie_10_zakonczone)
                        )

                        errCode == 502L -> _errorMessage.value = Event(
                            getApplication<Application>().getString(R.string.anulowanie_11_nie_mozna)
                        )

                        errCode == 503L -> _errorMessage.value = Event(
                            getApplication<Application>().getString(R.string.anulowanie_11_zadzwon)
                        )

                        else -> _errorMessage.value = Event(getApplication<Application>().getString(R.string.error_default))
                    }
                }

                is SessionException -> {
                    Logger.e("cancel: no required token")
                    _reauthEvent.value = Event(Unit)
                }

                else -> {
                    Logger.e("cancel: error no internet")
                    _errorMessage.value = Event(getApplication<Application>().getString(R.string.error_internet_conneciton))
                }

            }
        }

        // Runs after every branch, whether the request succeeded or failed.
        _loading.value = true
    }

    fun postDismiss() {
        _dismissEvent.value = Event(Unit)
    }

    fun updateLocation(point: Point) {
        _selectedPoint.value = point
    }

    fun toggleSelection(currentOrderWrapper: CurrentOrderWrapper) {
        val id = currentOrderWrapper.id
        // For example, toggling id 5 on {5, 7} gives {7}, and toggling it again gives {7, 5}.
        selectedOrderIds = if (selectedOrderIds.contains(id)) {
            selectedOrderIds - id
        } else {
            selectedOrderIds + id
        }
        groupedOrders.value = OrderListItem.buildItems(orders, selectedOrderIds, settings.config.corpIds)
    }

    fun setOrders(list: List<CurrentOrderWrapper>?) {
        orders = list
        groupedOrders.value = OrderListItem.buildItems(orders, selectedOrderIds, settings.config.corpIds)
    }
}
