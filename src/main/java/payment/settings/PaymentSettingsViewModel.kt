/*
 * Backs a payment settings screen: it downloads the user's payment settings, derives every
 * displayed value from that one response, and sends edits back to the server. The response
 * LiveData is the single source; the card list, emptiness, default card, door code and amount
 * texts are all mapped from it, and the card list is merged with card aliases read from
 * preferences. Each edit builds a request from the current response with generate(), runs it on
 * the shared settingsJob and, on success, copies the request into the response so derived values
 * update without a reload. One-shot UI actions go out as Event-wrapped LiveData. A cash-default
 * flag kept in preferences sits beside the server's default card.
 */
package payment.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.order.Event
import app.remote.ErrorParser
import app.remote.SessionException
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import app.util.LiveDataMerger.mergeLiveData
import app.util.MoneyFormatter
import com.rallerix.blu.R
import com.rallerix.data.remote.model.SetPaymentSettingsRequest
import com.rallerix.data.remote.model.payment.Card
import com.rallerix.data.remote.model.payment.OpenDoor
import com.rallerix.data.remote.model.payment.PaymentSettingsResponse
import com.rallerix.models.CardWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import retrofit2.HttpException
import timber.log.Timber

/**
 * Each *Ready flag is true while its action is idle and false while its request runs, so it can
 * drive an enabled state directly.
 */
class PaymentSettingsViewModel(application: Application) : AndroidViewModel(application) {

    private val paymentRepository = UserApiRepository.getInstance(application)
    /**
     * Supplies the credentials for every request, the stored card names and the two boolean flags
     * read in this class.
     */
    private val settingsStorage = SettingsPreferences(application)

    /**
     * Null means not loaded yet, or cleared by refresh; the derived LiveData treat null as missing
     * settings, no cards and no texts.
     */
    private val _settingsResponse = MutableLiveData<PaymentSettingsResponse?>()
    val settingsResponse: MutableLiveData<PaymentSettingsResponse?> get() = _settingsResponse

    /**
     * Card id to display name, filled only by updateCardNames and merged into the card wrappers.
     */
    private val cardAliases = MutableLiveData<Map<Long, String>>()

    /**
     * The user's cash-as-default choice, read from preferences at construction and again on every
     * refresh.
     */
    private val _defaultPaymentEnabled = MutableLiveData<Boolean>(
        settingsStorage.getBoolean(
            "v2_key_czy_platnosc_domyslna",
            false
        )
    )
    val defaultPaymentEnabled: MutableLiveData<Boolean> get() = _defaultPaymentEnabled

    private val _addCardReady = MutableLiveData<Boolean>(true)
    val addCardReady: MutableLiveData<Boolean> get() = _addCardReady
    private val _cashDefaultReady = MutableLiveData<Boolean>(true)
    val cashDefaultReady: MutableLiveData<Boolean> get() = _cashDefaultReady
    private val _settingsMissing: LiveData<Boolean> = _settingsResponse.map { it == null }
    val settingsMissing: LiveData<Boolean> get() = _settingsMissing
    private val _maxAmountReady = MutableLiveData<Boolean>(true)
    val maxAmountReady: MutableLiveData<Boolean> get() = _maxAmountReady
    private val _minAmountReady = MutableLiveData<Boolean>(true)
    val minAmountReady: MutableLiveData<Boolean> get() = _minAmountReady
    /**
     * True only when settings are loaded, at least one card exists, the server has no default card
     * and the user has not already chosen cash. Example: two cards, defaultCard null, flag false
     * gives true; the same with the flag true gives false.
     */
    private val _cashDefaultEnabled = _settingsResponse.mergeLiveData(
        _defaultPaymentEnabled
    ) { response, byUserDefaultEnabled -> response != null && !response.cards.isNullOrEmpty() && response.defaultCard == null && byUserDefaultEnabled != true }
    val cashDefaultEnabled: MediatorLiveData<Boolean> get() = _cashDefaultEnabled
    private val _openDoorCodeReady = MutableLiveData<Boolean>(true)
    val openDoorCodeReady: MutableLiveData<Boolean> get() = _openDoorCodeReady

