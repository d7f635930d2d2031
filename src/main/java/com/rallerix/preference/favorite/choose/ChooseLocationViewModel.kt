/*
 * Backs a screen where the user picks a map point and saves it as a favorite address. Moving the
 * camera calls updateLocation, which looks up the point's address through the user API and sets
 * state; title and subtitle are mapped from that state. save combines a found address with the
 * current camera point into a savedAddress event. Separately, search geocodes typed text on the IO
 * dispatcher into a cursor of suggestions, and each call cancels the previous job of its kind.
 */
package com.rallerix.preference.favorite.choose

import android.app.Application
import android.database.MatrixCursor
import android.location.Geocoder
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.config.AppConfigLoader
import app.config.CameraTarget
import app.config.ZoomLevel
import app.order.Event
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import app.util.AddressFormatter
import com.mapbox.geojson.Point
import com.rallerix.blu.R
import com.rallerix.data.local.settings.model.FavoriteAddress
import com.rallerix.data.remote.model.location.Address
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import logging.Logger

class ChooseLocationViewModel(
    application: Application,
    val addressId: Int,
    private val favoriteAddress: FavoriteAddress?
) : AndroidViewModel(application) {
    companion object {
        /**
         * A shared cursor with the three suggestion columns: row index, display text and the
         * suggestion serialized as JSON; search fills new cursors with the same layout.
         */
        val EMPTY_CURSOR = MatrixCursor(arrayOf("_id", "adresNazwa", "dane"))
    }

    /**
     * Each holds the running job of its kind, so a new call can cancel the previous one.
     */
    private var updateJob: Job? = null
    private var searchJob: Job? = null

    private val appConfig = AppConfigLoader.getInstance(application)
    private val locationRepository = UserApiRepository.getInstance(application)
    private val preferences = SettingsPreferences(application)
    private val geocoder = Geocoder(application)

    private val _location = MutableLiveData<CameraTarget>()
    val location: LiveData<CameraTarget> get() = _location

    /**
     * Title and subtitle are derived from this, so every state change updates both.
     */
    private val state = MutableLiveData<LocationState>(LocationState.Loading)
    /**
     * The address's custom name; cleared whenever the camera moves, and used by save only when the
     * constructor's address has no name.
     */
    private val addressName = MutableLiveData(favoriteAddress?.specialName)

    private val _suggestions = MutableLiveData(EMPTY_CURSOR)
    val suggestions: LiveData<MatrixCursor> get() = _suggestions

    val title = state.map {
        when (it) {
            LocationState.Loading -> application.getString(R.string.update_adress)
            LocationState.NotFound -> application.getString(R.string.no_adress)
            else -> application.getString(R.string.wybierz_te_lokalizacje)
        }
    }

    val subtitle: LiveData<String?> = state.map {
        when (it) {
            is LocationState.LocationFound ->
                AddressFormatter.formatAddress(it.address, false)
            else -> null
        }
    }

    private val _savedAddress = MutableLiveData<Event<FavoriteAddress>?>(null)
    val savedAddress: LiveData<Event<FavoriteAddress>?> get() = _savedAddress

    private val _locateEvent = MutableLiveData<Event<Unit>?>(null)
    val locateEvent: LiveData<Event<Unit>?> get() = _locateEvent

    private val _resetEvent = MutableLiveData<Event<Unit>?>(null)
    val resetEvent: LiveData<Event<Unit>?> get() = _resetEvent

    /**
     * With a saved address the map opens on it at maximum zoom; otherwise it starts at the
     * configured start target and emits a reset event.
     */
    init {
        if (favoriteAddress != null) {
            showSavedAddress(favoriteAddress)
        } else {
            updateLocation(appConfig.config.startLatLngZoom)
            _resetEvent.value = Event(Unit)
        }
    }

    fun updateLocation(target: CameraTarget?) {
        _location.value = target
        updateJob?.cancel()
        updateJob = viewModelScope.launch {
            val point = target?.latLng
            // Loading is set and the name cleared before the null check, so a null target leaves
            // the screen in Loading and makes no request.
            state.value = LocationState.Loading
            addressName.value = null
            if (point == null) return@launch

            runCatching {
                locationRepository.getAddress(preferences.credentials, point.latitude(), point.longitude())
            }.also {
                // Gives a newer request the chance to cancel this one before its result is shown
                yield()
            }.getOrNull().let {
                // A thrown exception and a null result both reach this point as null through
                // getOrNull, and both show NotFound.
                state.value = when (it) {
                    null -> LocationState.NotFound
                    else -> LocationState.LocationFound(it)
                }
            }
        }
    }

    fun locate() {
        _locateEvent.value = Event(Unit)
    }

    /**
     * Does nothing unless the last lookup found an address and the camera has a point; the
     * favorite stores the camera point, not a geocoded one.
     */
    fun save() {
        (state.value as? LocationState.LocationFound)?.address?.let { address ->
            _location.value?.latLng?.let { point ->
                val addressFavorite = FavoriteAddress(address, point)
                // The constructor's name wins: with specialName "Home", the result is "Home"
                // whatever addressName holds.
                val name = favoriteAddress?.specialName ?: addressName.value
                if (name != null) {
                    addressFavorite.specialName = name
                }
                _savedAddress.value = Event(addressFavorite)
            }
        }
    }

    fun search(query: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            // Queries of three characters or fewer only cancel the previous search and keep the
            // old suggestions; "Main" (4 characters) is the shortest that queries the geocoder.
            if (query.length > 3) {
                try {
                    val cursor = MatrixCursor(arrayOf("_id", "adresNazwa", "dane"))
                    // At most ten matches; a null result counts as none and posts an empty cursor.
                    val addresses = geocoder.getFromLocationName(query, 10) ?: emptyList()
                    for (i in addresses.indices) {
                        val locationPoint =
                            Point.fromLngLat(addresses[i].longitude, addresses[i].latitude)
                        val suggestion =
                            FavoriteAddress(addresses[i], locationPoint)
                        val row = arrayOf(
                            i,
                            suggestion.getFormattedAddress(),
                            suggestion.toJson().toString()
                        )
                        Logger.logDebug("SuggestionListTask: addr %s", addresses[i])
                        Logger.logDebug("SuggestionListTask: cur %s", row.contentToString())
                        cursor.addRow(row)
                    }
                    // postValue, because this runs on the IO dispatcher rather than the main
                    // thread.
                    _suggestions.postValue(cursor)

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Builds the found state from the saved city, street and house number, so no lookup request is
     * made.
     */
    fun showSavedAddress(adres: FavoriteAddress) {
        _location.value = CameraTarget(adres.latLng, ZoomLevel.MAX)
        state.value = LocationState.LocationFound(Address(adres.city, adres.street, adres.houseNumber))
        addressName.value = adres.specialName
    }

    class ViewModelFactory(
        private val application: Application,
        private val addressId: Int,
        private val favoriteAddress: FavoriteAddress?
    ) : ViewModelProvider.Factory {
        /**
         * Always builds a ChooseLocationViewModel from the stored arguments, whatever modelClass
         * requests.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ChooseLocationViewModel(application, addressId, favoriteAddress) as T
        }
    }

    /**
     * Loading while a lookup runs, NotFound when it fails or returns null, LocationFound carrying
     * the address shown in the subtitle.
     */
    sealed class LocationState {
        object NotFound : LocationState()
        object Loading : LocationState()
        class LocationFound(val address: Address) : LocationState()
    }
}
