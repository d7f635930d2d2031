package testing

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.config.AppConfigLoader
import app.map.MapSettings
import app.model2.Credentials
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.taxiserver.TaxiServer

/**
 * Base of the tests that run the app under Robolectric against the stand-in taxi server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server: TaxiServer = TestServer.server
    val application get() = RuntimeEnvironment.getApplication()

    /** Logs the number in on the server with its SMS code and stores the credentials as the app does. */
    fun logIn(phone: String): Credentials = runBlocking {
        val api = UserApiRepository.getInstance(application)
        api.sendSmsCode(phone)
        val response = api.createToken(phone, server.smsCode(phone)!!)
        Credentials(response.token, response.phoneNumber).also { credentials ->
            SettingsPreferences(application).edit().also { it.setCredentials(credentials) }.commit()
        }
    }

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
        for (type in listOf(AppConfigLoader::class.java, MapSettings::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        server.offline = false
    }
}
