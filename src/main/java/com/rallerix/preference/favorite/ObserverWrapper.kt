/*
 * Turns a plain function into a LiveData observer that passes each emitted address, null included,
 * straight through.
 */
package com.rallerix.preference.favorite

import androidx.lifecycle.Observer
import com.rallerix.data.local.settings.model.FavoriteAddress

internal class ObserverWrapper(private val function: (FavoriteAddress?) -> Unit) : Observer<FavoriteAddress?> {
    override fun onChanged(value: FavoriteAddress?) { function(value) }
}
