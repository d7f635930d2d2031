/*
 * Holds the state of an order form as LiveData and turns it into an order to check or an estimate
 * request; that state covers the address fields, notes, requirements, pickup time and map camera.
 * The three address fields feed a mediator that rebuilds an Address. User edits reach
 * findLocationFor, which geocodes the address and moves the camera, while moveCamera
 * reverse-geocodes a camera target back into the fields. The ready flag and the mutual
 * cancellation of geocodeJob and locationJob keep these two directions from triggering each other.
 * prepareOrder and estimateWithDestination validate in the same order: reset events, check pickup
 * time, resolve the address, then check text length.
 */
package app.map

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import app.config.AppConfigLoader
import app.config.CameraTarget
import app.config.ZoomLevel
import app.main2.LocaleFormats
import app.model2.CityWithCorps
import app.order.Event
import app.order.OrderToCheck
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import com.rallerix.blu.R
import com.rallerix.data.local.app.config.model.requirement.Requirement
import com.rallerix.data.local.settings.model.FavoriteAddress
import com.rallerix.data.remote.model.location.Address
import com.rallerix.models.EstimateOrderAddressParams
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import timber.log.Timber

/**
 * All wiring happens in init, so an initial draft is applied before any caller can observe;
 * coroutines run in the passed scope, which owns their lifetime.
 */
