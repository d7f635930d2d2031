/*
 * Runs MonitorService under Robolectric against the test server and checks its notifications: the
 * foreground one, the order notification that follows the order's server-side state, the tracking
 * switch, a lost session, idle polling and the close action. The Before hook binds the server
 * clock to now, and the After hook restores the real clock for later tests.
 */
package com.rallerix

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import app.model2.Credentials
import app.settings.SettingsPreferences
import com.rallerix.blu.R
import com.rallerix.login.phone.LoginPhoneActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import testing.AppTest
import testing.orderTaxi

class MonitorServiceTest : AppTest() {
    /**
     * This is fake server time in milliseconds; adding to it moves the order forward on the
     * server.
     */
    private var now = 1_000_000_000L
    private val notifications get() = shadowOf(application.getSystemService(NotificationManager::class.java))

    @Before
    fun grantNotifications() {
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        server.clock = { now }
    }

    @After
    fun realClock() {
        server.clock = System::currentTimeMillis
    }

    /**
     * Delivers one start command carrying the ACTION extra, null by default, and keeps the
     * controller in monitor for later commands.
     */
    private fun startService(action: String? = null): ServiceController<MonitorService> =
        Robolectric.buildService(MonitorService::class.java, Intent().putExtra("ACTION", action)).create().startCommand(0, 1)
            .also { monitor = it }

    /**
     * Reads the title of notification 1235, or null while none is posted.
     */
    private fun orderNotificationTitle() =
        notifications.getNotification(1235)?.extras?.getCharSequence("android.title")?.toString()

    @Test
    fun pollsTheOrdersAndShowsTheServiceAndOrderNotifications() {
        orderTaxi(application, logIn("500600900"))
        val service = startService().get()
        assertEquals(application.getString(R.string.kliknij_aby_zamowic),
            shadowOf(service).lastForegroundNotification.extras.getCharSequence("android.text").toString())

        waitUntil { orderNotificationTitle() != null }
        assertEquals(application.getString(R.string.NIEPODJETE_notify), orderNotificationTitle())

        // the car is on its way at the next poll (whenAsk: 5 s while an order is open)
        now += 3 * server.secondsPerStep * 1000
        // Waits up to 8000 ms, which covers more than one 5 s poll.
        waitUntil(8000) { orderNotificationTitle() == application.getString(R.string.W_DRODZE_notify) }
        val text = notifications.getNotification(1235).extras.getCharSequence("android.text").toString()
        assertTrue(text, text.startsWith("srebrny Toyota Corolla | " + application.getString(R.string.czas_podjazdu)))
    }

    @Test
    fun theTrackingSwitchTurnsTheOrderNotificationOffAndOn() {
        orderTaxi(application, logIn("500600901"))
        startService()
        waitUntil { orderNotificationTitle() != null }

        // Turning the preference off removes the order notification, while notification 1234 gains
        // an action to turn tracking on again.
        SettingsPreferences(application).edit().putBoolean("v2_KEY_SLEDZ_ZLECENIA_NA_PASKU_STANU", false).commit()
        waitUntil { notifications.getNotification(1235) == null }
        val actions = notifications.getNotification(1234).actions.map { it.title.toString() }
        assertTrue(actions.toString(), application.getString(R.string.wlacz_sledzenie_stanu) in actions)

        SettingsPreferences(application).edit().putBoolean("v2_KEY_SLEDZ_ZLECENIA_NA_PASKU_STANU", true).commit()
        waitUntil { orderNotificationTitle() != null }
    }

    @Test
    fun aLostSessionClearsTheCredentialsAndOpensTheLogin() {
        // These credentials are unknown to the server. The test expects the service to clear them
        // and start the login screen.
        SettingsPreferences(application).edit().also { it.setCredentials(Credentials("stary-token", "500600902")) }.commit()
        startService()
        waitUntil { shadowOf(application).peekNextStartedActivity() != null }
        val login = shadowOf(application).nextStartedActivity
        assertEquals(LoginPhoneActivity::class.java.name, login.component!!.className)
        assertTrue(login.hasExtra(LoginPhoneActivity.ZLE_GLOWNE_HASLO))
        assertFalse(SettingsPreferences(application).credentials.hasCredentials())
    }

    // Instrumenting the app's classes puts the service's clock on Robolectric's, which the test moves.
    @Test
    @Config(instrumentedPackages = ["com.rallerix"])
    fun pollingGoesOnWhileTheMainWindowIsStartedAndStopsAfterTwoIdleMinutesInTheBackground() {
        logIn("500600904")
        // Idle polls come one second apart, so each wait for two more polls stays short; the
        // finally block restores 30.
        server.idleWhenAsk = 1
        fun polls() = server.currentOrderPolls["500600904"] ?: 0
        try {
            val window = mainWindow()
            // The !! relies on monitor being set before this line, since this test does not call
            // startService.
            monitor!!.startCommand(0, 1)
            waitUntil { polls() >= 2 }
            // Three idle minutes pass while the main window is started, yet at least two more
            // polls are still expected.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(3))
            val started = polls()
            waitUntil { polls() >= started + 2 }

            // in the background (ProcessLifecycleOwner stops after its delay) the idle clock runs
            window.pause().stop()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val stopped = polls()
            waitUntil { polls() >= stopped + 2 }
            // Three minutes is more than two idle minutes. The first sleep lets any poll already
            // under way finish before the count is taken.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(3))
            Thread.sleep(2500)
            val last = polls()
            // With polls one second apart, 2500 ms would show about two more polls if polling had
            // not stopped.
            Thread.sleep(2500)
            assertEquals(last, polls())
        } finally {
            server.idleWhenAsk = 30
        }
    }

    @Test
    fun theCloseActionStopsTheService() {
        logIn("500600903")
        val controller = startService()
        // A second start command with startId 2 carries the close action; the service stops itself
        // and removes the order notification.
        controller.withIntent(Intent().putExtra("ACTION", "ACTION_CLOSE_SERVICE")).startCommand(0, 2)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        assertNull(notifications.getNotification(1235))
    }
}
