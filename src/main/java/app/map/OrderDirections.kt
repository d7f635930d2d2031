/*
 * Carries one of three outcomes, built only through the factory: empty, no favorite corporation in
 * the city, or an order.
 */
package app.map

import app.order.OrderToCheck

class OrderDirections private constructor(
    val order: OrderToCheck?,
    @Suppress("unused")
    val noFavoriteCorpInCity: Unit?
) {
    companion object Factory {
        fun empty() = OrderDirections(null, null)
        fun withNoFavoriteCorp() = OrderDirections(null, Unit)
        fun withOrder(order: OrderToCheck) = OrderDirections(order, null)
    }
}
