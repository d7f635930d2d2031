package instruction

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.order.Event
import com.rallerix.blu.R

/**
 * Pages of the payment instructions (one image each) and the page shown.
 */
class PaymentInstructionViewModel : ViewModel() {

    val indicators = listOf(
        R.drawable.instrukcja_platnosci_1,
        R.drawable.instrukcja_platnosci_2,
        R.drawable.instrukcja_platnosci_3
    )

    private val _selectedPage = MutableLiveData(0)
    val selectedPage: LiveData<Int> get() = _selectedPage

    private val _navigateToSettingsEvent = MutableLiveData<Event<Unit>?>(null)
    val navigateToSettingsEvent: LiveData<Event<Unit>?> get() = _navigateToSettingsEvent

    fun onPageSelected(position: Int) {
        _selectedPage.value = position
    }

    // A swipe past the last page leaves the instructions.
    fun onLastPageScrolled() {
        _navigateToSettingsEvent.value = Event(Unit)
    }
}
