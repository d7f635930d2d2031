/*
 * Drives the call screen and the favourite-corporations screen of the main window under
 * Robolectric, reading list rows out of the RecyclerViews of the current fragment. Each test logs
 * a user in and opens a screen from the drawer. It then waits for rows by their name text and
 * clicks city headers, hearts, stars and phone buttons. Last, it leaves the screen so the choices
 * stored in SettingsPreferences can be checked. Rows are looked up again for every check, because
 * the list rebuilds after each click.
 */
package com.rallerix.call

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.settings.SettingsPreferences
import com.google.android.material.navigation.NavigationView
import com.rallerix.MainActivity
import com.rallerix.blu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.ScreenTest

class CallAndFavouritesTest : ScreenTest() {

    /**
     * Walks the fragment's view tree depth first and collects the direct children of every
     * RecyclerView it meets. It does not descend into a RecyclerView, so only bound rows of the
     * outermost lists are returned, in child order.
     */
    private fun MainActivity.rows() = ArrayList<View>().also { found ->
        fun walk(view: View) {
            if (view is RecyclerView) found.addAll(view.children) else (view as? ViewGroup)?.children?.forEach(::walk)
        }
        walk(fragment().requireView())
    }

    private fun MainActivity.names() = rows().map { it.findViewById<TextView>(R.id.nazwa).text.toString() }

    /**
     * single throws when no row, or more than one row, carries the name.
     */
    private fun MainActivity.row(name: String) = rows().single { it.findViewById<TextView>(R.id.nazwa).text.toString() == name }

    /**
     * Robolectric's shadow records which resource the current drawable came from, so a test can
     * tell a filled heart or star from an empty one.
     */
    private fun ImageView.drawableRes() = shadowOf(drawable).createdFromResId

    @Test
    fun callListsCitiesWithTheirCorporationsAndDials() {
        // The expected list below, with Kraków first and its corporations expanded, depends on
        // this position.
        placeUserAt(50.06, 19.94)
        logIn("500601500")
        val activity = mainWindow().get()
        activity.open(R.id.nav_zadzwon, R.id.fragmentCall)
        // the city nearest to the user is expanded
        waitUntil { activity.names() == listOf("Kraków", "Krakowskie Taxi", "Taxi Wawel", "Warszawa", "Zalesie Górne") }
        // the dot shows for the corporation that takes orders in the app
        assertTrue(activity.row("Krakowskie Taxi").findViewById<View>(R.id.dostepnosc).isShown)
        assertFalse(activity.row("Taxi Wawel").findViewById<View>(R.id.dostepnosc).isShown)

        // A city header toggles: the first click inserts its corporations below it, and the second
        // click removes them again.
        activity.row("Warszawa").performClick()
        waitUntil { "Blu Taxi Warszawa" in activity.names() }
        activity.row("Warszawa").performClick()
        waitUntil { "Blu Taxi Warszawa" !in activity.names() }

        // the heart makes Zalesie Górne the favourite city, first in the list and kept
        activity.row("Zalesie Górne").findViewById<View>(R.id.ulubione_button).performClick()
        waitUntil { activity.names().first() == "Zalesie Górne" }
        assertEquals(R.drawable.ic_favorite_black_48dp, activity.row("Zalesie Górne").findViewById<ImageView>(R.id.ulubione_button).drawableRes())

        // Robolectric records the dial intent instead of starting it, and nextStartedActivity
        // takes it off the queue.
        activity.row("Krakowskie Taxi").findViewById<View>(R.id.telefon).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:123334455", dial.dataString)

        // The favourite city is read from storage only after the screen is left, and exactly one
        // id is expected after the single heart click.
        activity.open(R.id.nav_ekran_glowny, R.id.fragmentMain)
        assertEquals(setOf(3L), SettingsPreferences(application).favoriteCities)
    }

    @Test
    fun favouriteCorporationsAreMarkedAndSavedAndTheBadgeFollows() {
        logIn("500601501")
        val activity = mainWindow().get()
        // The badge is the action view of the drawer item. It is visible for this new user and is
        // expected to disappear once the favourites screen has been left.
        val badge = activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_ulubione_korporacje).actionView!!
        assertEquals(View.VISIBLE, badge.visibility)
        activity.open(R.id.nav_ulubione_korporacje, R.id.fragmentFavoriteCorporations)
        // only cities with corporations that take orders in the app
        waitUntil { activity.names() == listOf("Kraków", "Warszawa") }
        activity.row("Warszawa").performClick()
        // Expanding Warszawa inserts its two corporations directly under its header, after the
        // collapsed Kraków.
        waitUntil { activity.names() == listOf("Kraków", "Warszawa", "Blu Taxi Warszawa", "Stołeczne Taxi") }
        // new corporations are marked
        assertTrue(activity.row("Blu Taxi Warszawa").findViewById<View>(R.id.nowe).isShown)

        // A lambda, so the star is found afresh in the current row each time, since rows are
        // rebound after clicks.
        val star = { activity.row("Blu Taxi Warszawa").findViewById<ImageView>(R.id.ulubiona) }
        star().performClick()
        waitUntil { star().drawableRes() == R.drawable.ic_star_black_48dp }
        // The heart on a city header is checked separately from the per-corporation stars.
        activity.row("Warszawa").findViewById<View>(R.id.ulubione_button).performClick()
        waitUntil { activity.row("Warszawa").findViewById<ImageView>(R.id.ulubione_button).drawableRes() == R.drawable.ic_favorite_black_48dp }

        // all, after a confirmation
        shadowOf(activity).clickMenuItem(R.id.action_polub)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After the confirmation, every corporation row under the expanded city shows a filled
        // star.
        waitUntil { star().drawableRes() == R.drawable.ic_star_black_48dp && activity.row("Stołeczne Taxi").findViewById<ImageView>(R.id.ulubiona).drawableRes() == R.drawable.ic_star_black_48dp }

        // leaving the screen saves the choice and clears the marks and the badge
        activity.open(R.id.nav_ekran_glowny, R.id.fragmentMain)
        // Three ids are saved while only two corporation rows are listed under Warszawa, so the
        // saved set covers more than the expanded city.
        assertEquals(setOf(101L, 102L, 201L), SettingsPreferences(application).favoriteCorporations)
        assertTrue(SettingsPreferences(application).newCorpIds.isEmpty())
        waitUntil { badge.visibility == View.GONE }
    }
}
