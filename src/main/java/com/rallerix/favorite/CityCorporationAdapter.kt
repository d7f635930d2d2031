/*
 * Shows a mixed list of cities and corporations in one RecyclerView, with each row built from a
 * CallListItem. getItemViewType maps each item subtype to a layout id. onCreateViewHolder uses
 * that id to inflate the matching binding and holder, and onBindViewHolder casts both back using
 * the same id. Clicks do not change the list here: they go to the three listeners given to the
 * constructor, and a new list arrives through submitList, diffed with CallListItem.diffCallback.
 */
package com.rallerix.favorite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rallerix.blu.R
import com.rallerix.data.remote.model.corporations.data.City
import com.rallerix.data.remote.model.corporations.data.Corporation
import app.binding.AdapterFavoriteCorporationBinding
import app.binding.CityItemBinding
import app.order.CallListItem

/**
 * Two listeners share the CityToggleListener type, so their order matters: the first gets taps on
 * a whole city row and the second gets taps on its favorite icon.
 */
class CityCorporationAdapter(
    private val onToggleOnCityListener: CityToggleListener,
    private val onToggleFavoriteCityListener: CityToggleListener,
    private val onToggleFavoriteCorporationListener: CorporationToggleListener
) : ListAdapter<CallListItem, RecyclerView.ViewHolder>(CallListItem.diffCallback) {
    /**
     * Keeps both city listeners so that bind can attach fresh click handlers each time the
     * recycled view shows another item.
     */
    class CityViewHolder(
        private val binding: CityItemBinding,
        private val onToggleOnCityListener: CityToggleListener,
        private val onToggleFavoriteCityListener: CityToggleListener
    ): RecyclerView.ViewHolder(binding.root) {
        private fun onFavoriteClick(holder: CityViewHolder, item: CallListItem.CityCallItem, view: View) {
            holder.onToggleFavoriteCityListener.onToggle(item.city)
        }

        private fun onCityClick(holder: CityViewHolder, item: CallListItem.CityCallItem, view: View) {
            holder.onToggleOnCityListener.onToggle(item.city)
        }

        fun bind(item: CallListItem.CityCallItem) {
            binding.run {
                // Both branches set visibility explicitly, because a recycled view may still show
                // the count from its previous item.
                countView.visibility = if (item.hasNew) View.VISIBLE else View.GONE
                nameView.text = item.city.name
                iconView.setImageResource(
                    if (item.isFavorite) R.drawable.ic_favorite_black_48dp
                    else R.drawable.ic_favorite_border_black_48dp
                )
                val holder = this@CityViewHolder
                // Handlers are replaced on every bind, so a click always reports the city shown
                // now, not the one the view held before recycling; the icon handles its own taps,
                // so it toggles the favorite without also triggering the row click.
                iconView.setOnClickListener {
                     holder.onFavoriteClick(holder, item, it)
                }
                root.setOnClickListener {
                    holder.onCityClick(holder, item, it)
                }
                // Applies the binding now rather than on the next frame, so the row has its final
                // content before RecyclerView measures it.
                executePendingBindings()
            }
        }
    }

    class CorporationViewHolder(
        private val binding: AdapterFavoriteCorporationBinding,
        private val onToggleFavoriteCorporationListener: CorporationToggleListener
    ) : RecyclerView.ViewHolder(binding.root) {

        private fun onFavoriteClick(holder: CorporationViewHolder, item: CallListItem.CorporationCallItem, view: View) {
            holder.onToggleFavoriteCorporationListener.onToggle(item.corporation)
        }

        fun bind(item: CallListItem.CorporationCallItem) {
            binding.run {
                // addressText follows isNew and is hidden otherwise, the same pattern as countView
                // in city rows.
                addressText.visibility = if (item.isNew) View.VISIBLE else View.GONE
                nameText.text = item.corporation.name
                logoImage.setImageResource(
                    if (item.isFavorite) R.drawable.ic_star_black_48dp
                    else R.drawable.ic_star_empty_48dp
                )
                val holder = this@CorporationViewHolder
                // Only the logo is clickable here; the corporation row itself gets no click
                // handler.
                logoImage.setOnClickListener { holder.onFavoriteClick(holder, item, it) }
                executePendingBindings()
            }
        }
    }

    /**
     * Layout resource ids double as view types, so each kind gets a distinct number; the when has
     * no else branch, so the compiler requires these two cases to cover every CallListItem.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is CallListItem.CityCallItem -> {
                R.layout.adapter_city
            }
            is CallListItem.CorporationCallItem -> {
                R.layout.adapter_corporation
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The type is recomputed from the item, so both casts match the holder that
        // onCreateViewHolder built for the same id.
        when (getItemViewType(position)) {
            R.layout.adapter_city -> (holder as CityViewHolder).bind(item as CallListItem.CityCallItem)
            R.layout.adapter_corporation -> (holder as CorporationViewHolder).bind(item as CallListItem.CorporationCallItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.adapter_city -> {
                val binding = CityItemBinding.inflate(inflater, parent, false)
                CityViewHolder(binding, onToggleOnCityListener, onToggleFavoriteCityListener)
            }
            R.layout.adapter_corporation -> {
                val binding = AdapterFavoriteCorporationBinding.inflate(inflater, parent, false)
                CorporationViewHolder(binding, onToggleFavoriteCorporationListener)
            }
            else -> {
                // Reached only for a view type other than the two layout ids, which
                // getItemViewType never returns.
                throw IllegalArgumentException("unknown vie type $viewType")
            }
        }
    }

    /**
     * Declared as fun interface so callers can pass a lambda or a function reference.
     */
    fun interface CityToggleListener {
        fun onToggle(city: City)
    }

    fun interface CorporationToggleListener {
        fun onToggle(corporation: Corporation)
    }
}