    /**
     * Each card is paired with its alias, or an empty string when the alias is missing or empty,
     * then sorted by DefaultCardFirstComparator with the default card id. A null response or null
     * card list gives a null list, which cardsEmpty reports as empty.
     */
    private val _cardWrappers =
        _settingsResponse.mergeLiveData(cardAliases) { response, aliasByCard ->
            response?.cards?.map { card ->
                CardWrapper(
                    card,
                    aliasByCard?.get(card.id)?.takeIf { it.isNotEmpty() } ?: ""
                )
            }?.sortedWith(CardWrapper.DefaultCardFirstComparator(response?.defaultCard))
        }
    val cardWrappers: LiveData<List<CardWrapper>?> get() = _cardWrappers
    private val _cardsEmpty = _cardWrappers.map { it.isNullOrEmpty() }
    val cardsEmpty: LiveData<Boolean> get() = _cardsEmpty
    private val _defaultCardId = _settingsResponse.map { it?.defaultCard }
    val defaultCardId: LiveData<Long?> get() = _defaultCardId

    val doorCode = _settingsResponse.map { it?.openDoor?.code }

    /**
     * minAmountWithCode is converted with toInt before formatting; the text is null when there is
     * no door or no minimum.
     */
    private val _minAmountText = _settingsResponse.map { response ->
        response?.openDoor?.minAmountWithCode?.let { MoneyFormatter.formatAmount(it.toInt()) }
    }
    val minAmountText: LiveData<String?> get() = _minAmountText
    private val _maxAmountText = _settingsResponse.map { response ->
        response?.let { MoneyFormatter.formatAmount(it.maxAmount) }
    }
    val maxAmountText: LiveData<String?> get() = _maxAmountText


    /**
     * The emit methods fill these events with the current values so the UI can open an editor
     * prefilled with them.
     */
    private val _openDoorCodeEvent = MutableLiveData<Event<String?>?>(null)
    val openDoorCodeEvent: LiveData<Event<String?>?> get() = _openDoorCodeEvent

    private val _minAmountEvent = MutableLiveData<Event<Int?>?>(null)
    val minAmountEvent: LiveData<Event<Int?>?> get() = _minAmountEvent

    private val _maxAmountEvent = MutableLiveData<Event<Int>?>(null)
    val maxAmountEvent: LiveData<Event<Int>?> get() = _maxAmountEvent

    private val _cashDefaultPromptEvent = MutableLiveData<Event<Unit>?>(null)
    val cashDefaultPromptEvent: LiveData<Event<Unit>?> get() = _cashDefaultPromptEvent
    private val _errorMessageEvent = MutableLiveData<Event<String>?>(null)
    val errorMessageEvent: LiveData<Event<String>?> get() = _errorMessageEvent
    private val _instructionsEvent = MutableLiveData<Event<Unit>?>(null)
    val instructionsEvent: LiveData<Event<Unit>?> get() = _instructionsEvent
    private val _cardUrlEvent = MutableLiveData<Event<String>?>(null)
    val cardUrlEvent: LiveData<Event<String>?> get() = _cardUrlEvent
    private val _loadFailedEvent = MutableLiveData<Event<Unit>?>(null)
    val loadFailedEvent: LiveData<Event<Unit>?> get() = _loadFailedEvent
    /**
     * Carries the server error code from a failed download, or null when the error body could not
     * be parsed into a code.
     */
    private val _loadErrorCodeEvent = MutableLiveData<Event<Long?>?>(null)
    val loadErrorCodeEvent: LiveData<Event<Long?>?> get() = _loadErrorCodeEvent
    private val _tokenRequiredEvent = MutableLiveData<Event<Unit>?>(null)
    val tokenRequiredEvent: LiveData<Event<Unit>?> get() = _tokenRequiredEvent

    /**
     * initJob runs the download, settingsJob is shared by every settings write, and addCardJob
     * guards against starting a second card addition.
     */
    private var initJob: Job? = null
    private var settingsJob: Job? = null
    private var addCardJob: Job? = null

    init {
        val instructionsShown = settingsStorage.getBoolean(
            "v2_KEY_CZY_POKAZANO_INSTRUKCJE",
            false
        )
        // The flag is written before the event is sent, so the instructions appear on the first
        // creation only; apply writes asynchronously.
        if (!instructionsShown) {
            settingsStorage.edit()
                .putBoolean("v2_KEY_CZY_POKAZANO_INSTRUKCJE", true)
                .apply()
            showInstructions()
        }
        refresh()
    }

