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
    private var dodatkoweDaneZamowienia: EstimateOrderAddressParams = poczatkoweDaneZamowienia
    private val mapConfig = AppConfigLoader.getInstance(aplikacja)
    /**
     * Built on viewModelScope so its work is cancelled when this view model is cleared.
     */
    val adresRepo =
        OrderViewModel(
            aplikacja,
            OrderDraft(mapConfig.config.starLatLngZoom, dodatkoweDaneZamowienia),
            viewModelScope
        )
    val addressSource = PrzygotujZlecenie(aplikacja)

    private val _orderState = MutableLiveData<Event<Unit>>(null)
    val orderState: LiveData<Event<Unit>>
        get() = _orderState

    // Estimates the address and checks the resulting order; stops when no estimate comes back
    private suspend fun lockOrder() {
        val estimateAddressRallerix = adresRepo.estimateWithDestination(dodatkoweDaneZamowienia, false)
            ?: return

        addressSource.checkOrder(estimateAddressRallerix.orderToCheck)
    }

    override fun onCleared() {
        super.onCleared()
        adresRepo.removeAddressObserver()
    }

    fun emitBack() {
        // setValue must be called on the main thread.
        _orderState.value = Event(Unit)
    }

    fun submitOrder() {
        viewModelScope.launch(Dispatchers.Main) {
            // postValue keeps only the latest pending value. If lockOrder finishes without
            // suspending, observers may see only the second value.
            adresRepo.loading.postValue(false)
            lockOrder()
            // Skipped if the scope is cancelled while lockOrder is suspended.
            adresRepo.loading.postValue(true)
        }
    }

    class DestinationViewModelFactory(
        private val aplikacja: Application,
        private val poczatkoweDaneZamowienia: EstimateOrderAddressParams
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored, so asking for any other type fails where the result is used.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("unchecked_cast")
            return DestinationAddressViewModel(aplikacja, poczatkoweDaneZamowienia) as T
        }
    }
}
