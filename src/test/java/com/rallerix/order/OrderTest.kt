/*
 * Drives the order screen the way a user would and checks where each path ends. Each test opens
 * the screen through orderScreen. Where a case needs it, the shared server is set up before that
 * call with config entries or failNext. The test then clicks views found with shown and polls with
 * waitUntil until the navigation destination, a snackbar text, a dialog or a field changes.
 * Outcomes are read from the destination, SettingsPreferences, the services and activities
 * recorded by the Robolectric application shadow, and the server itself through UserApiRepository
 * with the test's credentials. chooseTomorrow serves the two term tests and has to run after the
 * screen is open.
 */
package com.rallerix.order

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import com.mapbox.geojson.Point
import com.rallerix.data.local.settings.model.FavoriteAddress
import android.widget.ListView
import androidx.core.view.children
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.config.AppConfigLoader
import app.remote.UserApiRepository
import com.rallerix.login.phone.LoginPhoneActivity
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import app.settings.SettingsPreferences
import com.rallerix.MainActivity
import com.rallerix.MonitorService
import com.rallerix.blu.R
import com.rallerix.models.ConfirmOrderParams
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import testing.ScreenTest

class OrderTest : ScreenTest() {

    @Test
    fun orderingNowFromTheMainScreenConfirmsAndCreatesTheOrder() {
        val activity = orderScreen("500601100")
        val form = activity.form()
        // The form opens already filled with a city, a street and a number; the number is what
        // follows the street in the stored order text checked at the end.
        assertEquals(listOf("Warszawa", "Marszałkowska", "10"),
            listOf(form.pickupInput.text.toString(), form.destinationInput.text.toString(), form.extraInput.text.toString()))

        activity.shown(R.string.dalej)!!.performClick()
        // The destination is polled rather than asserted once, so the step may finish after the
        // click has returned.
        waitUntil { activity.destination() == R.id.fragmentConfirmOrder }
        // The confirmation shows the street and the number joined by a space.
        assertTrue(activity.shown("Marszałkowska 10") != null)
        activity.shown(R.string.potwierdz_zamowienie)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentCurrentOrders }
        assertEquals(application.getString(R.string.zamowiono_ok), activity.snackbar())
        // Exactly one trip is stored, and its text puts the street and the number first and the
        // city after a comma.
        assertEquals("Marszałkowska 10, Warszawa", SettingsPreferences(application).trips.single().getOrderText())
        // the monitor is told to fetch the orders now
        assertTrue(generateSequence { shadowOf(application).nextStartedService }.any {
            // generateSequence keeps taking nextStartedService until it gives null, so every
            // service start recorded so far is looked at; any() succeeds on the first intent whose
            // component is MonitorService and whose ACTION extra is ACTION_UPDATE.
            it.component!!.className == MonitorService::class.java.name && it.getStringExtra("ACTION") == "ACTION_UPDATE"
        })
    }

    @Test
    fun aConfirmationLeftAloneGoesBackToTheForm() {
        val activity = orderScreen("500601101")
        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentConfirmOrder }
        // The paused main looper is moved on 11 seconds, which runs every task posted with a delay
        // up to that point; the confirmation's own timer has to be among them for the form to come
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        waitUntil { activity.destination() == R.id.fragmentOrder }
    }

    /** Sets the term to tomorrow, at this time of day, in the time dialog. */
    private fun MainActivity.chooseTomorrow() {
        // The time dialog is later taken from ShadowDialog.getLatestDialog, so the wait for a
        // showing dialog keeps an older dialog, or none, from being read.
        shown(R.string.na_czas)!!.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Walks the dialog's views level by level: each step takes the children of every ViewGroup
        // in the level before, and ifEmpty { null } ends the sequence at the first empty level;
        // single() fails unless the dialog holds exactly one RadioGroup, whose child at index 1,
        // the second button, is clicked next.
        val days = generateSequence(listOf(dialog.window!!.decorView)) { views -> views.flatMap { (it as? ViewGroup)?.children?.toList().orEmpty() }.ifEmpty { null } }
            .flatten().filterIsInstance<RadioGroup>().single()
        (days.getChildAt(1) as RadioButton).performClick()
        // The positive button applies the chosen day and closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The term counts as set once the view found for na_czas shows more text than the bare
        // na_czas string.
        waitUntil { text(R.string.na_czas)!!.text.length > application.getString(R.string.na_czas).length }
    }

    @Test
    fun aTermFromTheTimeDialogWithSeveralCorporationsOffersTheChoice() {
        val activity = orderScreen("500601102")
        // With a term set, dalej leads to the corporation choice instead of straight to
        // confirmation.
        activity.chooseTomorrow()

        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentChooseCorporation }
        // Pressing dalej with nothing picked only shows nie_wybrales_korporacji, and the list is
        // read from the same fragment afterwards.
        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { activity.snackbar() == application.getString(R.string.nie_wybrales_korporacji) }
        val list = activity.fragment().requireView().findViewById<ListView>(R.id.listaKorporacji)
        // This user has two corporations; the item at index 1 is picked, its name appears on the
        // confirmation, and it turns up as corpId 102 on the server.
        assertEquals(2, list.count)
        shadowOf(list).performItemClick(1)
        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentConfirmOrder }
        assertTrue(activity.shown("Stołeczne Taxi") != null)
        activity.shown(R.string.potwierdz_zamowienie)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentCurrentOrders }
        // The order is read back from the server with the test's credentials, and runBlocking lets
        // the test wait for the repository call in line.
        val order = runBlocking { UserApiRepository.getInstance(application).getCurrentOrders(credentials) }.currentOrders.single()
        assertEquals(102L, order.corpId)
        // An order placed with a term carries a requestedTime.
        assertTrue(order.order.requestedTime != null)
    }

    @Test
    fun underACorporateConfigATermGoesToTheFirstCorporationForIt() {
        // corpIds is put into the server config before the screen opens, and the wait for
        // isForCorp makes sure the app has loaded it before the term is chosen.
        server.config.putArray("corpIds").add(101).add(102)
        val activity = orderScreen("500601108")
        waitUntil { AppConfigLoader.getInstance(application).config.isForCorp }
        activity.chooseTomorrow()
        // no choice is offered, and each try takes the same corporation
        repeat(4) {
            // Four rounds of going forward and back show that the pick does not change between
            // tries.
            activity.shown(R.string.dalej)!!.performClick()
            waitUntil { activity.destination() == R.id.fragmentConfirmOrder }
            // The corporation is read from the confirm fragment's confirmOrderParams argument; a
            // null corpForTerm also fails, as null is not 101, the first entry put into corpIds.
            assertEquals(101L, (activity.fragment().requireArguments().get("confirmOrderParams") as ConfirmOrderParams).preparedOrder.corpForTerm?.corpId)
            // Going back returns to the form, so each round starts from the same state.
            activity.onBackPressed()
            waitUntil { activity.destination() == R.id.fragmentOrder }
        }
    }

    @Test
    fun theFormChecksShowTheirMessages() {
        val activity = orderScreen("500601103")
        val form = activity.form()
        // Each block below changes only the fields it names, so the other fields keep what the
        // block before left in them.
        fun next() = activity.shown(R.string.dalej)!!.performClick()

        // no city
        form.pickupInput.setText("")
        next()
        waitUntil { form.pickupInput.error != null }
        // The empty pickup field gets error_field_required as its error text.
        assertEquals(application.getString(R.string.error_field_required), form.pickupInput.error.toString())

        // a city of many streets needs a street
        form.pickupInput.setText("Warszawa")
        form.destinationInput.setText("")
        next()
        // Only the presence of an error on the street field is checked.
        waitUntil { form.destinationInput.error != null }

        // no favourite corporation in Kraków
        form.pickupInput.setText("Kraków")
        form.destinationInput.setText("Floriańska")
        form.extraInput.setText("10")
        next()
        // removeSnackbar clears this message, so the snackbar awaited by the next block is a new
        // one.
        waitUntil { activity.snackbar() == application.getString(R.string.error_no_ulubione) }
        activity.removeSnackbar()

        // notes too long
        form.pickupInput.setText("Warszawa")
        form.destinationInput.setText("Nowy Świat")
        form.extraInput.setText("15")
        // phoneInput is the field that takes the notes, as the requirement case at the end also
        // shows; 256 characters here bring up the blad_za_dlugie_uwagi message.
        form.phoneInput.setText("x".repeat(256))
        next()
        waitUntil { activity.snackbar() == application.getString(R.string.blad_za_dlugie_uwagi) }
        // None of these checks moves the screen on from fragmentOrder.
        assertEquals(R.id.fragmentOrder, activity.destination())
    }

    @Test
    fun aPickupFarFromTheUserIsConfirmedFirst() {
        val activity = orderScreen("500601104")
        val form = activity.form()
        form.pickupInput.setText("Warszawa")
        form.destinationInput.setText("Puławska")
        form.extraInput.setText("50")
        // dalej is pressed only once the map camera centre has moved south of latitude 52.21 after
        // the typed address.
        waitUntil { activity.map().mapboxMap.cameraState.center.latitude() < 52.21 }
        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The message has to be adres_daleko_od_lokalizacji, and accepting it with the positive
        // button lets the order go on to confirmation.
        assertEquals(application.getString(R.string.adres_daleko_od_lokalizacji), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { activity.destination() == R.id.fragmentConfirmOrder }
    }

    @Test
    fun serverErrorsShowTheirMessagesAndALostSessionLogsOut() {
        val activity = orderScreen("500601105")
        // The next request to orders/waiting-time fails with 400 and 202, which shows
        // error_11_no_drivers and leaves the session in place.
        server.failNext(400, 202, "orders/waiting-time")
        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { activity.snackbar() == application.getString(R.string.error_11_no_drivers) }
        // A 401 with 60 on the same path ends the session: the login activity is started and the
        // stored credentials are cleared.
        server.failNext(401, 60, "orders/waiting-time")
        activity.shown(R.string.dalej)!!.performClick()
        // peekNextStartedActivity reads the intent without taking it off the queue, so repeated
        // polls see the same one.
        waitUntil { shadowOf(application).peekNextStartedActivity()?.component?.className == LoginPhoneActivity::class.java.name }
        assertTrue(!SettingsPreferences(application).credentials.hasCredentials())
    }

    @Test
    fun withARequiredDestinationTheDestinationFormComesFirst() {
        // With this estimateState the first dalej opens fragmentZamowienieAdresDocelowy, and a
        // second dalej from there goes on to confirmation.
        server.config.put("estimateState", "ESTIMATE_AND_ORDER_REQUIRE_ADDRESS")
        val activity = orderScreen("500601106")
        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentZamowienieAdresDocelowy }
        // form() is called again after navigating, so the fields belong to the fragment now shown.
        val form = activity.form()
        form.pickupInput.setText("Warszawa")
        form.destinationInput.setText("Nowy Świat")
        form.extraInput.setText("15")
        activity.shown(R.string.dalej)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentConfirmOrder }
        activity.shown(R.string.potwierdz_zamowienie)!!.performClick()
        waitUntil { activity.destination() == R.id.fragmentCurrentOrders }
    }


    @Test
    fun theFormFollowsSuggestionsTheMapFavouritesAndRequirements() {
        // One additional requirement with a name, a message and ids [70] goes into the server
        // config before the screen opens.
        server.config.putObject("requirementsConfig").putArray("additionalRequirements")
            .addObject().put("name", "Zwierzę").put("message", "Jakie zwierzę?").putArray("ids").add(70)
        val activity = orderScreen("500601107")
        val form = activity.form()
        // suggestions come from the server
        val cities = form.pickupInput.adapter as android.widget.Filterable
        cities.filter.filter("Kra")
        // Suggestions are polled until exactly one is in the adapter, and it has to be Kraków.
        waitUntil { form.pickupInput.adapter.count == 1 }
        assertEquals("Kraków", form.pickupInput.adapter.getItem(0))

        // the map moved by hand fills the fields
        val map = activity.map()
        // One drag from (100, 100) to (100, 400): all three events share the down time, and their
        // event times step by 10 ms.
        val time = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100f, 400f, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 100f, 400f, 0))
        // After the pan the pickup city is Warszawa and the street field is empty.
        waitUntil { form.destinationInput.text.toString() == "" && form.pickupInput.text.toString() == "Warszawa" }

        // a favourite fills them too
        SettingsPreferences(application).edit().also {
            // The favourite is committed before its dialog opens, so the dialog lists it;
            // fromLngLat takes the longitude first.
            it.setFavoriteAddresses(listOf(FavoriteAddress("Praca", "Nowy Świat", "15", "Warszawa", Point.fromLngLat(21.019, 52.233))))
        }.commit()
        activity.shown(R.string.ulubione_adresy)!!.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Item 0 of the favourites list is the address just stored, and picking it fills the
        // street and the number.
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(0)
        waitUntil { form.destinationInput.text.toString() == "Nowy Świat" && form.extraInput.text.toString() == "15" }

        // the config's requirement with a message asks for a note, which goes to the notes
        activity.shown(R.string.wiecej_opcji)!!.performClick()
        // wiecej_opcji shows the requirements, among them a CheckBox labelled with the configured
        // name.
        waitUntil { activity.shown("Zwierzę") != null }
        val requirement = activity.shown("Zwierzę") as CheckBox
        requirement.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val note = ShadowDialog.getLatestDialog() as AlertDialog
        // The note is typed into the dialog's editText field.
        note.findViewById<AutoCompleteTextView>(R.id.editText)!!.setText("pies")
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The note reaches the notes field as the name, a colon and the note.
        waitUntil { form.phoneInput.text.toString() == "Zwierzę: pies" }
        // The requirement stays checked once the note is given.
        assertTrue(requirement.isChecked)
    }
}