    /**
     * With reset the response is cleared, so the screen falls back to its empty state, and any
     * running download is cancelled before a new one starts, so an older result cannot overwrite
     * the new one. Without reset only the cash flag and card names are re-read.
     */
    fun refresh(reset: Boolean = true) {
        _defaultPaymentEnabled.value = settingsStorage.getBoolean(
            "v2_key_czy_platnosc_domyslna",
            false
        )
        if (reset) {
            _settingsResponse.value = null
            initJob?.cancel()
            initJob = viewModelScope.launch(Dispatchers.Main) {
                download()
            }
        } else {
            // Before the settings have loaded there are no cards to name, and the stored names stay.
            settingsResponse.value?.cards?.let { updateCardNames(it) }
        }
    }

    /**
     * A stored non-empty name wins; otherwise the alias is the twoja_karta string, a space and the
     * card's last digits, e.g. card 7 with no stored name and last digits 1234 gets that label
     * followed by " 1234". The map is written back with commit, which is synchronous.
     */
    private fun updateCardNames(cards: List<Card>) {
        val nameById = settingsStorage.cardNames
        val aliasMap = cards.associate { card ->
            val alias = nameById[card.id]?.takeIf { it.isNotEmpty() }
                ?: (getApplication<Application>().getString(R.string.twoja_karta) + " " + card.lastDigits)
            card.id to alias
        }
        settingsStorage.edit().also { it.setCardNames(aliasMap) }.commit()
        cardAliases.value = aliasMap
    }

    /**
     * Returns true only when the server accepted the request, after mirroring it into the local
     * response. Codes 60 and -110 ask for a new token. Any non-session, non-HttpException failure is
     * reported as a connection error.
     */
    private suspend fun setSettings(request: SetPaymentSettingsRequest): Boolean {
        // runCatching also catches cancellation, so the yield below is what rethrows it for a
        // cancelled job before any state is touched.
        val result = runCatching {
            paymentRepository.setPaymentSettings(settingsStorage.credentials, request)
        }
        // stops here when the job was cancelled in the meantime
        yield()
        if (result.isSuccess) {
            Timber.d("setPaymentSettings")
            // Mirrors the accepted change locally instead of downloading the settings again.
            updateSettingsFromRequest(request)
            return true
        }
        when (val e = result.exceptionOrNull()) {
            is HttpException -> {
                // When the body cannot be parsed the code is null and the else branch shows the
                // default error.
                val error = ErrorParser.parseError(e.response()?.errorBody())
                Timber.e("setPaymentSettings: error %s", error)
                when (error?.code) {
                    60L, -110L -> _tokenRequiredEvent.value = Event(Unit)
                    403L -> _errorMessageEvent.value = Event(getApplication<Application>().getString(R.string.no_kart))
                    else -> _errorMessageEvent.value = Event(getApplication<Application>().getString(R.string.error_default))
                }
            }
            is SessionException -> {
                Timber.e("setPaymentSettings: no required token")
                _tokenRequiredEvent.value = Event(Unit)
            }
            else -> {
                Timber.e("setPaymentSettings: error no internet")
                _errorMessageEvent.value = Event(getApplication<Application>().getString(R.string.error_internet_conneciton))
            }
        }
        return false
    }

    /**
     * addCardReady is false for the whole request; a successful call with a null body emits
     * nothing.
     */
    private suspend fun addCardSuspend() {
        _addCardReady.value = false
        val result = runCatching {
            paymentRepository.addCard(settingsStorage.credentials)
        }
        yield()
        if (result.isSuccess) {
            result.getOrNull()?.let { response ->
                Timber.d("addCard: response %s", response)
                // The URL is handed to the UI to open; adding the card itself happens outside this
                // class.
                _cardUrlEvent.value = Event(response.url)
            }
        } else {
            when (val e = result.exceptionOrNull()) {
                is HttpException -> {
                    val error = ErrorParser.parseError(e.response()?.errorBody())
                    Timber.e("addCard: error %s", error)
                    when (error?.code) {
                        60L, -110L -> _tokenRequiredEvent.value = Event(Unit)
                        // 401 and 402 get their own messages, and every other parsed code gets the
                        // default error.
                        401L -> _errorMessageEvent.value = Event(getApplication<Application>().getString(R.string.adding_kart_turn_off))
                        402L -> _errorMessageEvent.value = Event(getApplication<Application>().getString(R.string.max_kart_number))
                        else -> _errorMessageEvent.value = Event(getApplication<Application>().getString(R.string.error_default))
                    }
                }
                is SessionException -> {
                    Timber.e("addCard: no required token")
                    _tokenRequiredEvent.value = Event(Unit)
                }
                else -> {
                    Timber.e("addCard: error no internet")
                    _errorMessageEvent.value = Event(getApplication<Application>().getString(R.string.error_internet_conneciton))
                }
            }
        }
        _addCardReady.value = true
    }

