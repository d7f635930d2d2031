/*
 * Bundles an OrderToCheck with the corporation, waiting-time response and estimate chosen for it,
 * plus a creation instant taken when the object is built. Each secondary constructor derives
 * selectedCorps from its source: the response's corporation id, the given CorpForTerm's id, or the
 * order's own corporation ids. The remaining methods read through to the order or to the
 * waiting-time response.
 */
package app.order

import android.os.Parcelable
import app.main2.LocaleFormats
import app.model2.HistoricalOrder
import app.util.InstantFormatter
import com.rallerix.data.remote.model.CorpForTerm
import com.rallerix.data.remote.model.Estimate
import com.rallerix.data.remote.model.PrepWaitingTimeResponse
import java.time.Duration
import java.time.Instant
import kotlin.math.max
import kotlinx.parcelize.Parcelize

@Parcelize
data class PreparedOrder(
    val orderToCheck: OrderToCheck,
    val corpForTerm: CorpForTerm? = null,
    val waitingTimeResponse: PrepWaitingTimeResponse? = null,
    val selectedCorps: List<Long>?,
    val estimate: Estimate?,
    val created: Instant = Instant.now(),
) : Parcelable {
  /**
   * corpForTerm is built here from the response's corpId and corporation, so both fields describe
   * the same corporation.
   */
  constructor(
      orderToCheck: OrderToCheck,
      waitingTimeResponse: PrepWaitingTimeResponse,
      estimate: Estimate? = null
  ) : this(
      orderToCheck = orderToCheck,
      waitingTimeResponse = waitingTimeResponse,
      corpForTerm = CorpForTerm(waitingTimeResponse.corpId, waitingTimeResponse.corporation),
      selectedCorps = listOf(waitingTimeResponse.corpId),
      estimate = estimate,
      created = Instant.now())

  constructor(
      orderToCheck: OrderToCheck,
      corpForTerm: CorpForTerm
  ) : this(
      orderToCheck = orderToCheck,
      corpForTerm = corpForTerm,
      waitingTimeResponse = null,
      selectedCorps = listOf(corpForTerm.corpId),
      estimate = null,
      created = Instant.now())

    constructor(orderToCheck: OrderToCheck
      ) : this(
        orderToCheck = orderToCheck,
        corpForTerm = null,
        waitingTimeResponse = null,
        selectedCorps = orderToCheck.selectedCorpIds,
        estimate = null,
        created = Instant.now())
  /**
   * Truncates the waiting seconds to whole minutes and never returns less than 1: 90 seconds gives
   * 1, 150 gives 2, and 30 seconds or no response gives 0, raised to 1.
   */
  fun getWaitingMinutes(): Int {
    return max(getWaitingDuration()?.toMinutes()?.toInt() ?: 0, 1)
  }

  private fun getWaitingDuration(): Duration? {
    return waitingTimeResponse?.estimatedArrival?.let { Duration.ofSeconds(it.waitingTime.toLong()) }
  }

  fun hasRequestedTime(): Boolean {
    return orderToCheck.hasRequestedTime()
  }

  fun toTimestampedOrder(): HistoricalOrder {
    return orderToCheck.toTimestampedOrder()
  }

  /**
   * Returns null when there is no response, no estimated arrival or no timestamp; otherwise the
   * timestamp is parsed and formatted with LocaleFormats.timeFormatter.
   */
  fun getFormattedArrivalTime(): String? {
    return waitingTimeResponse
        ?.estimatedArrival
        ?.timestamp
        ?.let(InstantFormatter::parse)
        ?.let { LocaleFormats.timeFormatter.format(it) }
  }
}
