/*
 * Maps a row list to true when it is null or has no rows.
 */
package ui.cityfilter

import app.order.CallListItem

internal object IsEmptyListPredicate : (List<CallListItem>?) -> Boolean {
    override fun invoke(list: List<CallListItem>?) = list.isNullOrEmpty()
}
