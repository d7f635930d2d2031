/*
 * Maps a row list to true only when it is null, not when it is merely empty.
 */
package ui.cityfilter

import app.order.CallListItem

internal object IsNullListPredicate : (List<CallListItem>?) -> Boolean {
    override fun invoke(list: List<CallListItem>?) = list == null
}
