/*
 * Supplies city suggestions to an autocomplete text field. The filter fetches matching names from
 * the user API repository on Filter's worker thread, and publishResults then stores them in items
 * on the UI thread and tells the list to redraw. getItem and getCount read that list rather than
 * ArrayAdapter's own storage, so only publishResults changes what is shown.
 */
package app.util

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import app.remote.UserApiRepository
import app.settings.SettingsPreferences
import kotlinx.coroutines.runBlocking

/**
 * AutocompleteCityAdapter służy do autocompletowania kończenia cityów.
 * Wstawiony do edit pozwala podpowiadać dobre citya
 */
class AutocompleteCityAdapter(context: Context): ArrayAdapter<String>(context, android.R.layout.simple_list_item_1), Filterable {

    private val cityRepository = UserApiRepository.getInstance(context)

    private val preferences = SettingsPreferences(context)
    private var items: List<String> = listOf()

    /**
     * Created once on first request and reused afterwards; as an inner class it writes this
     * adapter's items.
     */
    private val filterLazy = lazy { this.CityFilter() }
    override fun getFilter(): Filter = filterLazy.value

    private inner class CityFilter: Filter() {

        override fun performFiltering(csConstrain: CharSequence?): FilterResults {
            val txtCity = csConstrain?.toString() ?: ""
            // This runs on Filter's background thread, which is why the blocking call in
            // suggestCity does not stall the UI.
            val pobrane_cities = suggestCity(txtCity)

            return FilterResults().apply {
                values = pobrane_cities
                count = pobrane_cities.size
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

    private fun suggestCity(h: String): List<String> {
        // Empty text skips the network call and yields no suggestions.
        if (h.isEmpty())
            return listOf()

        // Credentials are read on every request. A thrown exception and a null result both become
        // an empty list.
        return runCatching {
            runBlocking {
                cityRepository.suggestCities(preferences.credentials, h)
            }
        }.getOrNull() ?: listOf()
    }


    // ************************
    // ARRAY ADAPTER


    override fun getItem(index: Int) = items[index]
    override fun getCount(): Int = items.size
}