    /**
     * The LiveData changes at once, which also recomputes cashDefaultEnabled, while the preference
     * is written asynchronously.
     */
    private fun saveCashDefault(enabled: Boolean) {
        _defaultPaymentEnabled.value = enabled
        settingsStorage.edit()
            .putBoolean("v2_key_czy_platnosc_domyslna", enabled)
            .apply()
    }

    /**
     * A successful call with a null body returns without changes, leaving the response null.
     */
    private suspend fun download() {
        val result = runCatching {
            paymentRepository.getPaymentSettings(settingsStorage.credentials)
        }
        yield()
        if (result.isSuccess) {
            val response = result.getOrNull() ?: return
            Timber.d("paymentSettings: response %s", response)
            // Aliases are set before the response is published, so they are already in place when
            // the card list is built.
            updateCardNames(response.cards)
            _settingsResponse.value = response
        } else {
            when (val e = result.exceptionOrNull()) {
                is HttpException -> {
                    val error = ErrorParser.parseError(e.response()?.errorBody())
                    Timber.e("paymentSettings: error %s", error)
                    // Codes other than the token codes go to loadErrorCodeEvent; errors that are
                    // not HTTP or session errors end in loadFailedEvent.
                    when (error?.code) {
                        60L, -110L -> _tokenRequiredEvent.value = Event(Unit)
                        else -> _loadErrorCodeEvent.value = Event(error?.code)
                    }
                }
                is SessionException -> {
                    Timber.e("paymentSettings: no required token")
                    _tokenRequiredEvent.value = Event(Unit)
                }
                else -> {
                    Timber.e("paymentSettings: error no internet")
                    _loadFailedEvent.value = Event(Unit)
                }
            }
        }
    }

    fun showInstructions() {
        _instructionsEvent.value = Event(Unit)
    }

    fun disableCashDefault() {
        saveCashDefault(false)
    }

    /**
     * When the server has a default card, it is cleared on the server first and the local flag
     * follows the result: true with a message on success, false on failure. With no server default
     * the flag is set locally only.
     */
    fun toggleCashDefault() {
        if (settingsResponse.value?.defaultCard != null) {
            settingsJob?.cancel()
            settingsJob = viewModelScope.launch(Dispatchers.Main) {
                val request =
                    settingsResponse.value?.generate()?.copy(defaultCard = null) ?: return@launch
                _cashDefaultReady.value = false
                try {
                    val success = setSettings(request)
                    if (success) {
                        saveCashDefault(true)
                        _errorMessageEvent.value = Event(getApplication<Application>().getString(R.string.remove_default_kart))
                    } else {
                        saveCashDefault(false)
                    }
                } finally {
                    _cashDefaultReady.value = true
                }
            }
        } else {
            saveCashDefault(true)
        }
    }

    /**
     * Copies only the door, maximum amount and default card into the response; cards stay as they
     * are, and a null response stays null.
     */
    fun updateSettingsFromRequest(request: SetPaymentSettingsRequest) {
        _settingsResponse.value = settingsResponse.value?.copy(
            openDoor = request.openDoor,
            maxAmount = request.maxAmount,
            defaultCard = request.defaultCard
        )
    }

    fun addCard() {
        // A running addition is not cancelled; a second tap is ignored until it ends.
        if (addCardJob?.isActive == true) return
        addCardJob = viewModelScope.launch(Dispatchers.Main) {
            addCardSuspend()
        }
    }

