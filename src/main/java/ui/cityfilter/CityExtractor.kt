/*
 * Pulls the city out of a city row of the call list, giving null for any other kind of row.
 */
package ui.cityfilter

import app.order.CallListItem
import com.rallerix.data.remote.model.corporations.data.City

internal object CityExtractor : (CallListItem) -> City? {
    override fun invoke(dataItem: CallListItem) = (dataItem as? CallListItem.CityCallItem)?.city
}
