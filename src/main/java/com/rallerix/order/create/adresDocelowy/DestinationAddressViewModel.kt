/*
 * Holds the state for the destination-address step of order creation. It builds an OrderViewModel
 * address manager from the configured start position and the initial order parameters, and a
 * PrzygotujZlecenie order checker; the fragment observes both. submitOrder asks the address
 * manager for an estimate with the destination and, when one comes back, passes its orderToCheck
 * to the checker. emitBack publishes a back event, and clearing the view model removes the address
 * manager's observer.
 */
package com.rallerix.order.create.adresDocelowy

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.rallerix.models.EstimateOrderAddressParams
import com.rallerix.order.create.PrzygotujZlecenie
import app.config.AppConfigLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.map.OrderDraft
import app.map.OrderViewModel
import app.order.Event

class DestinationAddressViewModel(
    aplikacja: Application,
    poczatkoweDaneZamowienia: EstimateOrderAddressParams,
) : AndroidViewModel(aplikacja) {
    /**
     * Starts as the constructor's parameters and is passed both to the draft below and to every
     * estimate in lockOrder.
     */
    private var dodatkoweDaneZamowienia: EstimateOrderAddressParams = poczatkoweDaneZamowienia
    private val appConfig = AppConfigLoader.getInstance(aplikacja)
    /**
     * Receives viewModelScope, which is cancelled when this view model is cleared.
     */
    val addressManager =
        OrderViewModel(
            aplikacja,
            OrderDraft(appConfig.config.startLatLngZoom, dodatkoweDaneZamowienia),
            viewModelScope
        )
    val orderCreator = PrzygotujZlecenie(aplikacja)

    /**
     * Starts as null, so observers get nothing until emitBack sets the first Event.
     */
    private val _backEvent = MutableLiveData<Event<Unit>>(null)
    val backEvent: LiveData<Event<Unit>>
        get() = _backEvent

    // Estimates the address and checks the resulting order; stops when no estimate comes back
    private suspend fun lockOrder() {
        val estimateParams = addressManager.estimateWithDestination(dodatkoweDaneZamowienia, false)
            ?: return

        // The check's outcome is not returned here; it arrives through orderCreator's LiveData
        // fields, which the fragment observes.
        orderCreator.checkOrder(estimateParams.orderToCheck)
    }

    override fun onCleared() {
        super.onCleared()
        addressManager.removeAddressObserver()
    }

    fun emitBack() {
        // setValue must run on the main thread, which holds for the button click bound to this
        // method.
        _backEvent.value = Event(Unit)
    }

    fun submitOrder() {
        // Runs on viewModelScope, so a check still suspended is cancelled when the view model is
        // cleared.
        viewModelScope.launch(Dispatchers.Main) {
            addressManager.loading.postValue(false)
            lockOrder()
            addressManager.loading.postValue(true)
        }
    }

    class DestinationViewModelFactory(
        private val aplikacja: Application,
        private val poczatkoweDaneZamowienia: EstimateOrderAddressParams
    ) : ViewModelProvider.Factory {
        /**
         * Every call builds a new view model from the same application and parameters, whatever
         * modelClass is asked for, so the cast holds only for DestinationAddressViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("unchecked_cast")
            return DestinationAddressViewModel(aplikacja, poczatkoweDaneZamowienia) as T
        }
    }
}
