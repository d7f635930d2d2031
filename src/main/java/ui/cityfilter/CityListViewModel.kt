/*
 * Holds the state of a city and corporation filter list: favorite city and corporation ids,
 * expanded city ids and new corporation ids, seeded from SettingsPreferences. Each change rebuilds
 * the whole row list through CallListItem.buildItems from these sets and the cached cityGroups,
 * then publishes it on listItems. Toggles have groups to work on only after refresh has run with
 * loaded true. One-shot Event wrappers carry load, favorite and scroll requests to the observer.
 * Selections stay in memory until saveSelection writes them back.
 */
package ui.cityfilter

import android.app.Application
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.model2.CityWithCorps
import app.order.CallListItem
import app.order.Event
import app.settings.SettingsPreferences
import com.rallerix.data.remote.model.corporations.data.City
import com.rallerix.data.remote.model.corporations.data.Corporation

class CityListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Source of cities, corporations and stored favorites, and also the target that saveSelection
     * writes to.
     */
    private val repository = SettingsPreferences(application)

    /**
     * Grouped data from the last loaded refresh; until then it is empty, so any earlier toggle
     * builds its rows from no groups.
     */
    private var cityGroups: List<CityWithCorps> = emptyList()
    private var selectedCityIds: Set<Long> = repository.favoriteCities
    private var selectedCorpIds: Set<Long> = repository.favoriteCorporations
    private var expandedCityIds: Set<Long> = emptySet()
    private var newCorpIds: Set<Long> = emptySet()

    /**
     * Kept by scrollToNearestCity so that each later loaded refresh can scroll to the nearest city
     * again.
     */
    private var lastLocation: Location? = null

    private val _noFavorites = MutableLiveData(false)
    private val _listItems = MutableLiveData<List<CallListItem>?>(null)
    /**
     * Both derived values follow every value set on _listItems; null means not yet loaded, while
     * listIsEmpty is true for both null and empty.
     */
    private val _listIsNull = listItems.map(IsNullListPredicate)
    private val _listIsEmpty = listItems.map(IsEmptyListPredicate)
    private val _loadEvent = MutableLiveData<Event<Unit>?>(null)
    private val _favoriteEvent = MutableLiveData<Event<Boolean>?>(null)
    private val _scrollEvent = MutableLiveData<Event<Int>?>(null)

    init {
        // Posts a one-shot load event as soon as the model is created, before any list exists.
        _loadEvent.value = Event(Unit)
    }

    val noFavorites: LiveData<Boolean>
        get() = _noFavorites

    val listItems: LiveData<List<CallListItem>?>
        get() = _listItems

    val listIsNull: LiveData<Boolean>
        get() = _listIsNull

    val listIsEmpty: LiveData<Boolean>
        get() = _listIsEmpty

    val loadEvent: LiveData<Event<Unit>?>
        get() = _loadEvent

    val favoriteEvent: LiveData<Event<Boolean>?>
        get() = _favoriteEvent

    val scrollEvent: LiveData<Event<Int>?>
        get() = _scrollEvent

    fun refresh(loaded: Boolean) {
        // Until the corporations are loaded the list is null rather than empty.
        if (!loaded) {
            _listItems.value = null
            return
        }

        val cities = repository.cities
        // Only corporations that can order online go into the groups.
        val corporations = repository.corporations.filter { it.canOrderOnline() }

        selectedCityIds = repository.favoriteCities
        selectedCorpIds = repository.favoriteCorporations

        newCorpIds = repository.newCorpIds

        cityGroups = CityWithCorps.build(cities, corporations, selectedCityIds, selectedCorpIds)

        val dataItems = CallListItem.buildItems(cityGroups, selectedCityIds, selectedCorpIds, expandedCityIds, newCorpIds)
        _listItems.value = dataItems

        val currentCorporations = cityGroups.flatMap { it.corps }.filter(Corporation::canOrderOnline)
        // True when every online-ordering corporation in the groups is a favorite, so 3 of 3
        // selected gives true and 2 of 3 gives false; with no corporations at all, all() on the
        // empty list also gives true.
        _noFavorites.value = currentCorporations.all { it.isFavorite(selectedCorpIds) }

        // Repeats the nearest-city scroll for the last known location now that rows exist.
        lastLocation?.also(::scrollToNearestCity)
    }

    fun postFavoriteState() {
        // Wraps the current noFavorites value in a one-shot event, counting a missing value as
        // false.
        _favoriteEvent.value = Event(noFavorites.value ?: false)
    }

    fun saveSelection() {
        // Both id sets are written through one editor and committed together.
        val editor = repository.edit()
        editor.setFavoriteCities(selectedCityIds)
        editor.setFavoriteCorporations(selectedCorpIds)
        editor.commit()
    }

    fun toggleAllCorporations(enabled: Boolean) {
        // Enabling selects the id of every online-ordering corporation in the groups and skips any
        // whose corpId is null; disabling clears the set.
        selectedCorpIds = if (enabled) {
            val corporations = cityGroups.flatMap { it.corps }
            (corporations.map { if (it.canOrderOnline()) it.corpId else null }).filterNotNull().toSet()
        } else {
            emptySet()
        }

        val dataItems = CallListItem.buildItems(cityGroups, selectedCityIds, selectedCorpIds, expandedCityIds, newCorpIds)
        _listItems.value = dataItems

        // Taken straight from the flag instead of recounting favorites as refresh and
        // toggleCorporation do.
        _noFavorites.value = enabled
    }

    fun toggleCity(city: City) {
        // Adds the id when it is absent and removes it when present, so {1, 2} toggled with city 2
        // becomes {1}.
        selectedCityIds = if (city.id in selectedCityIds) selectedCityIds.minus(city.id) else selectedCityIds.plus(city.id)

        val dataItems = CallListItem.buildItems(cityGroups, selectedCityIds, selectedCorpIds, expandedCityIds, newCorpIds)
        _listItems.value = dataItems

        // A scroll is posted only when the toggled city still has a row in the rebuilt list.
        val index = dataItems.indexOfFirst { dataItem -> dataItem is CallListItem.CityCallItem && dataItem.city == city }
        if (index >= 0)
            _scrollEvent.value = Event(index)
    }

    fun toggleCorporation(corporation: Corporation) {
        // A corporation without an id cannot be held in the id set, so nothing changes.
        val corporationId = corporation.corpId ?: return

        selectedCorpIds = if (corporationId in selectedCorpIds) selectedCorpIds.minus(corporationId) else selectedCorpIds.plus(corporationId)

        val dataItems = CallListItem.buildItems(cityGroups, selectedCityIds, selectedCorpIds, expandedCityIds, newCorpIds)
        _listItems.value = dataItems

        val currentCorporations = cityGroups.flatMap { it.corps }.filter(Corporation::canOrderOnline)
        _noFavorites.value = currentCorporations.all { it.isFavorite(selectedCorpIds) }

        // Finds the row by equality with the toggled corporation, so the list can scroll back to
        // it.
        val index = dataItems.indexOfFirst { dataItem -> dataItem is CallListItem.CorporationCallItem && dataItem.corporation == corporation }
        if (index >= 0)
            _scrollEvent.value = Event(index)
    }

    /**
     * Flips the city's expanded state and does nothing when the city is not in the current list.
     */
    fun toggleCityExpanded(city: City, scrollIfExpanded: Boolean = false) {
        // Searches the list already shown rather than a rebuilt one, and treats a null list as
        // empty.
        val dataItems = listItems.value ?: emptyList()
        val index = dataItems.indexOfFirst { dataItem -> dataItem is CallListItem.CityCallItem && dataItem.city == city }
        if (index < 0) return

        expandedCityIds = if (city.id in expandedCityIds) {
            // When the city is already in the set and the flag is set, only scroll to it
            if (scrollIfExpanded) {
                _scrollEvent.value = Event(index)
                return
            } else {
                expandedCityIds.minus(city.id)
            }
        } else {
            // A collapsed city is expanded whatever the flag says.
            expandedCityIds.plus(city.id)
        }

        // The rows are rebuilt so the city's corporation rows appear or disappear.
        val newDataItems = CallListItem.buildItems(cityGroups, selectedCityIds, selectedCorpIds, expandedCityIds, newCorpIds)
        _listItems.value = newDataItems
    }

    fun scrollToNearestCity(newLocation: Location) {
        // Stored before the early return, so refresh can use it once the list has loaded.
        lastLocation = newLocation

        val dataItems = listItems.value ?: return
        // City rows are read lazily and every other kind of row is skipped.
        val cities = dataItems.asSequence().mapNotNull(CityExtractor)

        // The city with the smallest distance wins, and ties keep the first in list order; passing
        // true makes an already expanded city only scroll, while a collapsed one is expanded.
        cities.minByOrNull { city -> city.distanceTo(newLocation) }?.also { nearestCity ->
            toggleCityExpanded(nearestCity, true)
        }
    }
}
