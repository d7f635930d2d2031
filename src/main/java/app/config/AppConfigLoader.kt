/*
 * Builds one AppConfig by layering JSON nodes over its defaults: the "taxityxyz" and "blu"
 * sections of a bundled asset file, then a node stored in preferences. applyNode overwrites only
 * the fields whose keys are present, so later layers win. The config object is mutated in place
 * and never reset, so a field missing from every layer keeps its earlier value. updateConfig saves
 * a new node, replays the layers and applies that node last.
 */
package app.config

import android.content.Context
import app.json.JacksonHolder
import app.settings.SettingsPreferences
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.JsonNode
import com.mapbox.geojson.Point
import com.rallerix.data.local.app.config.model.AppConfig
import com.rallerix.data.local.app.config.model.requirement.Requirement
import org.json.JSONException

class AppConfigLoader private constructor(context: Context) {
    private val resources = context.resources
    private val prefs = SettingsPreferences(context)

    /**
     * Readers get the same object each time, so changes made by applyNode are visible through
     * references they already hold.
     */
    var config : AppConfig = AppConfig()
        private set
    
    init {
        loadConfigFromAssets()
    }

    fun getRequirements(): List<Requirement> = config.requirementsConfig.getAllRequirements(resources)

    /**
     * The node is applied again after the layers are replayed, so it takes priority over the asset
     * sections whatever prefs.config returns at that moment.
     */
    fun updateConfig(config: JsonNode) {
        val editor = prefs.edit()
        editor.setConfig(config)
        editor.apply()
        loadConfigFromAssets()
        applyNode(config)
    }

    private fun loadConfigFromAssets() {
        try {
            val inputStream = resources.assets.open("korporacje_conf.json")
            val jsonData = JacksonHolder.mapper.readTree(inputStream)

            // path returns a missing node for an absent key, so a missing section changes nothing.
            val rallerixNode = jsonData.path("taxityxyz")
            val bluNode = jsonData.path("blu")

            applyNode(rallerixNode)
            applyNode(bluNode)

            applyNode(prefs.config)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun applyNode(node: JsonNode) {

        config.corpIds = node.path("corpIds").valueOr(config.corpIds)
        config.phonesWithCardPayment = node.path("phonesWithCardPayment").valueOr(config.phonesWithCardPayment)
        config.privacyPolicyUrl = node.path("privacyPolicyUrl").valueOr(config.privacyPolicyUrl)
        config.startWithLogo = node.path("startWithLogo").valueOr(config.startWithLogo)
        config.showDriverNumber = node.path("showDriverNumber").valueOr(config.showDriverNumber)

        // Calling path on a missing parent also yields a missing node, so nested keys need no null
        // checks.
        config.callSection.showCall = node.path("callSection").path("showCall").valueOr(config.callSection.showCall)
        config.callSection.phoneNumber = node.path("callSection").path("phoneNumber").valueOr(config.callSection.phoneNumber)

        config.mapCenter = node.path("mapCenter").valueOr(config.mapCenter)

        config.estimateInfo = node.path("estimateInfo").valueOr(config.estimateInfo)
        config.termInfo = node.path("termInfo").valueOr(config.termInfo)
        config.estimateState = node.path("estimateState").valueOr(config.estimateState)
        config.showWaitingTime = node.path("showWaitingTime").valueOr(config.showWaitingTime)
        config.showOnTimeButton = node.path("showOnTimeButton").valueOr(config.showOnTimeButton)
        config.requirementsConfig.turnOffDefaultIds = node.path("requirementsConfig").path("turnOffDefaultIds").valueOr(config.requirementsConfig.turnOffDefaultIds)
        config.requirementsConfig.additionalRequirements = node.path("requirementsConfig").path("additionalRequirements").valueOr(config.requirementsConfig.additionalRequirements)
        config.additionalNavigationItem = node.path("additionalNavigationItem").valueOr(config.additionalNavigationItem)
    }

    // Keeps the current value when the node is missing, otherwise converts the node to it.
    private inline fun <reified T> JsonNode.valueOr(default: T): T {
        var value = default
        if (!isMissingNode) {
            // The reified type keeps generic arguments such as list element types. An explicit
            // JSON null is not a missing node, so it is converted instead of skipped.
            value = JacksonHolder.mapper.convertValue(this, object : TypeReference<T>() {})
        }
        return value
    }


    companion object {
        private var instance: AppConfigLoader? = null

        /**
         * Only the first call's context is used. Later calls return the same instance.
         */
        fun getInstance(context: Context): AppConfigLoader {
            if (instance == null) {
                instance = AppConfigLoader(context)
            }
            return instance!!
        }

        /**
         * Arguments are longitude first, then latitude.
         */
        val defaultCenter: Point = Point.fromLngLat(19.480313, 52.069311)
    }
}
