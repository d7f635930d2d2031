/*
 * Runs the order-creation flow. proceed picks a path from the configured estimate state, and each
 * path builds an order through addressManager.prepareOrder. If that fails it emits errorEvent;
 * otherwise it compares the current location with the map camera target to pick the next step. A
 * far location emits an event the UI can use to confirm first, and a near one goes straight on.
 * Results reach the UI as one-shot Event values on LiveData, and setCurrentLocation must be called
 * before proceed for the distance check to have any effect.
 */
package com.rallerix.order.create

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.mapbox.geojson.Point
import com.rallerix.models.EstimateOrderAddressParams
import com.rallerix.models.OrderParams
import app.config.AppConfigLoader
import estimate.EstimateState
import app.util.GeoDistance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.map.OrderDraft
import app.order.Event
import app.order.OrderToCheck

class OrderViewModel(
  application: Application,
  orderParams: OrderParams?
) : AndroidViewModel(application) {

  /**
   * Every created instance gets the same application and orderParams, whatever modelClass is asked
   * for, so the cast is unchecked.
   */
  class ViewModelFactory(
    private val application: Application,
    private val orderParams: OrderParams?
  ) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      return OrderViewModel(application, orderParams) as T
    }
  }

  /**
   * The draft exists only when orderParams is non-null. Sharing viewModelScope means the manager's
   * coroutines are cancelled along with this model.
   */
  val addressManager: app.map.OrderViewModel =
    app.map.OrderViewModel(application, orderParams?.let { OrderDraft(it) }, viewModelScope)
  val orderCreator: PrzygotujZlecenie = PrzygotujZlecenie(application)
  private val configLoader = AppConfigLoader.getInstance(application)
  /**
   * Read once at construction, so proceed does not see later config changes.
   */
  val orderParamsEstimateState: EstimateState =
    configLoader.config.estimateState
  /**
   * Stays null until setCurrentLocation is called, and while null computeIsFarFromLocation returns
   * false.
   */
  private val currentLocation = MutableLiveData<Point?>()

  /**
   * Every event stream starts at null, so observers receive nothing until the first emission.
   */
  private val _startEvent = MutableLiveData<Event<Unit>?>(null)
  val startEvent: LiveData<Event<Unit>?>
    get() = _startEvent
  private val _errorEvent = MutableLiveData<Event<Unit>?>(null)
  val errorEvent: LiveData<Event<Unit>?>
    get() = _errorEvent
  private val _finishEvent = MutableLiveData<Event<Unit>?>(null)
  val finishEvent: LiveData<Event<Unit>?>
    get() = _finishEvent
  private val _orderEvent = MutableLiveData<Event<OrderToCheck>?>(null)
  val orderEvent: LiveData<Event<OrderToCheck>?>
    get() = _orderEvent
  private val _estimateEvent = MutableLiveData<Event<OrderToCheck>?>(null)
  val estimateEvent: LiveData<Event<OrderToCheck>?>
    get() = _estimateEvent
  private val _estimateAddressEvent = MutableLiveData<Event<EstimateOrderAddressParams>?>(null)
  val estimateAddressEvent: LiveData<Event<EstimateOrderAddressParams>?>
    get() = _estimateAddressEvent
  private val _selectAddressEvent = MutableLiveData<Event<OrderToCheck>?>(null)
  val selectAddressEvent: LiveData<Event<OrderToCheck>?>
    get() = _selectAddressEvent
  private val _selectDestinationEvent = MutableLiveData<Event<EstimateOrderAddressParams>?>(null)
  val selectDestinationEvent: LiveData<Event<EstimateOrderAddressParams>?>
    get() = _selectDestinationEvent

  init {
    if (orderParams != null) {
      // Fires only when params were supplied at creation.
      _startEvent.value = Event(Unit)
    }
  }

  /**
   * sprawdzacUwagi is passed through unchanged: order passes true, while estimate and
   * wybierzAdresDocelowy pass false.
   */
  private suspend fun prepareOrder(sprawdzacUwagi: Boolean): OrderToCheck? {
    val directions = addressManager.prepareOrder(
        sprawdzacUwagi
    )
    // A non-null noFavoriteCorpInCity ends the flow with null, and callers then skip their next
    // step.
    if (directions.noFavoriteCorpInCity != null) {
      _errorEvent.value = Event(Unit)
      return null
    }
    return directions.order
  }

  private fun wybierzAdresDocelowy() {
    // LiveData.value may only be set on the main thread.
    viewModelScope.launch(Dispatchers.Main) {
      // The toggle runs before and after the work, even when prepareOrder returns null.
      addressManager.loading.value = false
      prepareOrder(false)?.let {
        // Far goes to selectAddressEvent, near goes straight to selectDestinationEvent.
        if (computeIsFarFromLocation()) _selectAddressEvent.value = Event(it) else requestDestination(
            it
        )
      }
      addressManager.loading.value = true
    }
  }

  // True when the current location is more than 1000 away from the map camera's target.
  private fun computeIsFarFromLocation(): Boolean =
      currentLocation.value?.let { loc ->
        var result = false
        val camera = addressManager.camera.value
        // A missing camera or a null target latLng leaves result false.
        if (camera != null) {
          camera.latLng?.let { target ->
            result = GeoDistance.haversineDistance(loc.latitude(), loc.longitude(), target.latitude(), target.longitude()) > 1000
          }
        }
        result
      }
          ?: false

  fun proceed() {
    // Any state other than these two falls through to order.
    when (orderParamsEstimateState) {
      EstimateState.ONLY_ESTIMATE -> estimate()
      EstimateState.ESTIMATE_AND_ORDER_REQUIRE_ADDRESS -> wybierzAdresDocelowy()
      else -> order()
    }
  }

  fun order() {
    viewModelScope.launch(Dispatchers.Main) {
      addressManager.loading.value = false
      prepareOrder(true)?.let {
        if (computeIsFarFromLocation()) _orderEvent.value = Event(it) else orderCreator.checkOrder(
            it
        )
      }
      addressManager.loading.value = true
    }
  }

  /**
   * Continues after orderEvent. It runs checkOrder directly, with no prepareOrder call and no
   * distance check.
   */
  fun prepOrderTask(orderToCheck: OrderToCheck) {
    viewModelScope.launch(Dispatchers.Main) {
      addressManager.loading.value = false
      orderCreator.checkOrder(orderToCheck)
      addressManager.loading.value = true
    }
  }

  fun setCurrentLocation(location: Point?) {
    currentLocation.value = location
  }

  /**
   * Called by wybierzAdresDocelowy on the near branch, and public so the UI can call it after
   * confirming.
   */
  fun requestDestination(orderToCheck: OrderToCheck) {
    _selectDestinationEvent.value =
        Event(
            EstimateOrderAddressParams(
                orderToCheck
            )
        )
  }

  override fun onCleared() {
    super.onCleared()
    // Releases the manager's address observer when this model is discarded.
    addressManager.removeAddressObserver()
  }

  fun estimate() {
    viewModelScope.launch(Dispatchers.Main) {
      addressManager.loading.value = false
      prepareOrder(false)?.let {
        if (computeIsFarFromLocation()) _estimateEvent.value = Event(it) else requestEstimateAddress(
            it
        )
      }
      addressManager.loading.value = true
    }
  }

  /**
   * Near-branch target of estimate, also callable by the UI after estimateEvent.
   */
  fun requestEstimateAddress(orderToCheck: OrderToCheck) {
    _estimateAddressEvent.value = Event(EstimateOrderAddressParams(orderToCheck))
  }
}
