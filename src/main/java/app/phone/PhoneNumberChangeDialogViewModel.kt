/*
 * Backs a phone-number change dialog. On creation it asks the remote API for payment settings to
 * learn how many cards the user has, and exposes this as countUnknown and hasCards.
 * validatePhoneNumber strips non-digits from the bound phoneNumber and then either sets an error
 * message or emits the digits as an Event; onContinue emits a navigation Event. Failures that need
 * new credentials surface through authRequiredEvent.
 */
package app.phone

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.config.AppConfigLoader
import app.model2.Credentials
import app.order.Event
import app.remote.ErrorParser
import app.remote.SessionException
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import logging.Logger
import com.rallerix.blu.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import retrofit2.HttpException

class PhoneNumberChangeDialogViewModel(
		application: Application,
		phoneNumber: String
) : AndroidViewModel(application) {

	class Factory(
			private val application: Application,
			private val phoneNumber: String
	) : ViewModelProvider.Factory {
		/**
		 * Ignores modelClass and always builds this view model, so a request for another type
		 * fails with a cast error where the result is used.
		 */
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			// noinspection unchecked
			return PhoneNumberChangeDialogViewModel(application, phoneNumber) as T
		}
	}

	private val appConfig = AppConfigLoader.getInstance(application)

	private val apiRepository = UserApiRepository.getInstance(application)
	private val credentials = SettingsPreferences(application).credentials

	val phoneNumber = MutableLiveData<String>(phoneNumber)

	private val _errorMessage = MutableLiveData<String?>(null)
	val errorMessage: LiveData<String?> get() = _errorMessage

	private val _cardCount = MutableLiveData<Int?>(null)
	/**
	 * The count stays null until download sets it, and it remains null if the response itself is
	 * null.
	 */
	val countUnknown = _cardCount.map { it == null }
	val hasCards = _cardCount.map { (it ?: 0) > 0 }

	private val _navigateEvent = MutableLiveData<Event<Unit>?>(null)
	private val _validatedPhone = MutableLiveData<Event<String>?>(null)
	val validatedPhone: LiveData<Event<String>?> get() = _validatedPhone
	val navigateEvent: LiveData<Event<Unit>?> = _navigateEvent

	private val _authRequiredEvent = MutableLiveData<Event<Unit>?>(null)
	val authRequiredEvent: LiveData<Event<Unit>?> get() = _authRequiredEvent

	init {
		viewModelScope.launch {
			download()
		}
	}

	private suspend fun download() {
		if (!appConfig.config.isCardsAvailable(credentials)) {
			// no cards
			_cardCount.value = 0
			return
		}

		val result = runCatching {
			apiRepository.getPaymentSettings(credentials)
		}
		// give other coroutines a chance to run before handling the result
		yield()
		result.onSuccess { response ->
			// no error, may or may not have cards
			if (response == null) {
				// no response
				return
			}
			Logger.info("paymentSettings: response %s", response)
			// The count is the size of the cards list, so an empty list gives hasCards false and
			// countUnknown false.
			_cardCount.value = response.cards.size

		}.onFailure { error ->
			_cardCount.value = 0

			// The count has already been forced to zero above, so every failure shows as having no
			// cards.
			if (error is HttpException) {
				// request failed
				val apiError = ErrorParser.parseError(error.response()?.errorBody())
				val errorCode = apiError?.code

				Logger.error("paymentSettings: error %s", apiError)

				// check if need to request new credentials
				if (errorCode in setOf(60L, -110L)) {
					_authRequiredEvent.value = Event(Unit)
				}

			} else if (error is SessionException) {
				// request couldn't be made - token missing
				Logger.error("paymentSettings: no required token")
				_authRequiredEvent.value = Event(Unit)

			} else {
				// other network error
				Logger.error("paymentSettings: error no internet")
			}
		}
	}

	fun validatePhoneNumber() {
		_errorMessage.value = null
		// For example, "12-345 678-9" becomes "123456789", which has nine digits and passes; a
		// null value becomes empty and fails.
		val digits = phoneNumber.value?.replace("[^0-9]".toRegex(), "") ?: ""
		if (digits.length != 9) {
			_errorMessage.value = getApplication<Application>().getString(R.string.error_nr_tel_9)
			return
		}
		_validatedPhone.value = Event(digits)
	}

	fun onContinue() {
		_navigateEvent.value = Event(Unit)
	}
}