    fun changeMaxAmount(maxAmount: Int) {
        // Does nothing when the settings have not loaded or generate() yields null.
        val settings = _settingsResponse.value ?: return
        val request = settings.generate()?.copy(maxAmount = maxAmount) ?: return
        // All settings changes share settingsJob, so starting one cancels a pending one, and
        // the cancelled job stops at the yield in setSettings, touching only its ready flag.
        settingsJob?.cancel()
        settingsJob = viewModelScope.launch(Dispatchers.Main) {
            _maxAmountReady.value = false
            try {
                val success = setSettings(request)
                if (success) {
                    _errorMessageEvent.value = Event(getApplication<Application>().getString(R.string.ustawiono_konfiguracje))
                }
            } finally {
                // Runs on success, failure and cancellation alike, so the flag never stays false.
                _maxAmountReady.value = true
            }
        }
    }

    /**
     * A null amount clears the minimum. When the generated request has no door, openDoor stays
     * null, so the new amount is not sent.
     */
    fun changeMinAmountWithCode(newMinAmountWithCode: Int?) {
        val settings = _settingsResponse.value ?: return
        val request = settings.generate()?.let { generated ->
            generated.copy(
                openDoor = generated.openDoor?.copy(minAmountWithCode = newMinAmountWithCode)
            )
        } ?: return
        settingsJob?.cancel()
        settingsJob = viewModelScope.launch(Dispatchers.Main) {
            _minAmountReady.value = false
            try {
                val success = setSettings(request)
                if (success) {
                    _errorMessageEvent.value = Event(getApplication<Application>().getString(R.string.ustawiono_konfiguracje))
                }
            } finally {
                _minAmountReady.value = true
            }
        }
    }

    fun changeOpenDoorCode(code: String?) {
        val response = _settingsResponse.value ?: return
        val request = response.generate()?.let { generated ->
            // a null code removes the door settings, otherwise the existing door gets the new code
            val door = if (code == null) {
                null
            } else {
                // With an existing door, a copy of it gets the new code. Otherwise a new door is
                // created with no minimum amount.
                generated.openDoor?.copy(code = code) ?: OpenDoor(code, null)
            }
            generated.copy(openDoor = door)
        } ?: return
        settingsJob?.cancel()
        settingsJob = viewModelScope.launch(Dispatchers.Main) {
            _openDoorCodeReady.value = false
            try {
                val success = setSettings(request)
                if (success) {
                    _errorMessageEvent.value = Event(getApplication<Application>().getString(R.string.ustawiono_konfiguracje))
                }
            } finally {
                _openDoorCodeReady.value = true
            }
        }
    }

    /**
     * Switching off is done locally at once; switching on only emits a prompt and does not change
     * the flag here.
     */
    fun onDefaultPaymentToggled() {
        if (defaultPaymentEnabled.value == true) {
            saveCashDefault(false)
        } else {
            _cashDefaultPromptEvent.value = Event(Unit)
        }
    }

    fun emitMaxAmount() {
        // Each emit method does nothing before the settings have loaded.
        val settings = _settingsResponse.value ?: return
        _maxAmountEvent.value = Event(settings.maxAmount)
    }

    fun emitMinAmount() {
        val settings = _settingsResponse.value ?: return
        // The event value is null when there is no door or no minimum.
        _minAmountEvent.value = Event(settings.openDoor?.minAmountWithCode)
    }

    fun emitOpenDoorCode() {
        val settings = _settingsResponse.value ?: return
        _openDoorCodeEvent.value = Event(settings.openDoor?.code)
    }

    /**
     * Works on the local response only, with no server call here: the card is removed and the
     * default is cleared if it was that card. Example: cards 1 and 2 with default 2, deleting 2
     * leaves card 1 and no default.
     */
    fun deleteCard(cardWrapper: CardWrapper) {
        val cards = _settingsResponse.value?.cards?.filter { it.id != cardWrapper.cardId }
            ?: emptyList()
        val defaultCard = settingsResponse.value?.defaultCard?.takeIf { it != cardWrapper.cardId }
        _settingsResponse.value = _settingsResponse.value?.copy(
            defaultCard = defaultCard,
            cards = cards
        )
        // The deletion message goes through the same event used for errors and confirmations.
        _errorMessageEvent.value =
            Event(getApplication<Application>().getString(R.string.del_karta, cardWrapper.displayLabel))
    }
}
