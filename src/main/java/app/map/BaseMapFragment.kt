/*
 * Hosts a Mapbox map together with an order form and connects both to an OrderViewModel that
 * subclasses supply. onCreateView inflates the binding, calls initViews, builds the requirement
 * checkboxes and autocomplete inputs, takes the map from the child fragment, starts the observers
 * and then calls setupViews. Camera changes flow both ways: the view model's camera LiveData
 * drives flyTo, and a gesture-driven camera position is written back through moveCamera. A
 * location request checks permission and GPS first, then turns the first non-null fix into a
 * max-zoom camera target. The favorite-address, requirement-note and pickup-time dialogs all
 * report their results to the view model.
 */
package app.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.fragment.app.Fragment
import app.binding.DialogRequestedTimeBinding
import app.binding.OrderFragmentBinding
import app.config.CameraTarget
import app.config.ZoomLevel
import app.main2.LocaleFormats
import app.order.Event
import app.util.AutocompleteCityAdapter
import app.util.AutocompleteStreetAdapter
import app.util.EditTextDialogBuilder
import app.util.FavoriteAddressDialog
import app.util.LocationPermissions
import app.util.LocationUtils
import app.util.SnackbarHelper
import app.util.ViewUtils
import com.google.android.material.snackbar.Snackbar
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.flyTo
import com.rallerix.blu.R
import com.rallerix.data.local.app.config.model.requirement.Requirement
import com.rallerix.data.local.settings.model.FavoriteAddress
import com.rallerix.tools.MySupportMapBoxFragment
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import timber.log.Timber

/**
 * Subclasses provide the view model, the two view hooks and navigation to the add-address screen.
 * The fragment registers itself as the LocationListener, so system fixes arrive through
 * onLocationChanged.
 */
abstract class BaseMapFragment : Fragment(), LocationListener {

    /* MAP */

    private var mapboxMap: MapboxMap? = null

    /* LOCATION */

    protected lateinit var menedzerLokalizacji: LocationManager

    /* IN FRAGMENT */

    protected lateinit var widoki: OrderFragmentBinding

    /* PRIVATE */

    private lateinit var menedzerWprowadzania: InputMethodManager

    /* IMPLEMENTATION */