class OrderViewModel(
    app: Application,
    initialOrderData: OrderDraft?,
    scopeViewModel: CoroutineScope
) {

    private val application: Application = app
    private val initialOrderData: OrderDraft? = initialOrderData
    private val scopeViewModel: CoroutineScope = scopeViewModel
    private val configRepository = AppConfigLoader.getInstance(app)
    private val routeRepository = UserApiRepository.getInstance(app)
    private val cityCorpRepository = SettingsPreferences(app)
    /**
     * Read once at construction; selectedRequirementIds stores positions in this list, not
     * requirement ids.
     */
    val requirements: List<Requirement> = configRepository.getRequirements()
    val loading = MutableLiveData(true)
    private val _camera = MutableLiveData<CameraTarget>()
    val camera: LiveData<CameraTarget> get() = _camera
    private val _canSubmit = MutableLiveData(false)
    val canSubmit: LiveData<Boolean> get() = _canSubmit
    val city = MutableLiveData("")
    val street = MutableLiveData("")
    val houseNumber = MutableLiveData("")
    private val addressMediator = MediatorLiveData<Address>()
    /**
     * Emits only when the rebuilt Address differs by equals from the last one, so writing the same
     * text into a field does not start another geocode.
     */
    private val addressLive: LiveData<Address> = addressMediator.distinctUntilChanged()
    val comment = MutableLiveData("")
    val notes = MutableLiveData("")
    private val _selectedRequirementIds: MutableLiveData<Set<Int>> = MutableLiveData(setOf())
    val selectedRequirementIds: LiveData<Set<Int>> get() = _selectedRequirementIds
    private val _pickupTime = MutableLiveData<Instant?>(null)
    val pickupTime: LiveData<Instant?> get() = _pickupTime
    /**
     * With no pickup time the label is just the na_czas string; otherwise the formatted time is
     * appended after a space.
     */
    val timeLabel: LiveData<String> = _pickupTime.map { actualTime ->
        actualTime?.let {
            application.getString(R.string.na_czas) + " " + LocaleFormats.dateTimeFormatter.format(
                it
            )
        } ?: application.getString(R.string.na_czas)
    }
    private val _addressError = MutableLiveData<String?>(null)
    val addressError: LiveData<String?> get() = _addressError
    private val _cityError = MutableLiveData<String?>(null)
    val cityError: LiveData<String?> get() = _cityError
    private val _favoriteAddresses = MutableLiveData<Event<List<FavoriteAddress>>?>(null)
    val favoriteAddresses: LiveData<Event<List<FavoriteAddress>>?> get() = _favoriteAddresses
    private val _refreshEvent = MutableLiveData<Event<Unit>?>(null)
    val refreshEvent: LiveData<Event<Unit>?> get() = _refreshEvent
    private val _closeEvent = MutableLiveData<Event<Unit>?>(null)
    val closeEvent: LiveData<Event<Unit>?> get() = _closeEvent
    private val _termInfoEvent = MutableLiveData<Event<String>?>(null)
    val termInfoEvent: LiveData<Event<String>?> get() = _termInfoEvent
    private val _errorMessage = MutableLiveData<Event<String>?>(null)
    val errorMessage: LiveData<Event<String>?> get() = _errorMessage

    /**
     * Kept as a field so removeAddressObserver can detach the same instance.
     */
    private val addressObserver = Observer<Address> {
        onAddressChanged(it)
    }
    /**
     * False while setAddressFields writes the fields, so the synchronous address emissions caused
     * by those writes are ignored by onAddressPicked and only outside edits of the fields trigger
     * geocoding.
     */
    private val ready = AtomicBoolean(false)
    /**
     * Reverse lookup started by moveCamera; geocodeJob is the forward lookup from findLocationFor.
     * Each start cancels both, so only the latest direction writes its result.
     */
    private var locationJob: Job? = null
    private var geocodeJob: Job? = null

    init {
        addressMediator.addSource(city) {
            updateAddress()
        }
        addressMediator.addSource(street) {
            updateAddress()
        }
        addressMediator.addSource(houseNumber) {
            updateAddress()
        }
        // Observing forever keeps the mediator active, so every field change rebuilds the address
        // at once instead of only while a UI observes.
        addressLive.observeForever(addressObserver)
        // Setting ready here does not make the draft's own field writes geocode, because
        // setAddressFields suppresses them; the camera is placed explicitly below.
        ready.set(true)
        if (initialOrderData != null) {
            setAddress(initialOrderData.address)
            comment.value = initialOrderData.clientName ?: ""
            notes.value = initialOrderData.notes ?: ""
            // Maps draft requirement ids to list positions: a requirement is selected when any of
            // its ids is in the draft. For example requirements[1].ids = [4, 7] and draft ids [7]
            // give the set {1}.
            _selectedRequirementIds.value = requirements.mapIndexed { index, requirement ->
                if (requirement.ids.any { it in initialOrderData.requirements }) {
                    index
                } else {
                    null
                }
            }.filterNotNull().toSet()
            _pickupTime.value = initialOrderData.scheduledAt
            if (initialOrderData.pickupLocation != null) {
                _camera.value = initialOrderData.pickupLocation
            } else {
                // With no stored pickup location the draft address is geocoded to place the
                // camera; addressLive already holds it because the field writes above passed
                // synchronously through the observed mediator.
                findLocationFor(addressLive.value!!)
            }
            // Starts true only when the draft asks for extra settings and also has a client name,
            // notes or requirements.
            _canSubmit.value =
                initialOrderData.openExtraSettings && (!TextUtils.isEmpty(initialOrderData.clientName) || !TextUtils.isEmpty(
                    initialOrderData.notes
                ) || initialOrderData.requirements.isNotEmpty())
        } else {
            moveCamera(configRepository.config.startLatLngZoom)
        }
    }

    /**
     * Expands each selected position into all ids of that requirement, so the set {1} from the
     * example above yields [4, 7]; positions outside the list match nothing.
     */
    private fun collectRequirementIds(): List<Long> {
        val requirements = mutableListOf<Long>()
        this.requirements.forEachIndexed { index, requirement ->
            if (index in (_selectedRequirementIds.value ?: setOf())) {
                requirements.addAll(requirement.ids)
            }
        }
        return requirements
    }

    private fun onAddressChanged(it: Address) {
        onAddressPicked(it)
    }

    private fun onAddressPicked(it: Address) {
        if (!ready.get()) {
            return
        }
        // Cities shorter than three characters are skipped so partial typing does not reach the
        // geocoder.
        if (it.city.length < 3) {
            return
        }
        findLocationFor(it)
    }

    /**
     * Runs at the start of every prepare or estimate: emits a close event and clears both field
     * errors.
     */
    private fun resetEvents() {
        _closeEvent.value = Event(Unit)
        _addressError.value = null
        _cityError.value = null
    }

    /**
     * A time earlier than 20 minutes from now fails: at 12:00, 12:15 is rejected and 12:20 passes.
     * On failure an error event is posted and canSubmit is set to true.
     */
    private fun checkPickupTime(actualPickupTime: Instant): Boolean {
        return if (actualPickupTime.isBefore(Instant.now().plus(20, ChronoUnit.MINUTES))) {
            _errorMessage.value = Event(application.getString(R.string.error_17_too_early))
            _canSubmit.value = true
            false
        } else {
            true
        }
    }

    /**
     * Same pattern as checkPickupTime: when the text, with the optional address label, exceeds 255
     * characters, an error event is posted, canSubmit is set true and false is returned.
     */
    private fun validateNotes(notes: String?, destination: Address? = null): Boolean {
        return if (isNotesTooLong(notes, destination)) {
            _errorMessage.value = Event(application.getString(R.string.blad_za_dlugie_uwagi))
            _canSubmit.value = true
            false
        } else {
            true
        }
    }

    private fun setAddress(it: Address) {
        setAddressFields(it.city, it.street, it.houseNumber)
    }

    /**
     * Trims each field; a null city becomes an empty string while a null street or house number
     * stays null.
     */
    private fun updateAddress() {
        val address = Address(
            city.value?.trim() ?: "",
            street.value?.trim(),
            houseNumber.value?.trim()
        )
        addressMediator.value = address
    }

    /**
     * Defaults keep the current values, so callers can pass only the field they change; a null
     * street or number is stored as empty text.
     */
    fun setAddressFields(
        city: String = this.city.value ?: "",
        street: String? = this.street.value,
        houseNumber: String? = this.houseNumber.value
    ) {
        ready.set(false)
        this.city.value = city
        this.street.value = street ?: ""
        this.houseNumber.value = houseNumber ?: ""
        ready.set(true)
    }

    /**
     * Returns null when the city is empty or when the street is missing in a city with too many
     * streets; in both cases a field error is set for the form.
     */
    private suspend fun fetchAddress(): Address? {
        val destination = addressLive.value ?: return null
        if (TextUtils.isEmpty(destination.city)) {
            _addressError.value = application.getString(R.string.error_field_required)
            return null
        }
        // A missing street is accepted only in small places. The street count is looked up on IO,
        // and with fewer than five streets the city name becomes the street: 3 streets gives
        // street = city, while 5 or a failed lookup sets cityError.
        if (TextUtils.isEmpty(destination.street)) {
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    routeRepository.countStreets(
                        cityCorpRepository.credentials,
                        destination.city
                    )
                }
            }
            // Lets a cancelled caller stop before the error or the fields are written.
            yield()
            // Without a known street count the city is treated as too big to skip the street
            val ileUlic = result.getOrNull() ?: 6
            Timber.d("ileUlic: %s", ileUlic)
            if (ileUlic >= 5) {
                _cityError.value = application.getString(R.string.error_field_required)
                return null
            }
            setAddressFields(street = destination.city)
            return destination.copy(street = destination.city)
        }
        return destination
    }

    /**
     * Returns null when any city matching the name, case-insensitively, has no favorite among the
     * online-orderable corporations, or when no favorite corporation has an id. Otherwise it
     * returns the distinct ids of all favorite online-orderable corporations, not only those of
     * the matched cities.
     */
    private fun findCorporationsForAddress(adres: Address): List<Long>? {
        val addressCities = cityCorpRepository.cities.filter {
            it.name.equals(adres.city, true)
        }
        val favoriteCorpIds = cityCorpRepository.favoriteCorporations
        val corporations = cityCorpRepository.corporations.filter {
            it.canOrderOnline()
        }
        val correctCities = CityWithCorps.build(
            addressCities,
            corporations
        )
        if (correctCities.any {
                it.corps.count {
                    it.isFavorite(favoriteCorpIds)
                } == 0
            }) {
            return null
        }
        val corp = corporations.filter {
            it.isFavorite(favoriteCorpIds)
        }.mapNotNull {
            it.corpId
        }.distinct()
        if (corp.isEmpty()) {
            return null
        }
        return corp
    }

    /**
     * Returns empty on a validation failure, withNoFavoriteCorp when corporations cannot be
     * resolved, and the prepared order otherwise. Checks stop at the first failure, so only one
     * error shows.
     */
    suspend fun prepareOrder(checkNotes: Boolean): OrderDirections {
        resetEvents()
        val actualPickupTime = _pickupTime.value
        if (actualPickupTime != null && !checkPickupTime(actualPickupTime)) {
            return OrderDirections.empty()
        }
        val destination = fetchAddress() ?: return OrderDirections.empty()
        // Corporations are resolved only when the config is not for a corporation; otherwise corp
        // stays null.
        val corp = if (!configRepository.config.isForCorp) {
            findCorporationsForAddress(destination) ?: return OrderDirections.withNoFavoriteCorp()
        } else null
        val orderToCheck = OrderToCheck(
            destination,
            notes.value?.trim() ?: "",
            comment.value?.trim() ?: "",
            collectRequirementIds(),
            actualPickupTime,
            corp,
            null
        )
        // Only the comment is length-checked here, without the address label.
        if (checkNotes && !validateNotes(orderToCheck.comment)) {
            return OrderDirections.empty()
        }
        Timber.d("Prepared order: $orderToCheck")
        return OrderDirections.withOrder(orderToCheck)
    }

    suspend fun estimateWithDestination(
        params: EstimateOrderAddressParams,
        wantsEstimation: Boolean
    ): EstimateOrderAddressParams? {
        resetEvents()
        val actualPickupTime = _pickupTime.value
        if (actualPickupTime != null && !checkPickupTime(actualPickupTime)) {
            return null
        }
        val destination = fetchAddress() ?: return null
        val requirements = collectRequirementIds()
        val notes = notes.value?.trim() ?: ""
        val comment = comment.value?.trim() ?: ""
        // When an estimate is wanted the order carries no address and the length check covers the
        // notes alone; otherwise the address label counts toward the 255-character limit.
        val addressFinal = if (wantsEstimation) null else destination
        val order = params.orderToCheck.copyWith(
            notes,
            comment, requirements, actualPickupTime, addressFinal
        )
        val param = EstimateOrderAddressParams(
            order,
            destination
        )
        if (!validateNotes(notes, addressFinal)) {
            return null
        }
        return param
    }

    /**
     * Must be called when the model is discarded; until then the forever observer keeps receiving
     * address changes.
     */
    fun removeAddressObserver() {
        addressLive.removeObserver(addressObserver)
    }

    /**
     * A null target clears the camera and cancels pending lookups without starting a new one.
     * Otherwise the address under the target is fetched on IO and written to the fields; a failed
     * lookup leaves the fields unchanged.
     */
    fun moveCamera(target: CameraTarget?) {
        _camera.value = target
        geocodeJob?.cancel()
        locationJob?.cancel()
        locationJob = scopeViewModel.launch(Dispatchers.Main) {
            val latLng = target?.latLng ?: return@launch
            val address = withContext(Dispatchers.IO) {
                runCatching {
                    routeRepository.getAddress(
                        cityCorpRepository.credentials,
                        latLng.latitude(), latLng.longitude()
                    )
                }.getOrNull()
            } ?: return@launch
            // Stops here if a newer moveCamera or findLocationFor cancelled this job while the
            // lookup ran.
            yield()
            Timber.d("found address for location $address")
            setAddressFields(address.city, address.street, address.houseNumber)
        }
    }

    /**
     * postValue lets this be called off the main thread; the value lands on a later main-thread
     * pass.
     */
    fun clearPickupTime() {
        _pickupTime.postValue(null)
    }

    fun setPickupTime(time: Instant) {
        _pickupTime.postValue(time)
    }

    /**
     * index is a position in requirements. When a requirement is switched on with a non-empty
     * promptNote, a line of the form name: promptNote is appended to the notes; for example, notes
     * Call gain a new line Pet: small after Call.
     */
    fun toggleRequirement(index: Int, value: Boolean, promptNote: String? = null) {
        val currentRequirements = _selectedRequirementIds.value ?: setOf()
        val requirements = currentRequirements.toMutableSet()
        if (value) {
            requirements.add(index)
        } else {
            requirements.remove(index)
        }
        _selectedRequirementIds.postValue(requirements)
        if (value && !promptNote.isNullOrEmpty()) {
            val requirement = this.requirements.getOrNull(index) ?: return
            val currentNotes = notes.value
            val currentNotesBuilder = StringBuilder(currentNotes ?: "")
            if (currentNotesBuilder.isNotEmpty()) {
                currentNotesBuilder.append("\n")
            }
            currentNotesBuilder.append(requirement.name)
                .append(": ")
                .append(promptNote)
            notes.postValue(currentNotesBuilder.toString())
        }
    }

    /**
     * Runs wholly on IO, hence postValue for the camera. A short city or a failed lookup leaves
     * the camera where it is; on success it moves to the point at ZoomLevel.MAX.
     */
    fun findLocationFor(adres: Address) {
        geocodeJob?.cancel()
        locationJob?.cancel()
        geocodeJob = scopeViewModel.launch(Dispatchers.IO) {
            if (adres.city.length < 3) {
                return@launch
            }
            val latLng = runCatching {
                routeRepository.getLatLng(
                    cityCorpRepository.credentials,
                    adres.city, adres.street, adres.houseNumber
                )
            }.getOrNull() ?: return@launch
            yield()
            Timber.d("found location for address $latLng")
            _camera.postValue(CameraTarget(latLng.createMapboxLatLng(), ZoomLevel.MAX))
        }
    }

    /**
     * Example: Lodz, Main and 5 give the 19-character label "Dokąd: Lodz Main 5." plus one space,
     * so notes of up to 235 characters pass and 236 fail.
     */
    private fun isNotesTooLong(notes: String?, adresDocelowy: Address?): Boolean {
        var totalChars = if (adresDocelowy != null) {
            adresDocelowy.buildAddressLabel()
        } else ""
        if (adresDocelowy != null && notes != null) {
            totalChars += " "
        }
        totalChars += notes ?: ""
        return totalChars.length > 255
    }

    private fun Address.buildAddressLabel(): String {
        return "Dokąd: $city${street?.let { " $it" }}${houseNumber?.let { " $it" }}."
    }

    fun refreshData() {
        _refreshEvent.postValue(Event(Unit))
    }

    fun emitTermInfo() {
        _termInfoEvent.postValue(Event(configRepository.config.termInfo.orEmpty()))
    }

    fun emitFavorites() {
        _favoriteAddresses.postValue(Event(cityCorpRepository.favoriteAddresses))
    }

    /**
     * Flips the flag; a null value becomes false.
     */
    fun toggleCanSubmit() {
        _canSubmit.value = _canSubmit.value?.let { !it } ?: false
    }

    /**
     * Sets the camera from the saved coordinates and fills the fields without a geocode, since
     * setAddressFields suppresses it and no reverse lookup is started.
     */
    fun selectFavorite(adres: FavoriteAddress) {
        _camera.value = CameraTarget(adres.latLng, ZoomLevel.MAX)
        setAddressFields(adres.city, adres.street, adres.houseNumber)
    }

    fun showError(informacja: String) {
        _errorMessage.postValue(Event(informacja))
    }
}
