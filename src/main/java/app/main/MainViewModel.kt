/*
 * Holds the state of a map-based main screen: the camera target the user picked, a server lookup
 * of the street address for that target, and one-shot Event values that tell the screen to open
 * search, orders or payment settings, or that the session expired. setCurrentLocation cancels any
 * running lookup before it starts a new one, and addressText is derived from the resulting
 * locationState. confirmOrder reads the current address and point together into OrderParams.
 * checkPaymentSettings asks the server whether a default card exists and either sets
 * hasDefaultCard or raises sessionExpiredEvent.
 */
package app.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.config.AppConfigLoader
import app.config.CameraTarget
import app.config.ZoomLevel
import app.order.CurrentOrderWrapper
import app.order.Event
import app.remote.ErrorParser
import app.remote.SessionException
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import app.util.AddressFormatter
import com.rallerix.blu.R
import com.rallerix.data.local.settings.model.FavoriteAddress
import com.rallerix.data.remote.model.location.Address
import com.rallerix.models.OrderParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import retrofit2.HttpException
import timber.log.Timber

class MainViewModel(application: Application) : AndroidViewModel(application) {

	private val settingsRepository = AppConfigLoader.getInstance(application)
	private val remoteApi = UserApiRepository.getInstance(application)
	private val prefs = SettingsPreferences(application)
	private val _selectedLocation = MutableLiveData<CameraTarget?>()

	val selectedLocation: LiveData<CameraTarget?>
		get() = _selectedLocation

	private val locationState = MutableLiveData<LocationState>(LocationState.Loading)

	private var locationJob: Job? = null
	/**
	 * Loading maps to null, so no text is shown while a lookup runs. Empty gives the no-address
	 * string, and a found address is formatted.
	 */
	private val _addressText: LiveData<String?> = locationState.map { locationState ->
		when {
			locationState === LocationState.Empty ->
				application.getString(R.string.no_adress)
			locationState is LocationState.LocationAddress ->
				AddressFormatter.formatAddress(locationState.address, false)
			else -> null
		}
	}
	val addressText: LiveData<String?>
		get() = _addressText

	// True once the server shows that the user has no default card: it shows the hint to set one.
	private val _hasDefaultCard = MutableLiveData(false)
	val hasDefaultCard: MutableLiveData<Boolean> get() = _hasDefaultCard

	private val _hasCurrentOrders = MutableLiveData(false)
	val hasCurrentOrders: MutableLiveData<Boolean> get() = _hasCurrentOrders

	val showCall: Boolean = settingsRepository.config.callSection.showCall
	private val _openSearchEvent = MutableLiveData<Event<Unit>?>(null)
	val openSearchEvent: LiveData<Event<Unit>?> get() = _openSearchEvent

	private val _initEvent = MutableLiveData<Event<Unit>?>(null)
	val initEvent: LiveData<Event<Unit>?> get() = _initEvent

	private val _favoriteAddresses = MutableLiveData<Event<List<FavoriteAddress>>?>(null)
	val favoriteAddresses: LiveData<Event<List<FavoriteAddress>>?> get() = _favoriteAddresses

	private val _phoneNumber = MutableLiveData<Event<String?>?>(null)
	val phoneNumber: LiveData<Event<String?>?> get() = _phoneNumber

	private val _openCurrentOrdersEvent = MutableLiveData<Event<Unit>?>(null)
	val openCurrentOrdersEvent: LiveData<Event<Unit>?> get() = _openCurrentOrdersEvent

	private val _openPaymentSettingsEvent = MutableLiveData<Event<Unit>?>(null)
	val openPaymentSettingsEvent: LiveData<Event<Unit>?> get() = _openPaymentSettingsEvent

	private val _sessionExpiredEvent = MutableLiveData<Event<Unit>?>(null)
	val sessionExpiredEvent: LiveData<Event<Unit>?> get() = _sessionExpiredEvent

	init {
		// Runs at creation, so the address lookup for the configured start position begins before
		// any observer attaches.
		setCurrentLocation(settingsRepository.config.startLatLngZoom)
		_initEvent.value = Event(Unit)
	}

