/*
 * Drives a phone-number login screen. On creation it either signals navigation right away when
 * stored credentials exist, optionally after a two-second pause, or fetches remote config,
 * publishes it as a one-shot event and applies any map settings it carries. A click cleans the
 * entered number, checks it, and requests an SMS code. Success posts an event with the cleaned
 * number, and failures become localized error text. A single state LiveData feeds the derived
 * loading and sending flags, and loginJob keeps submits from overlapping.
 */
package app.loginphone

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.config.AppConfigLoader
import app.map.MapSettings
import app.order.Event
import app.remote.ErrorParser
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import com.rallerix.blu.R
import com.rallerix.data.remote.model.config.ConfigResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import retrofit2.HttpException
import timber.log.Timber

class LoginPhoneViewModel(application: Application) : AndroidViewModel(application) {
    private val appSettings = AppConfigLoader.getInstance(application)
    private val authRepository = UserApiRepository.getInstance(application)
    private val mapSettings = MapSettings.getInstance(application)
    private val credentials = SettingsPreferences(application).credentials

    private val state = MutableLiveData(ScreenState.LOADING)

    private val _phoneNumber = MutableLiveData("")
    val phoneNumber = _phoneNumber

    private val _errorMessage = MutableLiveData<String>(null)
    val errorMessage: LiveData<String> = _errorMessage

    /**
     * Views bind to these booleans derived from state rather than to the enum itself.
     */
    val isLoading = state.map { it == ScreenState.LOADING }
    val isNotLoading = state.map { it != ScreenState.LOADING }
    val isNotSending = state.map { it != ScreenState.SENDING }

    private val _navigateEvent = MutableLiveData<Event<Unit>>(null)
    val navigateEvent: LiveData<Event<Unit>> = _navigateEvent

    private val _configEvent = MutableLiveData<Event<ConfigResponse>>(null)
    val configEvent: LiveData<Event<ConfigResponse>> = _configEvent

    private val _errorEvent = MutableLiveData<Event<Throwable?>>(null)
    val errorEvent: LiveData<Event<Throwable?>> = _errorEvent

    private val _smsSentEvent = MutableLiveData<Event<String>>(null)
    val smsSentEvent: LiveData<Event<String>> = _smsSentEvent

    /**
     * Holds the most recent submit so onClick can tell whether a request is still running.
     */
    private var loginJob: Job? = null

    init {
        state.value = ScreenState.LOADING

        viewModelScope.launch(Dispatchers.Main) {
            initialization()
        }
    }


    private suspend fun initialization() {
        if (credentials.hasCredentials()) {


            if (appSettings.config.startWithLogo) {
            delay(2_000L)
        }

            _navigateEvent.value = Event(Unit)
        } else {

            val result = runCatching {
                authRepository.getConfig(credentials, mapSettings.getSettings().getVersion())
            }
            // yield throws if viewModelScope was cancelled during the request, so no LiveData is
            // written after the ViewModel is cleared.
            yield()

            // Set before the branch, so the loading flag clears whether config succeeds or fails.
            state.value = ScreenState.MAIN

            if (result.isSuccess) {
                // A successful but null result returns without an event, though state has already
                // left LOADING.
                val response = result.getOrNull() ?: return
                _configEvent.value = Event(response)


                response.ustawieniaMapy?.let {
                    mapSettings.update(it)
                }
            } else {
                _errorEvent.value = Event(result.exceptionOrNull())
            }
        }
    }

    fun onClick() {

        // An active job means a send is in flight and the tap is ignored; finished or cancelled
        // jobs allow a new attempt.
        loginJob?.let {
            if (it.isActive) {
                return
            }
        }

        loginJob = viewModelScope.launch(Dispatchers.Main) {
            attemptLogin()
        }
    }

    private suspend fun attemptLogin() {
        _errorMessage.value = null

        val raw = phoneNumber.value.orEmpty()
        // Drops every non-digit, e.g. "601 234-567" becomes "601234567", while "+48 601 234 567"
        // becomes 11 digits and fails the check below.
        val phone = raw.replace("[^0-9]".toRegex(), "")

        // Anything but exactly nine digits shows an error without entering SENDING, so state is
        // not touched.
        if (phone.length != 9) {
            _errorMessage.value = getApplication<Application>().getString(R.string.error_nr_tel_9)
            return
        }

        state.value = ScreenState.SENDING

        val result = runCatching {
            authRepository.sendSmsCode(phone)
        }
        yield()

        if (result.isSuccess) {
            _smsSentEvent.value = Event(phone)
        } else {
            val throwable = result.exceptionOrNull()
            // Only HttpException is treated as a server reply; every other failure is reported as
            // a connection problem.
            if (throwable is HttpException) {

                val error = ErrorParser.parseError(throwable.response()?.errorBody())
                val code = error?.code

                Timber.e("sendSms: error %s", error)


                // 601 and 602 pick specific messages; any other code, or an error body that parses
                // to null, falls back to the generic server error.
                if (code == 601L) {
                    _errorMessage.value =
                        getApplication<Application>().getString(R.string.error_bad_phone_number)
                } else if (code == 602L) {
                    _errorMessage.value =
                        getApplication<Application>().getString(R.string.error_too_many_sms)
                } else {
                    _errorMessage.value = getApplication<Application>().getString(R.string.error_server)
                }


            } else {
                Timber.e("sendSms: noInternet")

                _errorMessage.value =
                    getApplication<Application>().getString(R.string.error_internet_conneciton)
            }
        }

        // Reached on both success and failure, so sending is re-enabled after every attempt.
        state.value = ScreenState.MAIN
    }

    /**
     * LOADING covers startup, SENDING an SMS request in flight, MAIN the idle form.
     */
    enum class ScreenState {
        LOADING,
        MAIN,
        SENDING
    }
}
