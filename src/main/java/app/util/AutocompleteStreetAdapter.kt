/*
 * Supplies street suggestions for an autocomplete field, limited to the city typed in a separate
 * EditText. Its filter reads that field and asks the user API repository for matching streets on
 * Filter's worker thread. publishResults then swaps the matches into items on the UI thread and
 * notifies the list. getItem and getCount read only that list.
 */
package app.util

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import kotlinx.coroutines.runBlocking

/**
 * AutocompleteStreetAdapter służy do autocompletowania kończenia ulic.
 * Wstawiony do edit pozwala podpowiadać dobre ulice
 */
class AutocompleteStreetAdapter(context: Context, private val editWithMiasto: EditText?): ArrayAdapter<String>(context, android.R.layout.simple_list_item_1), Filterable {

    private val cityRepository = UserApiRepository.getInstance(context)
    /**
     * Credentials are read once, when the adapter is constructed, unlike the city adapter, which
     * reads them on each request.
     */
    private val streetStore = SettingsPreferences(context).credentials
    private var items: List<String> = listOf()

    /**
     * Created once on first use and reused; as an inner class it writes this adapter's items.
     */
    private val filterLazy = lazy { this.StreetFilter() }
    override fun getFilter(): Filter = filterLazy.value


    private inner class StreetFilter: Filter() {

        override fun performFiltering(csConstrain: CharSequence?): FilterResults {
            val txtStreet = csConstrain?.toString()
            // The raw, possibly null, constraint is passed on; suggestStreet handles null and
            // empty input.
            val pobrane_ulice = suggestStreet(txtStreet)

            return FilterResults().apply {
                values = pobrane_ulice
                count = pobrane_ulice.size
            }
        }

        override fun publishResults(csConstrain: CharSequence?, results: FilterResults?) {
            if (results != null) {
                // If values is not a list, the cast falls back to an empty list.
                val tpm: List<String>? = results.values as? List<String>
                items = tpm ?: listOf()
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }
    }


    // ************************
    // DANE

    private fun suggestStreet(street: String?): List<String> {
        // Null or empty street text makes no request.
        if ((street == null) || street.isEmpty()) return listOf()
        // Streets are searched within a city, so a missing city field or an empty one gives no
        // suggestions.
        val city = editWithMiasto?.text ?: return listOf()
        if (city.isEmpty()) return listOf()

        // A thrown exception and a null result both become an empty list.
        return runCatching {
            runBlocking {
                cityRepository.suggestStreets(streetStore, city.toString(), street)
            }
        }.getOrNull() ?: listOf()
    }


    // ************************
    // ARRAY ADAPTER


    override fun getItem(index: Int) = items[index]
    override fun getCount(): Int = items.size
}