	fun checkPaymentSettings() {
		viewModelScope.launch(Dispatchers.Main) {
			// When this preference is true, cash is the default, and the card check is skipped.
			val cashIsDefault = prefs.getBoolean("v2_key_czy_platnosc_domyslna", false)
			val checkNeeded = settingsRepository.config.isCardsAvailable(prefs.credentials) && !cashIsDefault

			// Reset before any check, so a skipped or failed check never leaves an earlier hint
			// showing.
			_hasDefaultCard.value = false

			if (!checkNeeded) return@launch

			val result = runCatching { remoteApi.getPaymentSettings(prefs.credentials) }
			// Lets the coroutine stop here if it was cancelled, for example when the view model is
			// cleared, before it writes any result.
			yield()
			result.onSuccess { paymentSettings ->
				Timber.d("paymentSettings: response %s", paymentSettings)
				// The hint is shown only when the response has no default card.
				_hasDefaultCard.value = paymentSettings.defaultCard == null
			}

			result.onFailure { exception ->
				if (exception is HttpException) {
					val errorMessage = ErrorParser.parseError(exception.response()?.errorBody())
					val code = errorMessage?.code
					Timber.e("paymentSettings: error %s", errorMessage)
					// Only codes 60 and -110 raise the session-expired event; any other parsed error is
					// only logged.
					when (code) {
						60L, -110L -> {
							_sessionExpiredEvent.value = Event(Unit)
						}
					}
				} else if (exception is SessionException) {
					Timber.e("paymentSettings: no required token")
					_sessionExpiredEvent.value = Event(Unit)
				} else {
					// Any failure that is neither HttpException nor SessionException is only logged and
					// leaves hasDefaultCard false.
					Timber.e("paymentSettings: error no internet")
				}
			}
		}
	}

	fun selectFavoriteAddress(adres: FavoriteAddress) {
		_selectedLocation.value = CameraTarget(adres.latLng, ZoomLevel.MAX)
		// Builds the address from the favorite's own fields, with no server lookup.
		locationState.value = LocationState.LocationAddress(Address(adres.city, adres.street, adres.houseNumber))

	}

	fun setCurrentLocation(c: CameraTarget?) {
		_selectedLocation.value = c
		// Cancelling the earlier job stops a slow earlier reply from overwriting the state for a
		// newer target. If A is selected and then B quickly, only B's address is shown.
		locationJob?.cancel()
		locationJob = viewModelScope.launch(Dispatchers.Main){
			locationState.value = LocationState.Loading
			// With a null target or null coordinates, no lookup runs and the state stays Loading.
			c?.latLng?.let {
				val result = runCatching { remoteApi.getAddress(prefs.credentials, it.latitude(), it.longitude()) }
				yield()
				// A failed request and a null result both end in Empty.
				locationState.value = result.getOrNull()?.let {
					LocationState.LocationAddress(it)
				} ?: LocationState.Empty
			}
		}
	}

	fun updateCurrentOrders(list: List<CurrentOrderWrapper>?) {
		// A null list counts as no current orders.
		_hasCurrentOrders.value = list?.isNotEmpty() ?: false
	}

	fun openSearch() {
		_openSearchEvent.value = Event(Unit)
	}

	private val _orderParams = MutableLiveData<Event<OrderParams>?>(null)
	val orderParams: LiveData<Event<OrderParams>?>
		get() = _orderParams

	fun confirmOrder() {
		// While the lookup is loading, or after it found nothing, address is null even though
		// point may be set.
		val address = (locationState.value as? LocationState.LocationAddress)?.address
		val point = _selectedLocation.value?.latLng
		Timber.d("Next $address, $point")
		_orderParams.value = Event(OrderParams(address, point))
	}

	fun loadPhoneNumber() {
		// Trimmed before it is sent. It stays null when no number is configured.
		_phoneNumber.value = Event(settingsRepository.config.callSection.phoneNumber?.trim())
	}

	fun openPaymentSettings() {
		_openPaymentSettingsEvent.value = Event(Unit)
	}

	fun loadFavoriteAddresses() {
		_favoriteAddresses.value = Event(prefs.favoriteAddresses)
	}

	fun openCurrentOrders() {
		_openCurrentOrdersEvent.value = Event(Unit)
	}

	/**
	 * Loading and Empty are singletons, so they are compared by identity. Only LocationAddress
	 * carries data.
	 */
	sealed class LocationState {
		class LocationAddress(val address: Address) : LocationState()
		object Loading : LocationState()
		object Empty : LocationState()
	}
}
