/*
 * Builds the rows of an order list and the DiffUtil callback that compares them. With no
 * corporation ids, buildItems returns a CurrentOrderItem for every order. Otherwise the orders of
 * those corporations come first as CurrentOrderItems, followed by one SeparatorItem and the
 * remaining orders as OtherOrderItems. The input order is kept within each section.
 */
package app.order

import androidx.recyclerview.widget.DiffUtil

sealed class OrderListItem {

    /**
     * Null only for SeparatorItem.
     */
    abstract val order: CurrentOrderWrapper?

    abstract val itemId: Long

    class CurrentOrderItem(
        private val currentOrderWrapper: CurrentOrderWrapper,
        val isOpen: Boolean,
    ) : OrderListItem() {

        override val order: CurrentOrderWrapper
            get() = currentOrderWrapper

        /**
         * An order that moves between sections keeps this id, so DiffUtil treats it as the same
         * item, then finds the contents changed because the row class differs.
         */
        override val itemId: Long
            get() = order.id

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CurrentOrderItem) return false

            if (currentOrderWrapper != other.currentOrderWrapper) return false
            if (isOpen != other.isOpen) return false

            return true
        }

        override fun hashCode(): Int {
            var result = currentOrderWrapper.hashCode()
            result = 31 * result + isOpen.hashCode()
            return result
        }

        override fun toString(): String {
            return "CurrentOrderItem(currentOrderWrapper=$currentOrderWrapper, isOpen=$isOpen)"
        }
    }

    object SeparatorItem : OrderListItem() {

        override val order: CurrentOrderWrapper?
            get() = null

        /**
         * A fixed id keeps the single separator's identity across rebuilds.
         */
        override val itemId: Long
            get() = Long.MIN_VALUE
    }

    class OtherOrderItem(
        private val currentOrderWrapper: CurrentOrderWrapper,
    ) : OrderListItem() {

        override val order: CurrentOrderWrapper
            get() = currentOrderWrapper

        override val itemId: Long
            get() = order.id

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OtherOrderItem) return false

            if (currentOrderWrapper != other.currentOrderWrapper) return false

            return true
        }

        override fun hashCode(): Int {
            return currentOrderWrapper.hashCode()
        }

        override fun toString(): String {
            return "OtherCurrentOrderItem(currentOrderWrapper=$currentOrderWrapper)"
        }
    }

    companion object {

        fun buildItems(
            orders: List<CurrentOrderWrapper>?,
            onOrders: Set<Long>,
            corpIds: List<Long>
        ): List<OrderListItem>? {
            // A null order list gives a null result rather than an empty list.
            if (orders == null) return null

            if (corpIds.isEmpty()) return orders
                .map { CurrentOrderItem(it, onOrders.contains(it.id)) }

            // Orders of the given corporations first, the rest after a separator
            val cutoff = orders
                .filter {
                    corpIds.contains(it.corpId)
                }
                .map { CurrentOrderItem(it, onOrders.contains(it.id)) }

            val result = ArrayList<OrderListItem>()
            result.addAll(cutoff)
            val otherItems = orders
                .filterNot {
                    corpIds.contains(it.corpId)
                }
                .map { OtherOrderItem(it) }
            // The separator appears only when some orders fall outside corpIds. With corpIds [3]
            // and orders of corporations 3, 5 and 3, the result is two CurrentOrderItems, the
            // separator and one OtherOrderItem. If every order belongs to corporation 3, there is
            // no separator.
            if (otherItems.isNotEmpty()) {
                result.add(SeparatorItem)
                result.addAll(otherItems)
            }

            return result
        }

        val diffCallback = object : DiffUtil.ItemCallback<OrderListItem>() {
            override fun areItemsTheSame(oldItem: OrderListItem, newItem: OrderListItem): Boolean {
                return oldItem.itemId == newItem.itemId
            }

            override fun areContentsTheSame(
                oldItem: OrderListItem,
                newItem: OrderListItem
            ): Boolean {
                // SeparatorItem is an object, so it is always equal to itself, and it never equals
                // a row of another class.
                return oldItem == newItem
            }
        }
    }
}
