/*
 * Wraps a SharedPreferences instance, either the app's default preferences or one passed in, and
 * forwards every interface call to it. Typed read-only properties fetch string values by fixed
 * keys and turn them into objects, mostly by parsing JSON with the shared Jackson mapper. A
 * default text is used when a key is missing. Writes go the other way through the nested Editor:
 * edit() wraps the delegate's editor, its typed setters serialize values into the same keys, and
 * nothing is stored until commit or apply is called on it.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import app.json.JacksonHolder
import app.model2.Credentials
import app.model2.HistoricalOrder
import app.util.JsonConverter
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.JsonNode
import com.rallerix.data.local.settings.model.FavoriteAddress
import com.rallerix.data.remote.model.corporations.data.City
import com.rallerix.data.remote.model.corporations.data.Corporation

class SettingsPreferences : SharedPreferences {
    private val delegate: SharedPreferences
    /**
     * TypeReference subclasses keep the generic element type at runtime, so Jackson builds
     * List<City>, Set<Long> and so on instead of untyped collections. The three Set<Long>
     * references behave identically.
     */
    class CitiesTypeRef : TypeReference<List<City>>()
    class CorporationsTypeRef : TypeReference<List<Corporation>>()
    class NewCorpIdsTypeRef : TypeReference<Set<Long>>()
    class FavoriteCitiesTypeRef : TypeReference<Set<Long>>()
    class FavoriteCorporationsTypeRef : TypeReference<Set<Long>>()

    constructor(
        context: Context
    ) {
        delegate = PreferenceManager.getDefaultSharedPreferences(context)
    }
    constructor(delegate: SharedPreferences) { this.delegate = delegate }

    val phoneNumber get() = getString("v2_key_nr_tel", "")!!
    private val token get() = getString("v2_key_token", "")!!
    /**
     * Missing keys read as empty strings, and those empty strings are what get passed to
     * Credentials.
     */
    val credentials get() = Credentials(token, phoneNumber)
    /**
     * The default true means status-bar tracking counts as on until the key is written as false.
     */
    val isTrackingOnStatusBar get() = getBoolean("v2_KEY_SLEDZ_ZLECENIA_NA_PASKU_STANU", true)

    val config: JsonNode
        get() {
            // A missing key parses "{}", giving an empty JSON object node rather than a null node.
            val cfg = getString("v2_key_konfig", "{}")
            return JacksonHolder.objectMapper().readTree(cfg)
        }
    val newCorpIds: Set<Long>
        get() {
            // A missing key parses "[]" into an empty set. setNewCorpIds(null) stores the text
            // "null", which Jackson reads as null, so it also comes back as an empty set.
            val s = getString("v2_doPokazania", "[]")
            return if (s != null) {
                JacksonHolder.objectMapper().readValue(s, NewCorpIdsTypeRef()) ?: emptySet()
            } else emptySet()
        }
    /**
     * Each of these properties re-reads and re-parses its key on every access. Keep the result in
     * a variable instead of reading the property repeatedly in a loop.
     */
    val trips:  List<HistoricalOrder> get() = HistoricalOrder.parseList(getString("v2_przejazdy", "[]"))
    /**
     * The ?: fallback applies only when getString returns null; a missing key sends "[]" to
     * JsonConverter.parseLongMap.
     */
    val cardNames: Map<Long, String> get() = getString("v2_KEY_ID_KART_NAZWY", "[]")?.let { JsonConverter.parseLongMap(it) } ?: mutableMapOf()
    val favoriteAddresses get() = FavoriteAddress.listFromJson(getString("v2_ulubione", "[]"))
    val favoriteCities: Set<Long>
        get() {
            // Works the same way as newCorpIds: a missing key gives "[]", and a stored "null" from
            // setFavoriteCities(null) reads back as an empty set.
            val s = getString("v2_ulubioneMiasta", "[]")
            return if (s != null) {
                JacksonHolder.objectMapper().readValue(s, FavoriteCitiesTypeRef()) ?: emptySet()
            } else emptySet()
        }
    val favoriteCorporations: Set<Long>
        get() {
            val s = getString("v2_ulubioneKorporacje", "[]")
            return if (s != null) {
                JacksonHolder.objectMapper().readValue(s, FavoriteCorporationsTypeRef()) ?: emptySet()
            } else emptySet()
        }
    val cities: List<City>
        get() {
            val s = getString("v2_CITIES_KEY", "[]")
            return if (s != null) {
                JacksonHolder.objectMapper().readValue(s, CitiesTypeRef()) ?: emptyList()
            } else emptyList()
        }
    val corporations: List<Corporation>
        get() {
            val s = getString("v2_CORPS_KEY", "[]")
            return if (s != null) {
                JacksonHolder.objectMapper().readValue(s, CorporationsTypeRef()) ?: emptyList()
            } else emptyList()
        }


    /**
     * Reads the whole stored list, appends one item and rewrites the key with a synchronous
     * commit, so the new trip is written when this returns. The commit result is not checked.
     */
    fun addTrip(nowy: HistoricalOrder) {
        val list = trips + nowy
        val editor = edit()
        editor.setTrips(list)
        editor.commit()
    }
    /**
     * Each call wraps a fresh delegate editor, so changes staged on two Editors stay separate
     * until each one is committed.
     */
    override fun edit(): Editor = Editor(
        delegate.edit()
    )
    // Stores defValue when the key has no value yet
    fun getOrPutString(key: String, defValue: String) : String = getString(key, null) ?: defValue.also {
        edit(commit = false) {
            putString(key, defValue)
        }
    }
    override fun contains(key: String): Boolean = delegate.contains(key)
    override fun getAll(): MutableMap<String, *> {
        return delegate.all
    }
    override fun getString(key: String?, defValue: String?): String? {
        return delegate.getString(key, defValue)
    }
    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return delegate.getStringSet(key, defValues)
    }
    override fun getInt(key: String, defValue: Int): Int {
        return delegate.getInt(key, defValue)
    }
    override fun getLong(key: String, defValue: Long): Long {
        return delegate.getLong(key, defValue)
    }
    override fun getFloat(key: String, defValue: Float): Float {
        return delegate.getFloat(key, defValue)
    }
    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return delegate.getBoolean(key, defValue)
    }
    override fun unregisterOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) = delegate.unregisterOnSharedPreferenceChangeListener(listener)
    override fun registerOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) = delegate.registerOnSharedPreferenceChangeListener(listener)
    /**
     * The typed setters only stage changes on the wrapped editor. The put, remove and clear
     * overrides return the delegate's editor, not this wrapper, so a call chain continued from
     * them cannot reach the typed setters.
     */
    class Editor(private val delegate: SharedPreferences.Editor) : SharedPreferences.Editor {

        private fun setPhoneNumber(phoneNumber: String) {
            putString("v2_key_nr_tel", phoneNumber)
        }
        private fun setToken(token: String) {
            putString("v2_key_token", token)
        }

        fun clearCredentials() {
            setCredentials(null)
        }
        // Null removes the stored token and phone number
        fun setCredentials(value: Credentials?) {
            if (value == null) {
                remove("v2_key_token")
                remove("v2_key_nr_tel")
            } else {
                // Both keys are staged together, so a later commit writes or removes the token and
                // phone number as a pair.
                setToken(value.getRealToken())
                setPhoneNumber(value.getPhoneNumber())
            }
        }

        fun setConfig(config: JsonNode) {
            putString("v2_key_konfig", JacksonHolder.objectMapper().writeValueAsString(config))
        }
        fun setCardNames(cardNames: Map<Long, String>) {
            putString("v2_KEY_ID_KART_NAZWY", JsonConverter.toJsonString(cardNames))
        }

        // Null is written as the JSON text "null", which newCorpIds reads back as an empty set.
        fun setNewCorpIds(value: Set<Long>?) {
            putString("v2_doPokazania", JacksonHolder.objectMapper().writeValueAsString(value))
        }
        fun setTrips(value: List<HistoricalOrder>) {
            putString("v2_przejazdy", HistoricalOrder.toJson(value))
        }
        fun setFavoriteAddresses(value: List<FavoriteAddress>) {
            putString("v2_ulubione", FavoriteAddress.toJsonArray(value).toString())
        }
        // Passing null stores the text "null" rather than removing the key.
        fun setFavoriteCities(value: Set<Long>?) {
            putString("v2_ulubioneMiasta", JacksonHolder.objectMapper().writeValueAsString(value))
        }
        fun setFavoriteCorporations(value: Set<Long>?) {
            putString("v2_ulubioneKorporacje", JacksonHolder.objectMapper().writeValueAsString(value))
        }
        fun setCities(value: List<City>) {
            putString("v2_CITIES_KEY", JacksonHolder.objectMapper().writeValueAsString(value))
        }
        fun setCorporations(value: List<Corporation>) {
            putString("v2_CORPS_KEY", JacksonHolder.objectMapper().writeValueAsString(value))
        }


        override fun putString(key: String?, value: String?): SharedPreferences.Editor {
            return delegate.putString(key, value)
        }
        override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor {
            return delegate.putStringSet(key, values)
        }
        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            return delegate.putInt(key, value)
        }
        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            return delegate.putLong(key, value)
        }
        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            return delegate.putFloat(key, value)
        }
        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            return delegate.putBoolean(key, value)
        }
        override fun remove(key: String): SharedPreferences.Editor {
            return delegate.remove(key)
        }
        override fun clear(): SharedPreferences.Editor {
            return delegate.clear()
        }
        // Writes synchronously and reports whether it succeeded; apply below queues the write and
        // returns at once.
        override fun commit(): Boolean {
            return delegate.commit()
        }
        override fun apply() {
            delegate.apply()
        }
    }
}
