/*
 * Exchanges the phone number and the entered SMS code for a token through the user API repository,
 * and exposes the outcome as LiveData. A button tap and an automatically read code both go through
 * onClick, which runs attemptRegister on the main dispatcher one request at a time. On success it
 * posts a one-shot Event carrying the credentials; on failure it sets a localized error message.
 */
package com.rallerix.login.password

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.model2.Credentials
import app.order.Event
import app.remote.ErrorParser
import app.remote.UserApiRepository
import com.rallerix.blu.R
import com.rallerix.data.remote.model.CreateTokenResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import retrofit2.HttpException
import timber.log.Timber

class LoginPasswordViewModel(application: Application, val phoneNumber: String) :
    AndroidViewModel(application) {

    private val repository = UserApiRepository.getInstance(application)

    val code = MutableLiveData("")
    private val _error = MutableLiveData<String?>(null)
    val loading = MutableLiveData(true)

    val error: LiveData<String?>
        get() = _error

    private val _registerResult = MutableLiveData<Event<Credentials>?>(null)
    val registerResult: LiveData<Event<Credentials>?>
        get() = _registerResult

    /**
     * This holds the request in flight. onClick checks it so that repeated taps, or an SMS
     * arriving mid-request, start no second call.
     */
    private var registerJob: Job? = null

    private suspend fun attemptRegister() {
        _error.value = null

        // Whitespace is stripped before the empty check, so "12 34" is sent as "1234" and a field
        // of only spaces counts as empty.
        val code = this.code.value?.replace("\\s".toRegex(), "") ?: ""
        if (code.isEmpty()) {
            _error.value = getApplication<Application>().getString(R.string.error_field_required)
            return
        }

        // loading is false while the token request runs and is set back to true after the response
        // or error has been handled.
        loading.value = false

        val result = runCatching {
            repository.createToken(phoneNumber, code)
        }
        // runCatching also catches cancellation, so yield rechecks it here and stops before any
        // LiveData is touched if the ViewModel was cleared.
        yield()

        if (result.isSuccess) {
            val response: CreateTokenResponse = result.getOrNull() ?: return
            Timber.d("createToken: response received")
            _registerResult.value = Event(Credentials(response.token, phoneNumber))
        } else {
            val ex = result.exceptionOrNull()

            // For HTTP errors, the error body is parsed. Server code 50 gets its own message,
            // while any other code, or no parsed code, gets the generic server error. Every
            // non-HTTP failure is reported as a connection problem.
            if (ex is HttpException) {
                val error = ErrorParser.parseError(ex.response()?.errorBody())
                val errorCode = error?.code
                Timber.e("createToken: error %s", error)

                _error.value = if (errorCode == 50L) {
                    getApplication<Application>().getString(R.string.error_haslo_wygaslo)
                } else {
                    getApplication<Application>().getString(R.string.error_server)
                }
            } else {
                Timber.e("createToken: noInternet")
                _error.value =
                    getApplication<Application>().getString(R.string.error_internet_conneciton)
            }
        }

        loading.value = true
    }

    fun onClick() {
        if (registerJob?.isActive == true) {
            return
        }

        registerJob = viewModelScope.launch(Dispatchers.Main) {
            attemptRegister()
        }
    }

    fun submitCode(code: String) {
        this.code.value = code
        onClick()
    }

    /**
     * This factory passes the phone number into the ViewModel's constructor, which the default
     * factory cannot supply.
     */
    class LoginPasswordViewModelFactory(
        private val application: Application,
        private val phoneNumber: String
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return LoginPasswordViewModel(application, phoneNumber) as T
        }
    }
}
