/*
 * Holds the city picker's list state, building list rows from the stored cities, the corporations,
 * the favorite sets and the expanded set, and exposing them as LiveData. refresh(true) must run
 * first to fill the cached cities. toggleFavorite, selectCity and updateLocation then rebuild the
 * rows from that cache. A null row list means loading. A location expands the nearest shown city
 * silently and scrolls to it. A locate event is posted once when the view model is created.
 */
package app.cityselect

import android.app.Application
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.config.AppConfigLoader
import app.model2.CityWithCorps
import app.order.CallListItem
import app.order.Event
import app.settings.SettingsPreferences
import com.rallerix.data.remote.model.corporations.data.City

class CitySelectViewModel(application: Application) : AndroidViewModel(application) {
    private val appConfig = AppConfigLoader.getInstance(application)

    private var lastLocation: Location? = null
    private val prefs = SettingsPreferences(application)
    private var cities: List<CityWithCorps> = listOf()
    private var favoriteCityIds = prefs.favoriteCities
    private var favoriteCorpIds = prefs.favoriteCorporations
    private var expandedCityIds: Set<Long> = setOf()

    private val _items = MutableLiveData<List<CallListItem>?>(null)
    val items: LiveData<List<CallListItem>?> = _items
    /**
     * Both isLoading and isEmpty are true while items is null, since a null list counts as empty.
     */
    val isLoading = items.map { it == null}
    val isEmpty = items.map { it?.isEmpty() ?: true }

    private val _locateEvent = MutableLiveData<Event<Unit>?>(null)
    val locateEvent: LiveData<Event<Unit>?> = _locateEvent

    private val _scrollEvent = MutableLiveData<Event<Int>?>(null)
    val scrollEvent: LiveData<Event<Int>?> = _scrollEvent

    init {
        // Fires one locate request as soon as the view model is created.
        _locateEvent.postValue(Event(Unit))
    }


    /**
     *  If loadData is set, reload the data; otherwise set the displayed data back to null
     *  (for the loading UI).
     */
    fun refresh(loadData: Boolean) {
        if (loadData) {
            val cities = prefs.cities
            // If the config is for a corporation, only corporations whose corpId is in the
            // configured list are kept; otherwise every corporation passes.
            val corps = prefs.corporations.filter { !appConfig.config.isForCorp || appConfig.config.corpIds.contains(it.corpId) }
            favoriteCityIds = prefs.favoriteCities
            favoriteCorpIds = prefs.favoriteCorporations
            this.cities = CityWithCorps.build(cities, corps, favoriteCityIds, favoriteCorpIds)
            // Rows are rebuilt with the current expanded set, so cities expanded before a refresh
            // stay expanded.
            _items.value = CallListItem.buildItems(this.cities, favoriteCityIds, favoriteCorpIds, expandedCityIds)
            // Reapplies the last known location so the nearest city is expanded again in the
            // rebuilt list.
            lastLocation?.apply { updateLocation(this) }
        } else {
            _items.value = null
        }
    }

    fun saveFavorites() {
        val editor = prefs.edit()
        // Only favorite cities are written here; favorite corporations are left as they were
        // loaded.
        editor.setFavoriteCities(favoriteCityIds)
        editor.commit()
    }


    fun toggleFavorite(city: City) {
        // Toggles membership: an id already present is removed, a missing one is added.
        favoriteCityIds = if (favoriteCityIds.contains(city.id)) favoriteCityIds - city.id else favoriteCityIds + city.id
        val list = CallListItem.buildItems(cities, favoriteCityIds, favoriteCorpIds, expandedCityIds)
        _items.value = list
        // Scrolls to the toggled city's position in the rebuilt list, and only if that city has a
        // row in it.
        list.indexOfFirst { it is CallListItem.CityCallItem && it.city == city}.takeIf { it >= 0 }?.apply {
            _scrollEvent.postValue(Event(this))
        }
    }


    fun selectCity(city: City, silentUpdate: Boolean = false) {
        // The city's position in the current rows; if items is null or the city has no row,
        // nothing changes and nothing scrolls.
        items.value
            .orEmpty()
            .indexOfFirst { it is CallListItem.CityCallItem && it.city == city}
            .takeIf { it >= 0 }
            ?.apply {
                // A normal call toggles the city. A silent call on an already expanded city only
                // scrolls and keeps it expanded.
                expandedCityIds = if (expandedCityIds.contains(city.id)) {
                    if (silentUpdate) {
                        _scrollEvent.postValue(Event(this))
                        return
                    } else expandedCityIds - city.id
                } else expandedCityIds + city.id

                // Only a real change of the expanded set reaches this rebuild, because a silent
                // call on an expanded city returns early.
                _items.value = CallListItem.buildItems(cities, favoriteCityIds, favoriteCorpIds, expandedCityIds)
            }
    }

    fun updateLocation(loc: Location) {
        // Stored even when no rows exist yet, so refresh can apply it once the list is built.
        lastLocation = loc
        items.value
            ?.asSequence()
            ?.mapNotNull { (it as? CallListItem.CityCallItem)?.city }
            ?.minByOrNull { it.distanceTo(loc) }
            ?.apply { selectCity(this, true) }
    }
}
