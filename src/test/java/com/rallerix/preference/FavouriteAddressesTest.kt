/*
 * Drives the favourite-address screen as a user would, starting from the settings screen's
 * favourites preference. The first test adds an address from the location chooser, renames it and
 * moves it through the long-press menu, then deletes it, checking both the list rows and the
 * stored preferences. The second test swaps in SearchableGeocoder so that a search in the
 * chooser's toolbar finds a place. Navigation and server answers come in through the main looper,
 * so each step waits for its result with waitUntil instead of checking at once.
 */
package com.rallerix.preference

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.settings.SettingsPreferences
import com.android.internal.view.menu.ContextMenuBuilder
import com.rallerix.MainActivity
import com.rallerix.blu.R
import com.rallerix.preference.favorite.FavoriteListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.location.Geocoder
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.ScreenTest

class FavouriteAddressesTest : ScreenTest() {

    private fun MainActivity.list() = fragment().requireView().findViewById<ListView>(R.id.listaUlubionych)

    /**
     * Reads only the rows laid out as the list's children, as (text1, text2) pairs, so it shows
     * what is on screen rather than what the adapter holds; it gives an empty list when no row is
     * laid out.
     */
    private fun MainActivity.entries() = list().let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(android.R.id.text1).text.toString() to
            list.getChildAt(it).findViewById<TextView>(android.R.id.text2).text.toString() }
    }

    /** The name dialog, answered with this name. */
    private fun name(name: String) {
        // The dialog may appear only after pending looper work has run, so the latest dialog is
        // polled until it is showing.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Depth-first search that returns the first EditText in the tree, or null if there is
        // none; the `!!` below then fails the test.
        fun find(view: View): EditText? = view as? EditText ?: (view as? android.view.ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) }
        }
        find(dialog.window!!.decorView)!!.setText(name)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** The long-press menu item on an entry, as the list's context menu runs it. */
    private fun MainActivity.longPress(position: Int, item: Int) {
        val fragment = fragment() as FavoriteListFragment
        val menu = ContextMenuBuilder(this)
        // The menu info carries the row's view and uses the position as its id, so the fragment
        // can tell which entry was pressed.
        menu.setCurrentMenuInfo(AdapterView.AdapterContextMenuInfo(list().getChildAt(position), position, position.toLong()))
        // The menu must be filled first, or `findItem` below returns null.
        fragment.onCreateContextMenu(menu, list(), null)
        fragment.onContextItemSelected(menu.findItem(item))
    }

    @Test
    fun addressesAreAddedFromTheMapRenamedEditedAndDeleted() {
        // The last known place is set before the main window opens, so the chooser can start from
        // it.
        placeUserAt(52.2236, 21.0151)
        logIn("500601700")
        val activity = mainWindow().get()
        activity.open(R.id.nav_ustawienia, R.id.fragmentPreference)
        (activity.fragment() as PreferenceFragment).findPreference<androidx.preference.Preference>("key_ulubione")!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentFavoriteList }
        // An empty list shows the no-addresses message.
        assertTrue(activity.shown(R.string.brak_zdefiniowanych_adresow) != null)

        // add: the chooser starts where the user is, with the server's address
        activity.fragment().requireView().findViewById<View>(R.id.fab).performClick()
        waitUntil { activity.destination() == R.id.fragmentChooseLocation }
        // Waits for the address the server gives for the user's place.
        waitUntil { activity.shown("Marszałkowska 10, Warszawa") != null }
        // the row under the map saves the address
        (activity.shown("Marszałkowska 10, Warszawa")!!.parent as View).performClick()
        waitUntil { activity.destination() == R.id.fragmentFavoriteList }
        name("Dom")
        waitUntil { activity.entries() == listOf("Dom" to "Marszałkowska 10, Warszawa") }

        // rename from the long-press menu
        activity.longPress(0, R.id.zmienNazwe)
        name("Mieszkanie")
        waitUntil { activity.entries() == listOf("Mieszkanie" to "Marszałkowska 10, Warszawa") }

        // edit: the map moved to another place; the name is kept
        activity.longPress(0, R.id.zmienAdres)
        waitUntil { activity.destination() == R.id.fragmentChooseLocation }
        // The drag runs from y=100 to y=400 with no change in x, so MapView passes dx=0 and dy=300
        // to dragBy. This moves the centre 300 pixels' worth of world north. ACTION_UP then ends
        // the gesture and fires the map-idle event.
        val map = activity.map()
        val time = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100f, 400f, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 100f, 400f, 0))
        // The old street must be gone and the new address, holding only the city, must be shown.
        waitUntil { activity.shown("Marszałkowska 10") == null && activity.shown("Warszawa") != null }
        (activity.shown("Warszawa")!!.parent as View).performClick()
        waitUntil { activity.destination() == R.id.fragmentFavoriteList && activity.entries() == listOf("Mieszkanie" to "Warszawa") }
        // Checks the stored entry as well: the rename survives the change of address.
        assertEquals("Mieszkanie", SettingsPreferences(application).favoriteAddresses.single().specialName)
        // delete
        activity.longPress(0, R.id.usun)
        waitUntil { activity.entries().isEmpty() }
        assertTrue(SettingsPreferences(application).favoriteAddresses.isEmpty())
    }

    @Test
    @Config(shadows = [SearchableGeocoder::class])
    fun anAddressIsFoundByNameWithTheGeocoder() {
        // Kraków's Floriańska is the only place the geocoder knows, so the search has exactly one
        // match.
        SearchableGeocoder.places = listOf(android.location.Address(java.util.Locale("pl", "PL")).apply {
            locality = "Kraków"; thoroughfare = "Floriańska"; subThoroughfare = "10"; latitude = 50.0632; longitude = 19.9395
        })
        logIn("500601701")
        val activity = mainWindow().get()
        activity.open(R.id.nav_ustawienia, R.id.fragmentPreference)
        (activity.fragment() as PreferenceFragment).findPreference<androidx.preference.Preference>("key_ulubione")!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentFavoriteList }
        activity.fragment().requireView().findViewById<View>(R.id.fab).performClick()
        waitUntil { activity.destination() == R.id.fragmentChooseLocation }

        val search = shadowOf(activity).optionsMenu.findItem(R.id.action_search).actionView as androidx.appcompat.widget.SearchView
        search.setQuery("Floriańska", false)
        waitUntil { search.suggestionsAdapter.count == 1 }
        // the suggestion picked from the search list
        androidx.appcompat.widget.SearchView::class.java.getDeclaredField("mOnSuggestionListener").apply { isAccessible = true }
            .get(search).let { it as androidx.appcompat.widget.SearchView.OnSuggestionListener }.onSuggestionClick(0)
        waitUntil { activity.shown("Floriańska 10, Kraków") != null }
        (activity.shown("Floriańska 10, Kraków")!!.parent as View).performClick()
        waitUntil { activity.destination() == R.id.fragmentFavoriteList }
        name("Rynek")
        waitUntil { activity.entries() == listOf("Rynek" to "Floriańska 10, Kraków") }
    }
}

/** Android's Geocoder as the test sets it: the places whose street holds the name searched for. */
@Implements(Geocoder::class)
class SearchableGeocoder {
    /**
     * Matches the searched name case-insensitively anywhere in the street name and keeps at most
     * `maxResults` places.
     */
    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<android.location.Address> =
        places.filter { it.thoroughfare.contains(locationName, true) }.take(maxResults)

    companion object {
        // Static, so it keeps its value across tests in the run until it is assigned again.
        var places: List<android.location.Address> = emptyList()
    }
}
