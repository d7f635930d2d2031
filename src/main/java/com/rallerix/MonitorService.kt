/*
 * Runs a foreground Android service that repeatedly fetches the user's current orders and mirrors
 * them in notifications and in a bound MainActivity. onStartCommand shows the persistent service
 * notification and launches one polling coroutine. Each pass of that coroutine downloads the
 * orders, refreshes the single order notification, pushes the list to the activity and checks
 * whether to stop polling. The wait between passes comes from the server's whenAsk value, or from
 * a backoff after a failure. The orders map is read and replaced under the instance lock. Two
 * server error codes or a missing session clear the credentials, open the login screen and stop
 * the service.
 */
package com.rallerix

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.config.AppConfigLoader
import logging.Logger
import app.main2.LocaleFormats
import androidx.navigation.NavDeepLinkBuilder
import app.order.CurrentOrderWrapper
import current.order.OrderState
import app.remote.ErrorParser
import app.remote.SessionException
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import app.util.LocationPermissions
import app.util.SpanUtils
import com.rallerix.blu.R
import com.rallerix.login.phone.LoginPhoneActivity
import retrofit2.HttpException
import kotlin.coroutines.coroutineContext
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class MonitorService : LifecycleService(), SharedPreferences.OnSharedPreferenceChangeListener {
    private val binder: IBinder = LocalBinder()
    private lateinit var notificationManager: NotificationManagerCompat
    private lateinit var settingService: SettingsPreferences
    private lateinit var proxyApiService: UserApiRepository
    private lateinit var appConfigService: AppConfigLoader
    private var mainActivity: MainActivity? = null

    /**
     * Seconds to wait before the next poll. A successful response sets it to whenAsk, and a
     * failure sets it by the backoff in downloadAndSetCurrentOrders.
     */
    private var retryDelaySeconds: Long = 0
    /**
     * Order last shown in notification 1235. It is null when nothing is shown or a rebuild is
     * forced, so the next updateNotification posts again.
     */
    private var lastNotifiedOrder: CurrentOrderWrapper? = null
    /**
     * Non-null only while the latest download failed; the backoff uses it to tell a first failure
     * from a repeated one.
     */
    private var lastError: Exception? = null
    private var serviceJob: Job? = null
    /**
     * Time in epoch milliseconds when the idle condition began to hold. Null means the idle
     * countdown is not running.
     */
    private var noOpenOrdersSince: Long? = 0
    /**
     * Keyed by order id and replaced as a whole on each successful download, never changed in
     * place.
     */
    private var currentOrders: Map<Long, CurrentOrderWrapper> = HashMap()

    /**
     * Called once per polling pass. After 120 s idle it cancels only the polling coroutine, and
     * the service itself keeps running.
     */
    private fun autoCloseIfIdle() {
        updateNoOpenOrdersTimestamp()
        Logger.d("lastNoOpenOrdersTimestamp %d", noOpenOrdersSince)
        if (isAutoCloseConditionMet()) {
            Logger.i("autoclosed because condition")
            cancelJob()
        }
    }

    /**
     * Builds the persistent notification used with id 1234. It has a quit action that sends
     * ACTION_CLOSE_SERVICE back to onStartCommand. When status-bar tracking is off, it also has a
     * second action that opens the preferences screen.
     */
    private fun buildServiceNotification(): Notification {
        val intent = NavDeepLinkBuilder(this).setComponentName(MainActivity::class.java).setGraph(R.navigation.navigation).setDestination(R.id.fragmentOrder).createPendingIntent()
        val notificationBuilder = NotificationCompat.Builder(this, "powiadomienie_zamow").setColor(Color.WHITE).setOngoing(true).setContentTitle(getString(R.string.nazwa_aplikacji))
            .setContentText(getString(R.string.kliknij_aby_zamowic)).setPriority(NotificationCompat.PRIORITY_DEFAULT).setShowWhen(false)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)).setSmallIcon(R.drawable.ic_directions_car_white_24dp).setContentIntent(intent)
        // add quit button
        val quitIntent = Intent(this, MonitorService::class.java)
        quitIntent.putExtra("ACTION", "ACTION_CLOSE_SERVICE")
        val quitPendingIntent = PendingIntent.getService(this, 3, quitIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)
        val quit = SpanUtils.colorText(getString(R.string.zamknij), ContextCompat.getColor(this, R.color.red))
        notificationBuilder.addAction(R.drawable.ic_settings_black_24dp, quit, quitPendingIntent)

        if (!settingService.isTrackingOnStatusBar) {
            val pendingIntentSettings = NavDeepLinkBuilder(this).setComponentName(MainActivity::class.java).setGraph(R.navigation.navigation).setDestination(R.id.fragmentPreference).createPendingIntent()
            val trackBtnText = SpanUtils.colorText(getString(R.string.wlacz_sledzenie_stanu), ContextCompat.getColor(this, R.color.blue))
            notificationBuilder.addAction(R.drawable.ic_settings_black_24dp, trackBtnText, pendingIntentSettings)
        }

        return notificationBuilder.build()
    }

    /**
     * Builds the per-order notification posted under id 1235. The tracking button's label and
     * colour follow the current setting, so this must be rebuilt whenever that setting changes.
     */
    private fun buildOrderNotification(currentOrderWrapper: CurrentOrderWrapper): Notification {
        val intent = NavDeepLinkBuilder(this).setComponentName(MainActivity::class.java).setGraph(R.navigation.navigation).setDestination(R.id.fragmentCurrentOrders).createPendingIntent()
        val title = getString(currentOrderWrapper.getStateNotifyRes())
        val notificationBuilder = NotificationCompat.Builder(this, "powiadomienie_samochod").setColor(Color.TRANSPARENT).setOngoing(true).setContentTitle(title).setPriority(NotificationCompat.PRIORITY_LOW)
            .setShowWhen(false).setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)).setSmallIcon(R.drawable.ic_directions_car_white_24dp)
            .setContentIntent(intent)
        val pendingIntentSettings = NavDeepLinkBuilder(this).setComponentName(MainActivity::class.java).setGraph(R.navigation.navigation).setDestination(R.id.fragmentPreference).createPendingIntent()
        val buttonText = if (settingService.isTrackingOnStatusBar) R.string.wylacz_sledzenie_stanu else R.string.wlacz_sledzenie_stanu
        notificationBuilder.addAction(
            R.drawable.ic_settings_black_24dp, SpanUtils.colorText(getString(buttonText), ContextCompat.getColor(this, if (settingService.isTrackingOnStatusBar) R.color.red else R.color.blue)), pendingIntentSettings
        )
        notificationBuilder.addAction(R.drawable.ic_info_black_24dp, SpanUtils.colorText(getString(R.string.sprawdz_szczegoly), ContextCompat.getColor(this, R.color.blue)), intent)
        var text = currentOrderWrapper.carDescription
        // The arrival time is only appended for TAKEN and ON_THE_WAY orders, and only when the
        // formatted value is not empty.
        if (currentOrderWrapper.state == OrderState.TAKEN || currentOrderWrapper.state == OrderState.ON_THE_WAY) {
            val eta: String = currentOrderWrapper.formatEstimatedArrival(LocaleFormats.timeFormatter)
            if (!TextUtils.isEmpty(eta)) {
                text += " | " + getString(R.string.czas_podjazdu) + ": " + eta
            }
        }
        // In a corporate configuration, an order whose corpId is not listed gets no content text
        // at all, not even the car description.
        if (appConfigService.config.isForCorp) {
            if (!appConfigService.config.corpIds.contains(currentOrderWrapper.corpId)) {
                text = ""
            }
        }
        if (text.isNotEmpty()) {
            notificationBuilder.setContentText(text)
        }
        return notificationBuilder.build()
    }

    /**
     * Example: if the idle countdown started 130 000 ms ago, elapsed exceeds 120 000 and this
     * returns true. At 90 000 ms it logs 30 s remaining and returns false. With no countdown
     * running, it returns false.
     */
    private fun isAutoCloseConditionMet(): Boolean {
        noOpenOrdersSince?.let {
            val elapsed = System.currentTimeMillis() - it
            Logger.d("minelo od startu spelniania warunku: %ds zostalo %ds", elapsed / 1000, (120000L - elapsed) / 1000)
            return elapsed > 120000L
        }
        return false
    }

    private suspend fun downloadAndSetCurrentOrders() {
        try {
            // Any exception from this call or from mapping the response lands in the catch, so
            // currentOrders keeps its previous value on failure.
            val resp = proxyApiService.getCurrentOrders(settingService.credentials)
            Logger.d("currentOrders: response %s", resp)
            retryDelaySeconds = resp.whenAsk.toLong()
            setCurrentOrders(resp.currentOrders.map { CurrentOrderWrapper(it) }.associateBy { it.id })
            lastError = null
        } catch (e: Exception) {
            Logger.e(e, "error when currentOrders")
            // Backoff on failure: the first failure after a success waits 1 s, and each further
            // failure doubles the wait (1, 2, 4, 8 s...) up to a minute. A successful response
            // replaces it with the server's whenAsk.
            retryDelaySeconds = if (lastError == null) 1L else minOf(retryDelaySeconds * 2, 60L)
            // Error codes -110 and 60 in the parsed HTTP error body, or a SessionException, end
            // the session. Other failures only back off and retry.
            if (e is HttpException) {
                val error = ErrorParser.parseError(e.response()?.errorBody())
                val code = error?.code
                Logger.e("currentOrders: error %s", code)
                if (code == -110L || code == 60L) {
                    cancelJob()
                    logout()
                }
            } else if (e is SessionException) {
                Logger.e("currentOrders: no required token")
                cancelJob()
                logout()
            } else {
                Logger.e("currentOrders: noInternet")
            }
            lastError = e
        }
        // yield throws if cancelJob ran in the catch above, so a logged-out pass ends here before
        // updating notifications or the activity.
        yield()
        Logger.d("next ask in $retryDelaySeconds s")
    }


    /**
     * True while any activity of the process is at least STARTED, which blocks the idle countdown.
     */
    private fun isAppStarted(): Boolean {
        return ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    /**
     * Decides whether the order notification must be reposted. It returns true for a first order,
     * a different id, state or car description, or an arrival time that appears or moves by more
     * than 5 minutes. Example: an ETA moving from 10:00 to 10:04 is ignored, while a move to 10:06
     * reposts.
     */
    private fun isOrderChanged(stare: CurrentOrderWrapper?, nowe: CurrentOrderWrapper?): Boolean {
        if (stare == null) return true
        if (nowe == null) return false
        if (stare.id != nowe.id) return true
        if (stare.state != nowe.state) return true
        if (stare.carDescription != nowe.carDescription) return true

        val oldEta = stare.estimatedArrivalTime
        val newEta = nowe.estimatedArrivalTime

        if (oldEta == null && newEta == null) return false
        if (newEta == null) return true
        return oldEta == null || abs(oldEta.toEpochMilli() - newEta.toEpochMilli()) > 5 * 60 * 1000
    }

    /**
     * The timestamp is set only on the first idle pass and kept afterwards, so the 120 s window
     * runs from when idling began. Any unfinished order or a started app clears it.
     */
    private fun updateNoOpenOrdersTimestamp() {
        if (getCurrentOrders().any { !it.isFinished } || isAppStarted()) {
            noOpenOrdersSince = null
        } else {
            if (noOpenOrdersSince == null) {
                noOpenOrdersSince = System.currentTimeMillis()
            }
        }
    }

    /**
     * Runs on Dispatchers.IO inside lifecycleScope, so notification and activity updates are
     * called from a background thread. The loop ends when the job is cancelled, at yield or at
     * delay.
     */
    private suspend fun runner() {
        try {
            Logger.d("start job")
            while (coroutineContext.isActive) {
                Logger.i("Downloading orders")
                downloadAndSetCurrentOrders()
                updateNotification()
                mainActivity?.updateCurrentOrders(getCurrentOrders())
                autoCloseIfIdle()
                delay(retryDelaySeconds * 1000)
            }
        } finally {
            Logger.d("stop job")
        }
    }

    private fun cancelJob() {
        serviceJob?.cancel()
    }

    @Synchronized
    private fun setCurrentOrders(orders: Map<Long, CurrentOrderWrapper>) {
        currentOrders = orders
    }

    /**
     * Synchronized so that the orders map it reads is not swapped by setCurrentOrders midway.
     * Without the notification permission it leaves the current notification untouched.
     */
    @Synchronized
    private fun updateNotification() {
        if (!LocationPermissions.hasAllPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS))) return

        val order = selectNextOrder(currentOrders.values, appConfigService.config.corpIds)
        // When no unfinished order is left or tracking is off, it removes the notification and
        // forgets the last order, so a later order is always posted fresh.
        if (order == null || !settingService.isTrackingOnStatusBar) {
            notificationManager.cancel(1235)
            lastNotifiedOrder = null
            return
        }

        if (isOrderChanged(lastNotifiedOrder, order)) {
            val notification = buildOrderNotification(order)
            notificationManager.notify(1235, notification)
            lastNotifiedOrder = order
        }
    }

    private fun logout() {
        clearSessionAndOpenLogin(this)
    }

    /**
     * Returns a copied list, so callers iterate a snapshot rather than the live map.
     */
    @Synchronized
    fun getCurrentOrders(): List<CurrentOrderWrapper> {
        return currentOrders.values.toList()
    }

    fun showForegroundNotification() {
        if (!LocationPermissions.hasAllPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS))) return
        val serviceNotification = buildServiceNotification()
        notificationManager.notify(1234, serviceNotification)
    }

    /**
     * Attaching an activity restarts the idle countdown from scratch, while detaching leaves it as
     * it is.
     */
    fun setMainActivity(m: MainActivity?) {
        mainActivity = m
        if (m != null) noOpenOrdersSince = null
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        notificationManager = NotificationManagerCompat.from(this)
        proxyApiService = UserApiRepository.getInstance(this)
        this.appConfigService = AppConfigLoader.getInstance(this)
        this.settingService = SettingsPreferences(this)
        this.settingService.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onDestroy() {
        Logger.i("stop service")
        cancelJob()
        settingService.unregisterOnSharedPreferenceChangeListener(this)
        notificationManager.cancel(1235)
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * Forgets the last notified order so the order notification is rebuilt with the new button
     * label and colour. It also reposts the service notification, whose extra tracking action
     * depends on the same setting.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, s: String?) {
        if ("v2_KEY_SLEDZ_ZLECENIA_NA_PASKU_STANU" == s) {
            Logger.i("CHENGE SLEDZENIE %s", settingService.isTrackingOnStatusBar)
            lastNotifiedOrder = null
            updateNotification()
            showForegroundNotification()
        }
    }

    @Suppress("ReturnCount")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.getStringExtra("ACTION")
        Logger.i("onStartCommand $action")
        when (action) {
            "ACTION_UPDATE" -> {
                // Cancelling makes the old job inactive at once, so the check below launches a
                // fresh poll immediately instead of waiting out the current delay.
                cancelJob()
            }

            "ACTION_CLOSE_SERVICE" -> {
                // Returns before startForeground, so closing never re-promotes the service.
                cancelJob()
                mainActivity?.closeApp()
                stopSelf()
                return super.onStartCommand(intent, flags, startId)
            }
        }

        // Every start other than a close restarts the idle countdown and refreshes the foreground
        // notification.
        noOpenOrdersSince = null
        startForeground(1234, buildServiceNotification())

        // Only one polling job runs at a time. A repeated start while it is active just refreshes
        // the notification.
        if (serviceJob?.isActive != true) {
            serviceJob = lifecycleScope.launch(Dispatchers.IO) { runner() }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Lets a client bound in the same process get the service instance directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): MonitorService = this@MonitorService
    }

    companion object {
        /**
         * Compares two orders by several keys, each decided only when the previous one ties.
         * Booleans compare false below true, so an order is ranked greater when its corpId is
         * listed, then by higher stateRank, then by visible car info, then by having a car
         * location. A final tie makes the lower id greater.
         */
        private class OrderComparator(private val corpIds: List<Long>) : (CurrentOrderWrapper, CurrentOrderWrapper) -> Int {
            override fun invoke(o1: CurrentOrderWrapper, o2: CurrentOrderWrapper): Int {
                var res = corpIds.contains(o1.corpId).compareTo(corpIds.contains(o2.corpId))
                if (res == 0) {
                    res = o1.stateRank.compareTo(o2.stateRank)
                }
                if (res == 0) {
                    res = o1.isCarInfoVisible.compareTo(o2.isCarInfoVisible)
                }
                if (res == 0) {
                    res = o1.hasCarLocation.compareTo(o2.hasCarLocation)
                }
                return if (res == 0) -o1.id.compareTo(o2.id) else res
            }
        }

        /**
         * Ignores finished orders and returns the greatest by OrderComparator. For example, among
         * unfinished orders with ids 7 and 9 that tie on every key, id 7 is chosen. It returns
         * null when every order is finished or the collection is empty.
         */
        fun selectNextOrder(currentOrders: Collection<CurrentOrderWrapper>, corpIds: List<Long>): CurrentOrderWrapper? {
            return currentOrders.asSequence().filter { !it.isFinished }.maxWithOrNull(Comparator(OrderComparator(corpIds)))
        }

        /**
         * Credentials are committed synchronously before the login screen starts. NEW_TASK is
         * needed because the context may be this service. CLEAR_TASK drops the old screens.
         * Stopping the service then runs onDestroy, which cancels polling and the order
         * notification.
         */
        fun clearSessionAndOpenLogin(context: Context, showWrongPassword: Boolean = true) {
            val editor = SettingsPreferences(context).edit()
            editor.clearCredentials()
            editor.commit()

            val intent = Intent(context, LoginPhoneActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            if (showWrongPassword) {
                intent.putExtra(LoginPhoneActivity.ZLE_GLOWNE_HASLO, true)
            }
            context.startActivity(intent)
            context.stopService(Intent(context, MonitorService::class.java))
        }
    }
}
