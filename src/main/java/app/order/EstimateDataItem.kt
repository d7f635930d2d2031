/*
 * Wraps an Estimate for a list, with display texts and a natural order by price. Equality and hash
 * use the whole estimate, while compareTo looks only at price. Two different estimates with the
 * same price therefore compare as 0 but are not equal.
 */
package app.order

import com.rallerix.data.remote.model.Estimate
import app.util.MoneyFormatter
import java.util.Comparator

class EstimateDataItem(
    val estimate: Estimate
) : Comparable<EstimateDataItem> {

    companion object EstimateFactory {

        // Orders items by the price of their estimate
        private val estimateComparator = Comparator
            .comparing(
                EstimateDataItem::estimate,
                Comparator.comparing(Estimate::price),
            )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EstimateDataItem) return false

        if (estimate != other.estimate) return false

        return true
    }

    override fun compareTo(other: EstimateDataItem): Int {
        return estimateComparator.compare(this, other)
    }

    override fun hashCode(): Int {
        return estimate.hashCode()
    }

    /**
     * Empty when the estimate has no corporation or no name.
     */
    val corporationName: String
        get() = estimate.corporation?.name.orEmpty()

    val priceText: String
        get() = MoneyFormatter.formatAmount(estimate.price)

    override fun toString(): String {
        return "EstimateDataItem(estimate=$estimate)"
    }
}