    @SuppressLint("MissingPermission")
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map -> onPermissionResult(map) }

    /**
     * Read in onCreateView while the binding is built and the observers start, so it must be ready
     * before the view is created.
     */
    abstract val orderViewModel: OrderViewModel

    /**
     * initViews runs right after the binding is inflated, before the requirements, map and
     * observers are set up. setupViews runs last, after every observer is registered.
     */
    abstract fun initViews()
    abstract fun setupViews()

    @SuppressLint("MissingPermission")
    private fun observeLocationRequests() {
        // Each refreshEvent delivers Unit to handleLocationRequest, which then takes one of three
        // paths: request a fix, point to GPS settings, or ask for permission.
        Event.observe(orderViewModel.refreshEvent, viewLifecycleOwner, ::handleLocationRequest)
    }

    private fun handleLocationRequest(u: Unit) {
        val context = requireContext()
        if (LocationPermissions.hasLocationPermission(context)) {
            if (LocationUtils.isGpsEnabled(menedzerLokalizacji)) {
                val snackbar = Snackbar.make(widoki.root, R.string.szukanie_twojej_lokalizacji, Snackbar.LENGTH_LONG)
                SnackbarHelper.applyTheme(snackbar).show()
                // Both the fix from this request and any later onLocationChanged call end in
                // updateLocation, which stops updates after the first fix.
                LocationUtils.requestLocation(menedzerLokalizacji, requireContext(), this, ::onLocationReceived)
            } else {
                val snackbar = Snackbar.make(widoki.root, R.string.gps_disabled, Snackbar.LENGTH_LONG)
                    .setAction(R.string.przycisk_ustawnienia_lokalizacji, ::openLocationSettings)
                SnackbarHelper.setSingleLine(SnackbarHelper.applyTheme(snackbar), false).show()
            }
        } else {
            val shouldShowFine =
                shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
            val shouldShowCoarse =
                shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)

            // In Android, shouldShowRequestPermissionRationale returns false both before the first
            // request and after the user has chosen not to be asked again. In those cases the
            // system prompt is launched directly. Otherwise an explanation dialog comes first, and
            // its OK button launches the same request.
            if (!shouldShowFine && !shouldShowCoarse) {
                permissionLauncher.launch(LocationPermissions.locationPermissions)
            } else {
                AlertDialog.Builder(context)
                    .setTitle(R.string.permission_title)
                    .setMessage(R.string.permission_localization_needed)
                    .setNegativeButton(android.R.string.cancel, ::dismissDialog)
                    .setPositiveButton(android.R.string.ok, ::requestPermissionAgain)
                    .show()
            }
        }
    }

    /**
     * The fix may be null, and updateLocation ignores that case.
     */
    private fun onLocationReceived(loc: Location?) {
        updateLocation(loc)
    }

    private fun openLocationSettings(v: View) {
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    private fun dismissDialog(di: DialogInterface, which: Int) {
        di.dismiss()
    }

    private fun requestPermissionAgain(di: DialogInterface, which: Int) {
        permissionLauncher.launch(LocationPermissions.locationPermissions)
    }

    private fun observeAddresses() {
        Event.observe(orderViewModel.favoriteAddresses, viewLifecycleOwner, ::showFavoriteAddresses)
    }

    private fun showFavoriteAddresses(list: List<FavoriteAddress>) {
        val context = requireContext()
        FavoriteAddressDialog(context, list)
            .setItemListener(::onAddressSelected)
            .setMessage(R.string.brak_zdefiniowanych_adresow)
            .setPositiveLabel(R.string.dodaj)
            .setPositiveListener(::onAddAddressClicked)
            .show()
    }

    private fun onAddressSelected(i: DialogInterface, adres: FavoriteAddress, which: Int) {
        orderViewModel.selectFavorite(adres)
    }

    private fun onAddAddressClicked(i: DialogInterface, which: Int) {
        navigateToAddAddress()
    }

    abstract fun navigateToAddAddress()

    /**
     * The sheet takes the root height minus the part of the scroll view that the collapse layout
     * does not fill. For example, root 2000, scrollView 900 and collapseLayout 300 give 2000 -
     * (900 - 300) = 1400. The heights are valid only after layout, which is why onCreateView posts
     * this call.
     */
    private fun adjustLayoutPosition() {
        ViewUtils.setHeight(
            widoki.sheetLayout,
            widoki.root.height - (widoki.scrollView.height - widoki.collapseLayout.height)
        )
    }

    private fun moveMapTo(latlng: Point, howToZoom: ZoomLevel) {
        Timber.d("moveMapTo: latlng-%s howToZoom-%s", latlng, howToZoom)
        // Until onMapReady stores the map, camera moves are dropped. onMapReady then replays the
        // current camera value itself.
        val mapboxMap = mapboxMap ?: return

        val options = CameraOptions.Builder()
            .center(latlng)
            .zoom(howToZoom.zoomOrDefault(mapboxMap.cameraState.zoom))
            .build()

        mapboxMap.flyTo(options)
    }

    /**
     * Stores the map, flies to any camera target the view model already holds (using the clamped
     * zoom), and then installs two listeners that share one flag.
     */
    fun onMapReady(mapboxMap: MapboxMap) {
        this.mapboxMap = mapboxMap
        orderViewModel.camera.value?.let {
            moveMapTo(it.latLng, it.getClampedZoom())
        }

        // true while the last camera change came from a user gesture
        var ostatniaZmianaPrzezGest = false

        this.mapboxMap!!.subscribeCameraChanged {
            Timber.d("subscribtionCameraChange $it")
            // The flag is recomputed on every camera change. A later programmatic flyTo, such as
            // the one caused by the idle callback, therefore resets it to false and stops the
            // write-back from repeating.
            ostatniaZmianaPrzezGest = this.mapboxMap!!.isGestureInProgress
            if (ostatniaZmianaPrzezGest) {
                // During a drag the camera target is cleared. The camera observer ignores null, so
                // the map does not fly while the user is moving it.
                orderViewModel.moveCamera(null)
            }
        }

        this.mapboxMap!!.subscribeMapIdle {
            Timber.d("subscribtionMapIdle $it")
            // When the camera settles after a gesture, the visible center goes back to the view
            // model with NO_CHANGE zoom. The camera observer then flies to that same center.
            if (ostatniaZmianaPrzezGest) {
                val target = mapboxMap.cameraState.center
                orderViewModel.moveCamera(CameraTarget(target, ZoomLevel.NO_CHANGE))
            }
        }
    }

    private fun observeViewModel() {

        // collapseLayout is shown or hidden to follow canSubmit.
        orderViewModel.canSubmit.observe(viewLifecycleOwner) {
            widoki.collapseLayout.animateVisibility(it)
        }

        orderViewModel.camera.observe(viewLifecycleOwner) {
            if (null == it) {
                return@observe
            }

            moveMapTo(it.latLng, it.zoom)
        }

        Event.observe(orderViewModel.closeEvent, viewLifecycleOwner, ::hideKeyboard)

        Event.observe(orderViewModel.errorMessage, viewLifecycleOwner, ::showMessage)

        observeLocationRequests()
        observeScheduleDialog()
        observeAddresses()
    }

    private fun hideKeyboard(void: Unit) {
        menedzerWprowadzania.hideSoftInputFromWindow(widoki.root.windowToken, 0)
    }

    private fun showMessage(msg: String) {
        val snackbar = Snackbar.make(widoki.root, msg, Snackbar.LENGTH_LONG)
        SnackbarHelper.setSingleLine(SnackbarHelper.applyTheme(snackbar), false).show()
    }

    private fun setupRequirements() {
        widoki.optionsLayout.removeAllViews()
        val checkboxes = mutableListOf<CheckBox>()

        // One checkbox is made per requirement in list order, so a checkbox index equals its
        // requirement's index in the view model calls.
        orderViewModel.requirements.forEachIndexed { i, requirement ->
            val checkBox = CheckBox(context)
            checkBox.text = requirement.name
            // The tag is the requirement's index. selectedRequirementIds must hold those same Int
            // indices for the contains check to match.
            checkBox.tag = i
            checkBox.setOnClickListener { onRequirementClicked(checkBox, requirement, i, it) }

            checkboxes.add(checkBox)
            widoki.optionsLayout.addView(checkBox)
        }

        // Checked states are rebuilt from this set each time it emits. A checkbox's shown state
        // therefore follows the view model and not only the user's tap.
        orderViewModel.selectedRequirementIds.observe(viewLifecycleOwner) { set ->
            checkboxes.forEach { checkbox ->
                checkbox.isChecked = set.contains(checkbox.tag)
            }
        }
    }

    /**
     * The click listener runs after the checkbox has toggled, so cb.isChecked is already the new
     * state.
     */
    private fun onRequirementClicked(cb: CheckBox, req: Requirement, i: Int, v: View) {
        //ask for description
        val hint = req.message
        // Checking a requirement that has a message opens a note dialog. OK saves the trimmed note
        // as selected, while Cancel or backing out saves it as unselected. Unchecking, or a
        // requirement without a message, is passed on at once.
        if (cb.isChecked && !hint.isNullOrEmpty()) {
            val context = requireContext()
            val dialog = EditTextDialogBuilder(context)
            dialog.hintView.text = req.message
            dialog.setTitle(R.string.information)
                .setPositiveAction(android.R.string.ok) { di, et, which ->
                    val note = et.text.toString().trim()
                    orderViewModel.toggleRequirement(i, true, note)
                    di.dismiss()
                }
                .setNegativeAction(android.R.string.cancel) { di, et, which ->
                    orderViewModel.toggleRequirement(i, false)
                    di.dismiss()
                }
                .setOnCancelListener { _ ->
                    orderViewModel.toggleRequirement(i, false)
                }
            dialog.show()
        } else {
            orderViewModel.toggleRequirement(i, cb.isChecked)
        }
    }

    private fun onPermissionResult(map: Map<String, Boolean>) {
        Timber.d("Permission result " + map)

        // The granted state is read again through hasLocationPermission instead of the result map.
        // If the fragment has no context when the result arrives, it counts as denied.
        val permissionGranted = context?.let { LocationPermissions.hasLocationPermission(it) } ?: false
        if (permissionGranted) {
            LocationUtils.requestLocation(menedzerLokalizacji, requireContext(), this, ::onLocationAcquired)
        } else {
            val snackbar = Snackbar.make(requireView(), R.string.permission_localization_denied, Snackbar.LENGTH_LONG)
            SnackbarHelper.applyTheme(snackbar).show()
        }
    }

    private fun onLocationAcquired(location: Location?) {
        updateLocation(location)
    }

    private fun observeScheduleDialog() {
        Event.observe(orderViewModel.termInfoEvent, viewLifecycleOwner, ::showScheduleDialog)
    }

    /**
     * now is taken once, when the dialog opens, and it anchors both the today and tomorrow dates.
     * The three observables are bound into the layout and read back when OK is pressed.
     */
    private fun showScheduleDialog(info: String) {
        val now = LocalDateTime.now()
        val tomorrow = now.plus(1, ChronoUnit.DAYS)

        val isToday = ObservableBoolean(true)
        val hour = ObservableInt(now.hour)
        val minute = ObservableInt(now.minute)
        val picker = DialogRequestedTimeBinding.inflate(LayoutInflater.from(context), null, false).apply {
            infoText = info
            todayText = LocaleFormats.dateFormatter.format(now)
            tomorrowText = LocaleFormats.dateFormatter.format(tomorrow)
            todaySelected = isToday
            selectedHour = hour
            selectedMinute = minute

            executePendingBindings()
        }

        AlertDialog.Builder(requireContext())
            .setTitle(R.string.zlecenie_terminowe)
            .setView(picker.root)
            .setPositiveButton(android.R.string.ok) { di, which ->
                onScheduleConfirmed(isToday, now, tomorrow, hour, minute, di, which)
            }
            .setNegativeButton(android.R.string.cancel, ::onScheduleCancelled)
            .setOnCancelListener(::onScheduleDismissed)
            .show()
    }

    private fun onScheduleConfirmed(
        isToday: ObservableBoolean,
        now: LocalDateTime,
        tomorrow: LocalDateTime,
        hour: ObservableInt,
        minute: ObservableInt,
        d: DialogInterface,
        which: Int,
    ) {
        // For example, if the dialog opened at 23:50 on Monday and tomorrow, 08 and 15 are chosen,
        // the result is Tuesday 08:15. Truncating to minutes drops the seconds and nanoseconds
        // carried over from now, and the local time becomes an Instant in the system zone.
        val selectedDay = if (isToday.get()) now else tomorrow
        val time = selectedDay.withHour(hour.get())
            .withMinute(minute.get())
            .truncatedTo(ChronoUnit.MINUTES)
        val instant = time.atZone(ZoneId.systemDefault()).toInstant()
        orderViewModel.setPickupTime(instant)
    }

    /**
     * cancel(), unlike dismiss(), fires the dialog's OnCancelListener. So the Cancel button and
     * backing out both clear the pickup time through onScheduleDismissed.
     */
    private fun onScheduleCancelled(d: DialogInterface, which: Int) {
        d.cancel()
    }

    private fun onScheduleDismissed(d: DialogInterface) {
        orderViewModel.clearPickupTime()
    }

    /* LIFECYCLE */

    final override fun onCreateView(
        pompa: LayoutInflater, kontener: ViewGroup?,
        zapisanyStan: Bundle?,
    ): View {
        // The binding uses the view lifecycle and the view model as its fromAddress variable, so
        // bound expressions update while the view exists.
        widoki = OrderFragmentBinding.inflate(pompa, kontener, false).also {
            it.lifecycleOwner = viewLifecycleOwner
            it.fromAddress = orderViewModel
        }

        initViews()

        // Posting defers the height calculation until the views have been measured.
        widoki.root.post(this::adjustLayoutPosition)

        setupRequirements()

        widoki.pickupInput.setAdapter(AutocompleteCityAdapter(requireContext()))
        // Suggestions start after three typed characters. The street adapter also receives the
        // pickup input, so it can use the chosen city.
        widoki.pickupInput.threshold = 3
        widoki.destinationInput.setAdapter(AutocompleteStreetAdapter(requireContext(), widoki.pickupInput))
        widoki.destinationInput.threshold = 3
        // get map ref
        val fm = childFragmentManager
        // The child fragment with id map must already have its view here, or the non-null
        // assertion or requireView throws.
        val frag = fm.findFragmentById(R.id.map) as MySupportMapBoxFragment?
        onMapReady((frag!!.requireView() as MapView).getMapboxMap())
        // add required observers
        observeViewModel()
        setupViews()
        return widoki.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any pending location request once the view is gone, because updateLocation would
        // otherwise keep reaching the view model.
        menedzerLokalizacji.removeUpdates(this)
    }


    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both managers are lateinit and are needed from onCreateView onward, so they are fetched
        // here while the fragment is attached.
        menedzerLokalizacji = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        menedzerWprowadzania = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }


    /**
     * Called by system on request to update location
     */
    final override fun onLocationChanged(location: Location) {
        updateLocation(location)
    }

    /**
     * Returns early when the fragment is detached or the fix is null. Otherwise it removes further
     * updates, so each request produces at most one camera move. Subclasses may override it but
     * replace this behaviour unless they call super.
     */
    protected open fun updateLocation(location: Location?) {
        if (context == null) return
        if (location == null) return

        Timber.d(
            "Location changed prov: %s lat: %s Long: %s Alt: %s",
            location.provider,
            location.latitude,
            location.longitude,
            location.altitude
        )

        menedzerLokalizacji.removeUpdates(this)

        // Point.fromLngLat takes longitude before latitude.
        val latlng = Point.fromLngLat(location.longitude, location.latitude)
        orderViewModel.moveCamera(CameraTarget(latlng, ZoomLevel.MAX))
    }

    override fun onProviderDisabled(provider: String) {
        // ignore
        Timber.d("onProviderDisabled%s", provider)
    }

    override fun onProviderEnabled(provider: String) {
        // ignore
        Timber.d("onProviderEnabled%s", provider)
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        // ignore
        Timber.d("onStatusChanged %s %s", provider, status)
    }
}
