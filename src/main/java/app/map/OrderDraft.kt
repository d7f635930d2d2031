/*
 * Holds the starting values for an order form. It is built either from saved order params or from
 * an initial location plus estimate params. The two paths differ in where the camera starts and in
 * whether extra settings start open.
 */
package app.map

import app.config.CameraTarget
import app.config.ZoomLevel
import com.rallerix.data.remote.model.location.Address
import com.rallerix.models.EstimateOrderAddressParams
import com.rallerix.models.OrderParams
import java.time.Instant

data class OrderDraft(
    val pickupLocation: CameraTarget?,

    val address: Address,

    val clientName: String?,
    val notes: String?,
    val requirements: List<Long>,
    val scheduledAt: Instant?,

    val openExtraSettings: Boolean
) {
    /**
     * From saved order params: start location, if any, zooms to ZoomLevel.MAX; address takes
     * street/houseNumber, and extra settings start open.
     */
    constructor(parametryZamowienia: OrderParams) : this(
        pickupLocation = parametryZamowienia.startLocation?.let { CameraTarget(it, ZoomLevel.MAX) },
        address = Address(
            city = parametryZamowienia.city,
            street = parametryZamowienia.street,
            houseNumber = parametryZamowienia.houseNumber,
        ),
        clientName = parametryZamowienia.clientName,
        notes = parametryZamowienia.comment,
        requirements = parametryZamowienia.requirements,
        scheduledAt = parametryZamowienia.requestedTime,

        openExtraSettings = true,
    )

    /**
     * Builds the draft from an estimate. The camera target is used exactly as passed, the address
     * comes from toAddress, the other fields come from orderToCheck, and extra settings start
     * closed.
     */
    constructor(
        lokalizacjaPoczatkowa: CameraTarget?,
        poczatkoweDaneWyceny: EstimateOrderAddressParams,
    ) : this(
        pickupLocation = lokalizacjaPoczatkowa,
        address = poczatkoweDaneWyceny.toAddress,
        clientName = poczatkoweDaneWyceny.orderToCheck.clientName,
        notes = poczatkoweDaneWyceny.orderToCheck.comment,
        requirements = poczatkoweDaneWyceny.orderToCheck.requirements,
        scheduledAt = poczatkoweDaneWyceny.orderToCheck.requestedTime,

        openExtraSettings = false,
    )

    /**
     * Labels fields with names that differ from the property names, so log text won't match the
     * property names.
     */
    override fun toString() =
        "PoczatkoweDaneZamowienia(lokalizacjaPoczatkowa=$pickupLocation, adres=$address, nazwaKlienta=$clientName" +
            ", uwagi=$notes, wymagania=$requirements, naKiedy=$scheduledAt, otworzycDodatkoweUstawienia=$openExtraSettings)"
}
