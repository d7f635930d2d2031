/*
 * Drives MainActivity under Robolectric with the helpers from AppTest to check the navigation
 * drawer. It covers the header and item visibility after login, how a corporate config changes the
 * drawer, and that each item reaches its destination. The item extension looks up a menu entry in
 * nav_view by id.
 */
package com.rallerix

import android.content.Intent
import android.widget.TextView
import app.config.AppConfigLoader
import app.settings.SettingsPreferences
import com.google.android.material.navigation.NavigationView
import com.rallerix.blu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import testing.AppTest

class MainActivityTest : AppTest() {

    private fun MainActivity.item(id: Int) = findViewById<NavigationView>(R.id.nav_view).menu.findItem(id)

    @Test
    fun drawerHeaderAndItemsFollowTheAccountAndTheConfig() {
        logIn("500600800")
        val activity = mainWindow().get()
        val header = activity.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("500600800", header.findViewById<TextView>(R.id.nrTelefonu).text.toString())
        // With no order placed, the active-ride item stays hidden. The default config shows the
        // favourite corporations, call and cards items but no extra item.
        assertFalse(activity.item(R.id.nav_aktywny_przejazd).isVisible)
        assertTrue(activity.item(R.id.nav_ulubione_korporacje).isVisible)
        assertTrue(activity.item(R.id.nav_zadzwon).isVisible)
        assertTrue(activity.item(R.id.nav_karty).isVisible)
        assertFalse(activity.item(R.id.nav_dodatkowy_przycisk).isVisible)
        // the first download makes every corporation that takes orders in the app new: the badge shows
        assertEquals("!", activity.item(R.id.nav_ulubione_korporacje).actionView!!.findViewById<TextView>(R.id.text).text.toString())
    }

    @Test
    fun aCorporateConfigWithAnExtraItemChangesTheDrawerOnTheNextResume() {
        // server.config is shared by the suite, so a deep copy is taken before the edits and
        // restored in the finally block even when an assertion fails.
        val config = server.config.deepCopy()
        // A non-empty corpIds makes the config corporate, and callSection turns calling off; the
        // test expects both the favourites item and the call item to disappear.
        server.config.putArray("corpIds").add(101)
        server.config.putObject("additionalNavigationItem").put("name", "Promocje").put("url", "blu.example/promocje").put("iconType", "NEW_RELEASES")
        server.config.putObject("callSection").put("showCall", false)
        try {
            logIn("500600801")
            val controller = mainWindow()
            val activity = controller.get()
            waitUntil { AppConfigLoader.getInstance(application).config.isForCorp }
            // The test waits until the loader holds the corporate config, then pauses and resumes
            // the window so the drawer picks it up.
            controller.pause().resume()
            waitUntil { activity.item(R.id.nav_dodatkowy_przycisk).isVisible }
            assertEquals("Promocje", activity.item(R.id.nav_dodatkowy_przycisk).title.toString())
            assertFalse(activity.item(R.id.nav_ulubione_korporacje).isVisible)
            assertFalse(activity.item(R.id.nav_zadzwon).isVisible)

            activity.onNavigationItemSelected(activity.item(R.id.nav_dodatkowy_przycisk))
            val view = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals("http://blu.example/promocje", view.dataString)
        } finally {
            server.config.removeAll()
            server.config.setAll<com.fasterxml.jackson.databind.node.ObjectNode>(config)
        }
    }

    @Test
    fun drawerItemsOpenTheirScreensAndCloseTheApp() {
        // the payment instruction pages were seen before, so the cards item opens the settings themselves
        SettingsPreferences(application).edit().putBoolean("v2_KEY_CZY_POKAZANO_INSTRUKCJE", true).commit()
        logIn("500600802")
        val activity = mainWindow().get()
        assertEquals(R.id.fragmentMain, activity.destination())
        // Items are tried in order, and each one is waited on until navigation lands. The list
        // ends on fragmentMain, back where the loop began.
        for ((item, destination) in listOf(
            R.id.nav_historia_przejazdow to R.id.fragmentHistoricalOrder,
            R.id.nav_ustawienia to R.id.fragmentPreference,
            R.id.nav_o_aplikacji to R.id.fragmentAbout,
            R.id.nav_karty to R.id.fragmentPaymentSettings,
            R.id.nav_ulubione_korporacje to R.id.fragmentFavoriteCorporations,
            R.id.nav_zadzwon to R.id.fragmentCall,
            R.id.nav_ekran_glowny to R.id.fragmentMain,
        )) {
            activity.onNavigationItemSelected(activity.item(item))
            waitUntil { activity.destination() == destination }
        }
        // The close item finishes the activity instead of navigating.
        activity.onNavigationItemSelected(activity.item(R.id.nav_wylacz_aplikacje))
        assertTrue(activity.isFinishing)
    }
}
