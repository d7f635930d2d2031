package app.map

import android.content.Context
import app.json.JacksonHolder
import app.settings.SettingsPreferences
import com.fasterxml.jackson.databind.JsonNode

/**
 * Store of the map settings that the server sends with the config, kept across starts. Version 0
 * (nothing stored yet) makes the server send its current settings.
 */
class MapSettings private constructor(context: Context) {
    private val prefs = SettingsPreferences(context)

    fun getSettings(): mapsettings.MapSettings =
        prefs.getString(KEY, null)?.let { JacksonHolder.mapper.readValue(it, mapsettings.MapSettings::class.java) }
            ?: mapsettings.MapSettings()

    fun update(settings: mapsettings.MapSettings) {
        prefs.edit().putString(KEY, JacksonHolder.mapper.writeValueAsString(settings)).apply()
    }

    fun mapStyle() = MapStyle(getSettings().style)

    class MapStyle(private val definition: JsonNode?) {
        fun definition() = definition
    }

    companion object {
        private const val KEY = "v2_ustawieniaMapy"
        private var instance: MapSettings? = null

        fun getInstance(context: Context): MapSettings {
            if (instance == null) {
                instance = MapSettings(context.applicationContext)
            }
            return instance!!
        }
    }
}
