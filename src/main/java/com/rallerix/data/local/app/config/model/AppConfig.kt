/*
 * Holds app settings read from JSON and turns the raw fields into ready-to-use values. These
 * include a Mapbox point, a camera target, a parsed privacy-policy URI, a card-payment check per
 * user and a corporate flag. The getters compute each value afresh on every read, so changes to
 * the mutable fields show up straight away.
 */
package com.rallerix.data.local.app.config.model

import android.net.Uri
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.mapbox.geojson.Point
import com.rallerix.data.local.app.config.model.navigation.item.NavigationItem
import com.rallerix.data.local.app.config.model.requirement.RequirementsConfig
import app.config.AppConfigLoader
import app.config.CameraTarget
import app.config.ZoomLevel
import estimate.EstimateState
import app.model2.Credentials

/**
 * When serialized, null fields are left out, and keys this class does not declare are skipped on
 * reading.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
data class AppConfig(
    @JsonProperty("corpIds")
    var corpIds: List<Long> = emptyList(),
    @JsonProperty("phonesWithCardPayment")
    var phonesWithCardPayment: List<String>? = emptyList(),
    @JsonProperty("privacyPolicyUrl")
    var privacyPolicyUrl: String = "http://service.example/regulamin/",
    @JsonProperty("startWithLogo")
    var startWithLogo: Boolean = false,
    @JsonProperty("showDriverNumber")
    var showDriverNumber: Boolean = false,
    @JsonProperty("callSection")
    var callSection: CallSection = CallSection(),
    @JsonProperty("mapCenter")
    var mapCenter: LatLng? = LatLng(52.22888, 21.007655),
    @JsonProperty("estimateInfo")
    var estimateInfo: String? = null,
    @JsonProperty("termInfo")
    var termInfo: String? = null,
    @JsonProperty("estimateState")
    var estimateState: EstimateState = EstimateState.ESTIMATE_AND_ORDER,
    @JsonProperty("showWaitingTime")
    var showWaitingTime: Boolean = true,
    @JsonProperty("showOnTimeButton")
    var showOnTimeButton: Boolean = false,
    @JsonProperty("requirementsConfig")
    var requirementsConfig: RequirementsConfig = RequirementsConfig(),
    @JsonProperty("additionalNavigationItem")
    var additionalNavigationItem: NavigationItem? = null
) {

    val mapboxLatLng: Point?
        get() = mapCenter?.let {
            // Mapbox takes longitude first, so lng and lat are swapped relative to the LatLng
            // field order.
            Point.fromLngLat(it.lng, it.lat)
        }

    // Without a phone list, card payment is available to every user.
    fun isCardsAvailable(user: Credentials): Boolean {
        // A non-null list needs an exact string match, so the default empty list lets nobody pay
        // by card; only null opens it to all.
        return phonesWithCardPayment?.contains(user.getPhoneNumber()) ?: true
    }

    val privacyPolicyUri: Uri
        get() = with(privacyPolicyUrl) {
            Uri.parse(if (!startsWith("http")) "http://$this" else this)
        }

    val startLatLngZoom: CameraTarget
        get() = mapboxLatLng?.let {
            CameraTarget(it, ZoomLevel.MAX)
        } ?: CameraTarget(AppConfigLoader.defaultCenter, ZoomLevel.COUNTRY)

    val isForCorp: Boolean
        get() = corpIds.isNotEmpty()
}
