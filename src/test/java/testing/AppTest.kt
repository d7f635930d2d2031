package testing

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallerix.MainActivity
import com.rallerix.MonitorService
import com.rallerix.blu.R
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.startup.AppInitializer
import app.config.AppConfigLoader
import app.map.MapSettings
import app.model2.Credentials
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.taxiserver.TaxiServer
import java.time.Duration

/**
 * Base of the tests that run the app under Robolectric against the stand-in taxi server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server: TaxiServer = TestServer.server
    val application get() = RuntimeEnvironment.getApplication()

    /**
     * Creates the merged manifest's content providers, as the system does when the app's process
     * starts and Robolectric does not: androidx.startup's provider starts ProcessLifecycleOwner,
     * which then follows this test's activities.
     */
    @Before
    fun createProviders() {
        application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
    }

    /** Logs the number in on the server with its SMS code and stores the credentials as the app does. */
    fun logIn(phone: String): Credentials = runBlocking {
        val api = UserApiRepository.getInstance(application)
        api.sendSmsCode(phone)
        val response = api.createToken(phone, server.smsCode(phone)!!)
        Credentials(response.token, response.phoneNumber).also { credentials ->
            SettingsPreferences(application).edit().also { it.setCredentials(credentials) }.commit()
        }
    }

    fun Activity.snackbar() = findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /**
     * Takes the shown snackbar off the screen, as leaving the screen would. Material queues a
     * snackbar shown while another is up and holds it only weakly: a collection would drop it.
     */
    fun Activity.removeSnackbar() {
        val layout = findViewById<View>(com.google.android.material.R.id.snackbar_text).parent.parent as View
        (layout.parent as ViewGroup).removeView(layout)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The main window, after the login screen stored the server's config, bound to its order
     * monitor as the system would bind it; the monitor is returned to be started when a test needs it.
     */
    fun mainWindow(loaded: Boolean = true): ActivityController<MainActivity> {
        AppConfigLoader.getInstance(application).updateConfig(server.config)
        monitor = Robolectric.buildService(MonitorService::class.java).create()
        shadowOf(application).setComponentNameAndServiceForBindService(
            ComponentName(application, MonitorService::class.java),
            monitor!!.get().onBind(Intent(application, MonitorService::class.java))
        )
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().also { window = it }
        if (loaded) waitUntil { SettingsPreferences(application).corporations.isNotEmpty() }
        return controller
    }

    var monitor: ServiceController<MonitorService>? = null

    /** The main window, closed when the test ends. */
    private var window: ActivityController<MainActivity>? = null

    fun MainActivity.destination() =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.currentDestination!!.id

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(10)
        }
    }

    /**
     * Singletons keep the Application of the test that made them, while Robolectric gives each
     * test a new one: each test starts afresh (the view-model factory's too).
     */
    @After
    fun resetSingletons() {
        // closing the main window cancels its view models' jobs: a late answer would otherwise bind into the next test's setup, before its application exists
        window?.close()
        window = null
        // a monitor left polling would answer the next test's calls
        monitor?.destroy()
        monitor = null
        // bindings still waiting for a frame run now, not in the next test before its application exists
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        for (type in listOf(AppConfigLoader::class.java, MapSettings::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // the next test's providers start afresh, as in a new process, with no activity counted
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        for ((field, value) in listOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true)) {
            ProcessLifecycleOwner::class.java.getDeclaredField(field).apply { isAccessible = true }.set(ProcessLifecycleOwner.get(), value)
        }
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        // a snackbar left current would hold back the next test's snackbars until it is dismissed
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        server.offline = false
    }
}

/** Orders a taxi from Marszałkowska 10, Warszawa, as the order screen would. */
fun orderTaxi(context: android.content.Context, credentials: Credentials) = runBlocking {
    UserApiRepository.getInstance(context).createOrder(
        credentials,
        com.rallerix.data.remote.model.CreateOrderRequest(
            null,
            com.rallerix.data.remote.model.location.Location(
                com.rallerix.data.remote.model.location.Address("Warszawa", "Marszałkowska", "10"),
                com.rallerix.data.remote.model.location.LatLng(52.2235, 21.015)
            ),
            "Jan", "", emptyList(), null, null, null, null
        )
    )
}

/** Adds a card as the user does on the card page the server hands out. */
fun addCard(context: android.content.Context, credentials: Credentials, number: String) {
    val url = runBlocking { UserApiRepository.getInstance(context).addCard(credentials) }.url
    (java.net.URL(url).openConnection() as java.net.HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        outputStream.use { it.write("number=$number&month=12&year=2030".toByteArray()) }
        check(responseCode == 200) { "card page answered $responseCode" }
        disconnect()
    }
}

