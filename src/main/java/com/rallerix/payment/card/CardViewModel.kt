/*
 * Backs a screen for one saved payment card: it holds the selected card in LiveData, derives
 * whether that card differs from the default card in the given payment settings, and runs delete
 * and set-as-default network calls in IO coroutines. Each outcome is posted as a one-shot Event on
 * its own LiveData for the screen to observe, while the two ready flags mark a running request.
 * Local card names live in preferences, keyed by card id, and change on rename and on successful
 * delete.
 */
package com.rallerix.payment.card

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.rallerix.blu.R
import com.rallerix.data.remote.model.SetPaymentSettingsRequest
import com.rallerix.models.CardWrapper
import app.order.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import logging.Logger
import app.remote.ErrorParser
import app.remote.SessionException
import app.remote.UserApiRepository
import retrofit2.HttpException
import app.settings.SettingsPreferences

class CardViewModel(
        application: Application,
        cardWrapper: CardWrapper,
        private val paymentSettings: SetPaymentSettingsRequest
) : AndroidViewModel(application) {

    /**
     * Kept so the public launchers can ignore a call while the previous job is still active.
     */
    private var setAsDefaultJob: Job? = null
    private var deleteJob: Job? = null
    private val repository = UserApiRepository.getInstance(application)
    private val preferences = SettingsPreferences(application)
    private val selectedCard = MutableLiveData(cardWrapper)
    /**
     * True when the card id differs from defaultCard or no default is set; with defaultCard 5, a
     * card id 5 gives false and 7 gives true. paymentSettings is fixed at construction, so this
     * only re-evaluates when selectedCard emits.
     */
    private val isNonDefaultCard = selectedCard.map {
        it.cardId != paymentSettings.defaultCard ||
                paymentSettings.defaultCard == null
    }

    // Both flags are false while their request is running.
    private val setDefaultReady = MutableLiveData(true)
    private val deleteReady = MutableLiveData(true)
    /**
     * Every event stream starts at null, so observers must accept a null value before the first
     * Event.
     */
    private val defaultSettingsUpdated = MutableLiveData<Event<SetPaymentSettingsRequest>?>(null)
    private val editRequested = MutableLiveData<Event<CardWrapper>?>(null)
    private val cardDeleted = MutableLiveData<Event<CardWrapper>?>(null)
    private val deleteRequested = MutableLiveData<Event<CardWrapper>?>(null)

    private val errorMessage = MutableLiveData<Event<String>?>(null)
    private val sessionExpired = MutableLiveData<Event<Unit>?>(null)

    val cardDeletedEvent: LiveData<Event<CardWrapper>?>
        get() = cardDeleted

    val sessionExpiredEvent: LiveData<Event<Unit>?>
        get() = sessionExpired

    val deleteRequestedEvent: LiveData<Event<CardWrapper>?>
        get() = deleteRequested

    val editRequestedEvent: LiveData<Event<CardWrapper>?>
        get() = editRequested

    val defaultSettingsUpdatedEvent: LiveData<Event<SetPaymentSettingsRequest>?>
        get() = defaultSettingsUpdated

    val errorMessageEvent: LiveData<Event<String>?>
        get() = errorMessage

    /**
     * Exposed as MutableLiveData, so callers can write the card and both ready flags directly, not
     * only observe them.
     */
    val selectedCardLiveData: MutableLiveData<CardWrapper>
        get() = selectedCard

    val deleteReadyLiveData: MutableLiveData<Boolean>
        get() = deleteReady

    val isNonDefaultCardLiveData: LiveData<Boolean>
        get() = isNonDefaultCard

    val setDefaultReadyLiveData: MutableLiveData<Boolean>
        get() = setDefaultReady

    /**
     * With no selected card it returns before touching deleteReady. postValue is used throughout
     * because this runs on Dispatchers.IO.
     */
    private suspend fun attemptDelete() {
        val card = selectedCard.value ?: return
        deleteReady.postValue(false)
        val result = runCatching {
            repository.deleteCard(preferences.credentials, card.cardId)
        }
        // Checks for cancellation before anything is posted; if the scope was cancelled, yield
        // throws and neither outcome nor the flag reset is published.
        yield()
        result.onSuccess {
            Logger.log("deleteCard")
            // Drops only the deleted card's entry from the name map; commit writes synchronously,
            // which is acceptable on this IO thread.
            val cardNames = preferences.cardNames.toMutableMap()
            cardNames.remove(card.cardId)
            val editor = preferences.edit()
            editor.setCardNames(cardNames)
            editor.commit()
            cardDeleted.postValue(Event(card))
        }.onFailure {
            // HTTP errors are mapped by the parsed error code: 60 or -110 means session expired,
            // 403 shows R.string.no_kart, and anything else, including an unparsable body with a
            // null code, shows the default error. Any throwable other than these two types is
            // reported as a connection problem.
            when (it) {
                is HttpException -> {
                    val error = ErrorParser.parseError(
                            it.response()?.errorBody())
                    val code = error?.code
                    Logger.e("deleteCard: error %s", error)
                    when (code) {
                        60L, -110L -> sessionExpired.postValue(Event(Unit))
                        403L -> {
                            errorMessage.postValue(Event(getApplication<Application>().getString(
                                    R.string.no_kart)))
                        }
                        else -> {
                            errorMessage.postValue(Event(getApplication<Application>().getString(
                                    R.string.error_default)))
                        }
                    }
                }
                is SessionException -> {
                    Logger.e("deleteCard: no required token")
                    sessionExpired.postValue(Event(Unit))
                }
                else -> {
                    Logger.e("deleteCard: error no internet")
                    errorMessage.postValue(Event(getApplication<Application>().getString(
                            R.string.error_internet_conneciton)))
                }
            }
        }
        // Reached after either branch, so the screen can act again after a success or a failure.
        deleteReady.postValue(true)
    }

    private suspend fun attemptSetAsDefault() {
        val card = selectedCard.value ?: return
        setDefaultReady.postValue(false)
        // Only defaultCard changes; the other settings are sent as they came in. The same copy is
        // posted on success.
        val payment = paymentSettings.copy(defaultCard = card.cardId)
        val result = runCatching {
            repository.setPaymentSettings(preferences.credentials, payment)
        }
        yield()
        result.onSuccess {
            Logger.log("setPaymentSettings")
            val editor = preferences.edit()
            // Writes false under this boolean key with apply, which saves in the background,
            // unlike the commit used for card names.
            editor.putBoolean("v2_key_czy_platnosc_domyslna", false)
            editor.apply()
            defaultSettingsUpdated.postValue(Event(payment))
        }.onFailure {
            when (it) {
                is HttpException -> {
                    val error = ErrorParser.parseError(
                            it.response()?.errorBody())
                    val code = error?.code
                    Logger.e("setPaymentSettings: error %s", error)
                    when (code) {
                        60L, -110L -> sessionExpired.postValue(Event(Unit))
                        403L -> {
                            errorMessage.postValue(Event(getApplication<Application>().getString(
                                    R.string.no_kart)))
                        }
                        else -> {
                            errorMessage.postValue(Event(getApplication<Application>().getString(
                                    R.string.error_default)))
                        }
                    }
                }
                is SessionException -> {
                    Logger.e("setPaymentSettings: no required token")
                    sessionExpired.postValue(Event(Unit))
                }
                else -> {
                    Logger.e("setPaymentSettings: error no internet")
                    errorMessage.postValue(Event(getApplication<Application>().getString(
                            R.string.error_internet_conneciton)))
                }
            }
        }
        // Resets the flag after success or failure, matching the delete flow.
        setDefaultReady.postValue(true)
    }

    fun setAsDefault() {
        // A call while the job runs is dropped; a finished, cancelled or never-started job lets a
        // new one launch.
        if (setAsDefaultJob?.isActive == true) return
        setAsDefaultJob = viewModelScope.launch(Dispatchers.IO) {
            attemptSetAsDefault()
        }
    }

    /**
     * Must be called on the main thread, because it sets selectedCard.value synchronously. The
     * card's entry in the name map is overwritten or added; nothing happens when no card is
     * selected.
     */
    fun renameCard(nowaNazwa: String) {
        val selectedCardValue = selectedCard.value
        if (selectedCardValue != null) {
            val renamedCard = selectedCardValue.copy(name = nowaNazwa)
            selectedCard.value = renamedCard
            val cardNames = preferences.cardNames.toMutableMap()
            cardNames[renamedCard.cardId] = nowaNazwa
            val editor = preferences.edit()
            editor.setCardNames(cardNames)
            editor.commit()
        }
    }

    fun deleteCard() {
        if (deleteJob?.isActive == true) return
        deleteJob = viewModelScope.launch(Dispatchers.IO) {
            attemptDelete()
        }
    }

    /**
     * Only announces the intent, for example so the screen can ask for confirmation; the network
     * delete starts with deleteCard.
     */
    fun requestDelete() {
        val card = selectedCard.value ?: return
        deleteRequested.postValue(Event(card))
    }

    /**
     * Emits the selected [CardWrapper] as an edit request.
     */
    fun requestEdit() {
        val card = selectedCard.value ?: return
        editRequested.postValue(Event(card))
    }

    /**
     * Carries the constructor arguments so ViewModelProvider can build a CardViewModel with a card
     * and settings.
     */
    class Factory(
            private val application: Application,
            private val cardWrapper: CardWrapper,
            private val paymentSettings: SetPaymentSettingsRequest
    )
        : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always returns a CardViewModel, so it suits only requests for
         * that class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return CardViewModel(
                    application,
                    cardWrapper,
                    paymentSettings
            ) as T
        }
    }
}
