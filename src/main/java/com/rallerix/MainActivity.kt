/*
 * Hosts the navigation drawer and fragment navigation, and keeps a binding to MonitorService while
 * the screen is in the foreground. onCreate sets up the toolbar, the drawer-aware app bar, the
 * LiveData observers and, on first creation only, the notification permission request. onResume
 * starts and binds the service, and onPause unbinds it. While bound, the service holds a reference
 * to this activity, and current orders flow from it into MainViewModel, whose LiveData decide
 * which drawer items are visible and return the user to the main screen when the order list
 * becomes empty. exitToHome in the companion object finishes the task's activities, shows the home
 * screen and stops the service.
 */
package com.rallerix

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import app.binding.MainActivityBinding
import app.binding.NavHeaderMainBinding
import com.google.android.material.navigation.NavigationView
import com.rallerix.blu.R
import com.rallerix.data.remote.model.config.Message
import app.config.AppConfigLoader
import logging.Logger
import app.main2.MainViewModel
import app.order.CurrentOrderWrapper
import app.order.Event
import app.util.LocationPermissions
import app.util.SpanUtils

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private val viewModel by viewModels<MainViewModel>()

    private lateinit var binding: MainActivityBinding

    /**
     * Non-null only between onServiceConnected and onPause, so every use goes through a null-safe
     * call.
     */
    private var monitorService: MonitorService? = null
    /**
     * Assigned in onCreate, before any drawer item can be selected, so onNavigationItemSelected
     * can read its config.
     */
    private lateinit var appConfigService: AppConfigLoader

    private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Holds the result of the last bindService call, so onPause only unbinds a connection that was
     * actually made.
     */
    private var serviceBound = false

    /**
     * Must be registered as a field initializer, before the activity is started, as the Activity
     * Result API requires. If permission is granted while the service is unbound, monitorService
     * is null and nothing is shown.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                monitorService?.showForegroundNotification()
            }
        }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder) {
            Logger.log("service connected")
            // Hands this activity to the service and copies the service's current orders into the
            // view model at once, so the UI does not wait for the next update.
            monitorService = (service as MonitorService.LocalBinder).getService()
            monitorService?.setMainActivity(this@MainActivity)
            updateCurrentOrders(monitorService?.getCurrentOrders())
        }

        // Android calls this only when the service process is lost, not on unbind, which is why
        // onPause also calls it directly.
        override fun onServiceDisconnected(arg0: ComponentName) {
            Logger.log("service disconnected")
            monitorService?.setMainActivity(null)
            monitorService = null
        }
    }

    private fun observeViewModel() {
        binding.navView.setNavigationItemSelectedListener(this)
        // Index 0 is the first header view of the NavigationView; the header text follows the
        // display name LiveData.
        val headerBinding = NavHeaderMainBinding.bind(binding.navView.getHeaderView(0))
        viewModel.getDisplayName().observe(this) {
            headerBinding.headerText.text = it
        }
        viewModel.getHasNewCorps().observe(this) {
            // A true flag shows "!" on the favourites item, and false hides the badge through
            // setFavoritesBadge(null).
            setFavoritesBadge(if (it) "!" else null)
        }

        val navCurrentOrder = binding.navView.menu.findItem(R.id.nav_aktywny_przejazd)
        viewModel.getCurrentOrders().observe(this, {
            // Hidden for both a null and an empty list.
            navCurrentOrder?.isVisible = !it.isNullOrEmpty()
        })

        val navFavoriteCorporations = binding.navView.menu.findItem(R.id.nav_ulubione_korporacje)
        viewModel.getIsForCorp().observe(this) {
            navFavoriteCorporations?.isVisible = !it
        }
        val navCall = binding.navView.menu.findItem(R.id.nav_zadzwon)
        viewModel.getShowCall().observe(this) {
            navCall?.isVisible = it
        }
        val navCards = binding.navView.menu.findItem(R.id.nav_karty)
        viewModel.getCardsAvailable().observe(this) {
            navCards?.isVisible = it
        }
        val navAdditional = binding.navView.menu.findItem(R.id.nav_dodatkowy_przycisk)
        // A null item hides the entry; otherwise its name becomes the title and its icon is used,
        // falling back to the whatshot drawable when getIconRes() returns null.
        viewModel.getAdditionalNavigationLiveData().observe(this) {
            navAdditional?.isVisible = it != null
            navAdditional?.title = it?.name
            navAdditional?.setIcon(it?.getIconRes() ?: R.drawable.ic_whatshot_black_24dp)
        }
    }

    private fun getNavController(): NavController {
        return (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    }

    /**
     * Works only if the menu item has an action view that contains a TextView with id text. A null
     * text hides that view, and any other text shows it; if the action view is null, nothing
     * happens.
     */
    private fun setFavoritesBadge(text: String?) {
        val menuItem = binding.navView.menu.findItem(R.id.nav_ulubione_korporacje)
        menuItem?.actionView?.apply {
            visibility = if (text == null) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.text).text = text
        }
    }

    private fun showMessage(message: Message) {
        Logger.logFormat("message to show: %s", message)
        SpanUtils.createLinkifiedDialog(
            AlertDialog.Builder(this)
                .setMessage(SpanUtils.linkify(message.message))
                .setTitle(R.string.nazwa_aplikacji)
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    // The dialog is dismissed first, and the whole app is closed only for messages
                    // flagged shouldClose.
                    if (message.shouldClose) {
                        closeApp()
                    }
                }
        )
    }

    fun closeApp() {
        exitToHome(this)
    }

    /**
     * Locks on this activity instance, so concurrent calls set the view model's orders one at a
     * time.
     */
    @Synchronized
    fun updateCurrentOrders(currentOrders: List<CurrentOrderWrapper>?) {
        viewModel.setCurrentOrders(currentOrders)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val navController = getNavController()

        when (item.itemId) {
            R.id.nav_ekran_glowny -> {
                navController.navigate(NavGraphDirections.toMain())
            }
            R.id.nav_aktywny_przejazd -> {
                navController.navigate(NavGraphDirections.toCurrentOrders())
            }
            R.id.nav_zamow_i_wycen -> {
                navController.navigate(NavGraphDirections.toOrder())
            }
            R.id.nav_historia_przejazdow -> {
                navController.navigate(NavGraphDirections.toHistoricalOrder())
            }
            R.id.nav_ulubione_korporacje -> {
                navController.navigate(NavGraphDirections.toFavoriteCorporations())
            }
            R.id.nav_zadzwon -> {
                // TextUtils.isEmpty is true for null as well as empty, so a missing or all-blank
                // number opens the in-app call screen instead. For example, " 123 " is trimmed to
                // "123", and the dialer opens with tel:123.
                val phoneNumber = appConfigService.config.callSection.phoneNumber?.trim()
                if (!TextUtils.isEmpty(phoneNumber)) {
                    val callIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null))
                    startActivity(callIntent)
                } else {
                    navController.navigate(NavGraphDirections.toCall())
                }
            }
            R.id.nav_ustawienia -> {
                navController.navigate(NavGraphDirections.toPreference())
            }
            R.id.nav_o_aplikacji -> {
                navController.navigate(NavGraphDirections.toAboutFragment())
            }
            R.id.nav_karty -> {
                navController.navigate(NavGraphDirections.toPaymentSettings())
            }
            R.id.nav_wylacz_aplikacje -> {
                closeApp()
            }
            R.id.nav_dodatkowy_przycisk -> {
                // Opens the configured item's URI in whatever app handles ACTION_VIEW for it.
                startActivity(Intent(Intent.ACTION_VIEW, appConfigService.config.additionalNavigationItem?.getUri()))
            }
            else -> {
            }
        }

        binding.drawerLayout.closeDrawer(Gravity.START)
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false
    }


    override fun onSupportNavigateUp(): Boolean {
        val navController = getNavController()
        // Falls back to the default handling when NavigationUI cannot navigate up, because the
        // fallback listener in onCreate returns false.
        return NavigationUI.navigateUp(
            navController,
            appBarConfiguration
        )
                || super.onSupportNavigateUp()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back closes an open drawer first and only then leaves the screen.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        appConfigService = AppConfigLoader.getInstance(this)

        val navController = getNavController()
        // On these destinations the toolbar shows the drawer icon instead of an up arrow, and the
        // drawer is unlocked.
        val topLevelDestinations = setOf(
                R.id.fragmentMain,
                R.id.fragmentCurrentOrders,
                R.id.fragmentOrder,
                R.id.fragmentHistoricalOrder,
                R.id.fragmentFavoriteCorporations,
                R.id.fragmentCall

        )
        appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinations)
                .setOpenableLayout(binding.drawerLayout)
                .setFallbackOnNavigateUpListener { false }
                .build()
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)

        observeViewModel()
        // Each message event is passed to showMessage as a dialog.
        Event.observe(viewModel.getMessageLiveData(), this, this::showMessage)

        // the drawer can only be opened on top-level destinations
        navController.addOnDestinationChangedListener { _, destination, _ ->
            binding.drawerLayout.setDrawerLockMode(
                if (destination.id in topLevelDestinations)
                    DrawerLayout.LOCK_MODE_UNLOCKED
                else
                    DrawerLayout.LOCK_MODE_LOCKED_CLOSED
            )
        }
        // Returns to the main screen when either current-orders destination is showing and the
        // list is known to be empty. A null list does not count as empty here.
        viewModel.getCurrentOrders().observe(this, {
            val c = navController.currentDestination?.id
            if ((c == R.id.fragmentCurrentOrders || c == R.id.fragmentCurrentOrdersMap) && it != null && it.isEmpty()) {
                navController.navigate(NavGraphDirections.toMain())
            }
        })

        // Asks only on first creation, not after a configuration change, and only on API 33 and
        // later, where POST_NOTIFICATIONS is a runtime permission.
        if (savedInstanceState == null) {
            if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT &&
                !LocationPermissions.hasAllPermissions(this, arrayOf(POST_NOTIFICATIONS))) {
                // When Android reports that the user has already declined once, an explanation
                // dialog comes first, and OK starts the request.
                if (shouldShowRequestPermissionRationale(POST_NOTIFICATIONS)) {
                    AlertDialog.Builder(this)
                        .setTitle(R.string.tytul_uprawnienie_do_powiadomien_jest_potrzebne)
                        .setMessage(R.string.uprawnienie_do_powiadomien_jest_potrzebne)
                        .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            permissionLauncher.launch(POST_NOTIFICATIONS)
                        }
                        .show()
                } else {
                    permissionLauncher.launch(POST_NOTIFICATIONS)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.log("onPause")
        val componentName = ComponentName(packageName, MonitorService::class.java.name)
        // Clears monitorService and the activity reference held by the service before unbinding,
        // since unbinding alone does not trigger this callback.
        serviceConnection.onServiceDisconnected(componentName)
        if (serviceBound) {
            unbindService(serviceConnection)
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.log("onResume")
        val serviceIntent = Intent(this, MonitorService::class.java)
        // Started before binding so that the service keeps running after onPause unbinds it. For
        // the same reason, exitToHome must stop it explicitly.
        ContextCompat.startForegroundService(this, serviceIntent)
        // bindService returns false when the binding cannot be made; onPause reads that result.
        serviceBound = bindService(
            serviceIntent,
            serviceConnection, BIND_AUTO_CREATE
        )
        viewModel.refreshState()
    }

    companion object AppRestarter {

        // closes all activities, returns to the home screen and stops the monitor service
        fun exitToHome(activity: Activity) {
            // Guards against repeat calls while the activity is already closing.
            if (activity.isFinishing)
                return

            // Finishes this activity and the ones below it in the task that share its affinity,
            // and then starts the home screen in a new task.
            activity.finishAffinity()
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(startMain)
            val monitorServiceIntent = Intent(activity, MonitorService::class.java)
            activity.stopService(monitorServiceIntent)
        }
    }
}
