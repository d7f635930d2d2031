/*
 * Adapts a CurrentOrder for display. It exposes its fields with nulls turned into empty strings,
 * formats times through InstantFormatter and LocaleFormats, and maps OrderState to a rank and to
 * string resources. Every getter recomputes its value from the wrapped order on each access.
 * Equality and hash delegate to the wrapped order, so list diffing sees a wrapper change only when
 * the order itself changes.
 */
package app.order

import androidx.annotation.StringRes
import com.mapbox.geojson.Point
import com.rallerix.blu.R
import com.rallerix.data.remote.model.order.CurrentOrder
import app.main2.LocaleFormats
import app.util.InstantFormatter
import current.order.OrderState
import java.time.Instant
import java.time.format.DateTimeFormatter

class CurrentOrderWrapper(
    private val currentOrder: CurrentOrder
) {

    val address: String
        get() = currentOrder.order.address

    /**
     * carLocation below returns a point whatever the state, so only this flag also requires the
     * state to be trackable.
     */
    val hasCarLocation: Boolean
        get() = currentOrder.car?.location != null && currentOrder.state.isTrackable()

    val carDescription: String
        get() {
            // Missing parts leave stray spaces, which the trim removes together with control
            // characters. A model with no colour gives " Astra", which becomes "Astra". Both
            // missing gives "", which hides the car info.
            LocaleFormats.locale.let { locale ->
                return "%s %s"
                    .format(
                        locale,
                        currentOrder.car?.color.orEmpty(),
                        currentOrder.car?.model.orEmpty()
                    )
                    .trim { it <= ' ' }
            }
        }

    val corpId: Long
        get() = currentOrder.corpId

    val carPhoneNumber: String
        get() = currentOrder.car?.phoneNumber.orEmpty()

    /**
     * Null when there is no estimate or it has no timestamp.
     */
    val estimatedArrivalTime: Instant?
        get() = currentOrder.estimatedArrival
            ?.timestamp
            ?.let { InstantFormatter.parse(it) }

    val estimatedArrivalText: String
        get() = formatEstimatedArrival(LocaleFormats.dateTimeFormatter)

    /**
     * Returns an empty string, not null, when there is no arrival time.
     */
    fun formatEstimatedArrival(format: DateTimeFormatter) =
        estimatedArrivalTime?.let { format.format(it) }.orEmpty()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurrentOrderWrapper) return false

        if (currentOrder != other.currentOrder) return false

        return true
    }

    override fun hashCode(): Int {
        return currentOrder.hashCode()
    }

    val id: Long
        get() = currentOrder.id

    val carLocation: Point?
        get() {
            return currentOrder.car
                ?.location
                ?.let {
                    // GeoJSON points take longitude first.
                    Point.fromLngLat(it.lng, it.lat)
                }
        }

    val requestedTimeText: String
        get() = currentOrder
            .order
            .requestedTime
            ?.let { InstantFormatter.parse(it) }
            ?.let { LocaleFormats.dateTimeFormatter.format(it) }
            .orEmpty()

    val requirements: String
        get() = currentOrder.order.requirements.orEmpty()

    val state: OrderState
        get() = currentOrder.state

    /**
     * TAKEN and ON_THE_WAY share rank 8. WAITING ranks highest at 10 and END lowest at 0.
     */
    val stateRank: Int
        get() = when (currentOrder.state) {
            OrderState.NEW -> 6
            OrderState.TAKEN -> 8
            OrderState.ON_THE_WAY -> 8
            OrderState.WAITING -> 10
            OrderState.WITH_PASSENGER -> 5
            OrderState.CANCELED -> 2
            OrderState.END -> 0
        }

    /**
     * Both this and getStateLabelRes use exhaustive when expressions, so a new OrderState value
     * will not compile until branches are added here, in getStateLabelRes and in stateRank.
     */
    @StringRes
    fun getStateNotifyRes(): Int {
        return when (currentOrder.state) {
            OrderState.NEW -> R.string.NIEPODJETE_notify
            OrderState.TAKEN -> R.string.PODJETE_notify
            OrderState.ON_THE_WAY -> R.string.W_DRODZE_notify
            OrderState.WAITING -> R.string.CZEKA_notify
            OrderState.WITH_PASSENGER -> R.string.Z_KLIENTEM_notify
            OrderState.CANCELED -> R.string.ANULOWANY_notify
            OrderState.END -> R.string.KONIEC_notify
        }
    }

    @StringRes
    fun getStateLabelRes(): Int {
        return when (currentOrder.state) {
            OrderState.NEW -> R.string.NIEPODJETE
            OrderState.TAKEN -> R.string.PODJETE
            OrderState.ON_THE_WAY -> R.string.W_DRODZE
            OrderState.WAITING -> R.string.CZEKA
            OrderState.WITH_PASSENGER -> R.string.Z_KLIENTEM
            OrderState.CANCELED -> R.string.ANULOWANY
            OrderState.END -> R.string.KONIEC
        }
    }

    /**
     * Hidden once the order is finished, or when the trimmed car description is empty.
     */
    val isCarInfoVisible: Boolean
        get() = !isFinished && carDescription.count() > 0

    val isFinished: Boolean
        get() = currentOrder.state.isFinished()

    override fun toString(): String {
        return "CurrentOrderWrapper(currentOrder=$currentOrder)"
    }
}
