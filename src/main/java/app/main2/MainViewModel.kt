package app.main2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.config.AppConfigLoader
import app.map.MapSettings
import app.order.CurrentOrderWrapper
import app.order.Event
import app.remote.ErrorParser
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import com.rallerix.data.local.app.config.model.navigation.item.NavigationItem
import com.rallerix.data.remote.model.config.Message
import com.rallerix.data.remote.model.corporations.data.Corporation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import retrofit2.HttpException
import timber.log.Timber

/**
 * ViewModel of the main activity.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val appConfigRepository = AppConfigLoader.getInstance(application)
    private val restApi = UserApiRepository.getInstance(application)
    private val preferences = SettingsPreferences(application)
    private val mapSettings = MapSettings.getInstance(application)

    /** Current orders as set by [setCurrentOrders]. */
    private val currentOrders = MutableLiveData<List<CurrentOrderWrapper>?>(null)

    /** Orders that are not finished. */
    private val unfinishedOrders = currentOrders.map { it?.filterNot(CurrentOrderWrapper::isFinished) }

    /** Whether any corporations are marked new, having become able to take orders online. */
    private val hasNewCorps = MutableLiveData<Boolean>(false)

    /** Set once the corporations have been downloaded and saved. */
    private val corporationsLoaded = MutableLiveData<Boolean>(false)
    /**
     * These start from the config cached at construction. A downloaded config does not update
     * them; refreshState does.
     */
    private val showCall = MutableLiveData<Boolean>(appConfigRepository.config.callSection.showCall)
    private val cardsAvailable = MutableLiveData<Boolean>(appConfigRepository.config.isCardsAvailable(preferences.credentials))

    /** Account display name. */
    private val displayName = MutableLiveData<String>(preferences.credentials.getPhoneNumber())
    private val isForCorp = MutableLiveData<Boolean>(appConfigRepository.config.isForCorp)

    /** Additional navigation item provided by config (null if none). */
    private val additionalNavigation = MutableLiveData<NavigationItem?>(appConfigRepository.config.additionalNavigationItem)

    /** Message delivered with the config response. */
    private val messageLiveData = MutableLiveData<Event<Message>?>(null)

    init {
        // Both downloads start on construction. hasNewCorps first reflects the stored marks and
        // may be widened once corporations arrive.
        downloadConfig()

        val storedNewCorpIds = preferences.newCorpIds
        hasNewCorps.value = storedNewCorpIds.isNotEmpty()
        downloadCorps(storedNewCorpIds)
    }

    fun getCorporationsLoaded(): LiveData<Boolean> = corporationsLoaded

    fun getCurrentOrders(): LiveData<List<CurrentOrderWrapper>?> = unfinishedOrders

    fun getAdditionalNavigationLiveData(): LiveData<NavigationItem?> = additionalNavigation

    fun getMessageLiveData(): LiveData<Event<Message>?> = messageLiveData

    fun getShowCall(): LiveData<Boolean> = showCall

    fun getCardsAvailable(): LiveData<Boolean> = cardsAvailable

    fun getDisplayName(): LiveData<String> = displayName

    fun getIsForCorp(): LiveData<Boolean> = isForCorp

    fun getHasNewCorps(): LiveData<Boolean> = hasNewCorps

    private fun downloadConfig() {
        viewModelScope.launch(Dispatchers.Main) {
            val configResult = withContext(Dispatchers.IO) {
                runCatching {
                    restApi.getConfig(preferences.credentials, mapSettings.getSettings().getVersion())
                }
            }
            // Checks for cancellation after the IO call, so a cleared ViewModel does not go on to
            // touch LiveData or preferences.
            yield()
            if (configResult.isSuccess) {
                // A successful call with a null body ends here without logging or updating
                // anything.
                val responseBody = configResult.getOrNull() ?: return@launch
                Timber.d("config: response %s", responseBody)
                appConfigRepository.updateConfig(responseBody.config)
                val message = responseBody.message
                if (message != null) {
                    messageLiveData.value = Event(message)
                }

                // Apply map settings received from the server, if present.
                val mapSettingsPayload = responseBody.ustawieniaMapy
                if (mapSettingsPayload != null) {
                    mapSettings.update(mapSettingsPayload)
                }
            } else {
                val error = configResult.exceptionOrNull()
                // Only HttpException failures carry a body to parse for an error code. Any other failure is
                // logged as no internet.
                if (error is HttpException) {
                    val parsedError = ErrorParser.parseError(error.response()?.errorBody())
                    Timber.e("config: error %s", parsedError?.code)
                } else {
                    Timber.e("config: noInternet")
                }
            }
        }
    }

    private fun downloadCorps(newCorpIds: Set<Long>) {
        viewModelScope.launch(Dispatchers.Main) {
            // Read before the download so that corporations newly allowed to order online can be
            // detected. Corporations with a null corpId are skipped.
            val previousCanOrderIds = preferences.corporations
                .filter(Corporation::canOrderOnline)
                .mapNotNullTo(LinkedHashSet()) { it.corpId }

            val corpsResult = withContext(Dispatchers.IO) {
                runCatching {
                    restApi.getCorporationsData(preferences.credentials)
                }
            }
            yield()

            if (corpsResult.isSuccess) {
                val corpsData = corpsResult.getOrNull() ?: return@launch
                Timber.d("corporationsAndCities: response %s", corpsData)

                val refreshedCanOrderIds = corpsData.corporations
                    .filter(Corporation::canOrderOnline)
                    .mapNotNullTo(LinkedHashSet()) { it.corpId }

                // Example: previous {1, 2}, refreshed {2, 3}, marked {5} gives newly allowed {3}
                // and marked {5, 3}. IDs that lost online ordering are never removed from the
                // marks.
                val newlyAllowedIds = refreshedCanOrderIds.filterNotTo(LinkedHashSet(), previousCanOrderIds::contains)
                val updatedNewCorpIds = HashSet(newCorpIds).apply { addAll(newlyAllowedIds) }
                hasNewCorps.value = updatedNewCorpIds.isNotEmpty()

                // Cities, corporations and new-corporation IDs are saved together in one edit.
                preferences.edit().apply {
                    setCities(corpsData.cities)
                    setCorporations(corpsData.corporations)
                    setNewCorpIds(updatedNewCorpIds)
                    commit()
                }

                // Set only after a successful download and save. On failure, or with a null body,
                // it keeps its current value.
                corporationsLoaded.value = true
            } else {
                val error = corpsResult.exceptionOrNull()
                if (error is HttpException) {
                    val parsedError = ErrorParser.parseError(error.response()?.errorBody())
                    Timber.e("corporationsAndCities: error %s", parsedError?.code)
                } else {
                    Timber.e("corporationsAndCities: noInternet")
                }
            }
        }
    }

    /**
     * Removes all new-corporation marks from preferences.
     */
    fun clearNewCorps() {
        val emptyIds = LinkedHashSet<Long>()
        preferences.edit().run {
            setNewCorpIds(emptyIds)
            commit()
        }
        // Only the stored marks and this flag change; loaded corporations are kept.
        hasNewCorps.value = false
    }

    /**
     * Refreshes every LiveData from current preferences/config.
     */
    fun refreshState() {
        // The config is read once so that every LiveData reflects the same snapshot. The
        // corporation state is left unchanged.
        val config = appConfigRepository.config
        isForCorp.value = config.isForCorp
        showCall.value = config.callSection.showCall
        additionalNavigation.value = config.additionalNavigationItem
        cardsAvailable.value = config.isCardsAvailable(preferences.credentials)
        displayName.value = preferences.credentials.getPhoneNumber()
    }

    // MonitorService calls this from its polling thread.
    fun setCurrentOrders(orders: List<CurrentOrderWrapper>?) {
        currentOrders.postValue(orders)
    }
}
