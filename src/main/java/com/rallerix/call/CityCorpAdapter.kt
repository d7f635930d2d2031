/*
 * Adapts a diffed list of two item kinds, cities and corporations, to RecyclerView rows. Each
 * kind's layout resource id doubles as its view type. onCreateViewHolder and onBindViewHolder must
 * map the same id to the same holder class for the casts to hold. City rows select a city on a row
 * tap and toggle its favorite state on an icon tap. Corporation rows forward an icon tap to the
 * call listener. The caller supplies these actions as lambdas through the two fun interfaces.
 */
package com.rallerix.call

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CityItemBinding
import app.binding.CorporationItemBinding
import app.config.AppConfigLoader
import app.order.CallListItem
import com.rallerix.blu.R
import com.rallerix.data.remote.model.corporations.data.City
import com.rallerix.data.remote.model.corporations.data.Corporation

class CityCorpAdapter(
    private val appConfigService: AppConfigLoader,
    private val onToggleOnCityListener: OnCityToggleListener,
    private val onToggleFavoriteCityListener: OnCityToggleListener,
    private val onCorpCallListener: OnCorpCallListener
) : ListAdapter<CallListItem, RecyclerView.ViewHolder>(  CallListItem.diffCallback) {

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so the two item kinds are the only cases it accepts.
        return when (getItem(position)) {
            is CallListItem.CityCallItem -> R.layout.adapter_city
            is CallListItem.CorporationCallItem -> R.layout.adapter_corporation
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (getItemViewType(position)) {
           R.layout.adapter_city -> (holder as CityViewHolder).bind(item as CallListItem.CityCallItem)
           // isForCorp is read on every bind, so a changed config shows up the next time a row is
           // bound.
           R.layout.adapter_corporation -> (holder as CorporationViewHolder).bind(item as CallListItem.CorporationCallItem, appConfigService.config.isForCorp)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
           R.layout.adapter_city -> CityViewHolder(CityItemBinding.inflate(layoutInflater, parent, false), onToggleOnCityListener, onToggleFavoriteCityListener)
            R.layout.adapter_corporation -> CorporationViewHolder(CorporationItemBinding.inflate(layoutInflater, parent, false), onCorpCallListener)
            else -> throw IllegalArgumentException("unknown vie type $viewType")
        }
    }
    class CityViewHolder(private val binding: CityItemBinding, private val onToggleOnCityListener: OnCityToggleListener, private val onToggleFavoriteCityListener: OnCityToggleListener) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CallListItem.CityCallItem) {
            binding.apply {
                nameView.text = item.city.name
                iconView.setImageResource(if (item.isFavorite) R.drawable.ic_favorite_black_48dp else R.drawable.ic_favorite_border_black_48dp)
                // Listeners are reassigned on each bind because holders are recycled; each closure
                // captures the item currently shown.
                iconView.setOnClickListener { onToggleFavoriteCityListener.onToggle(item.city) }
                root.setOnClickListener { onToggleOnCityListener.onToggle(item.city) }
                // Applies the bindings at once so a recycled row doesn't briefly show the previous
                // item's data.
                executePendingBindings()
            }
        }
    }

    class CorporationViewHolder(private val binding: CorporationItemBinding, private val onCorpCallListener: OnCorpCallListener) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CallListItem.CorporationCallItem, isForCorp: Boolean) {
            binding.apply {
                nameView.text = item.corporation.name
                // takeIf yields null unless the corporation can order online and the config is not
                // for a corporation; for example, with canOrderOnline true and isForCorp true, the
                // logo is GONE.
                logoView.visibility = View.VISIBLE.takeIf { item.corporation.canOrderOnline() && !isForCorp }
                    ?: View.GONE
                // The dot is green for a favorite and red otherwise.
                logoView.setImageResource(if(item.isFavorite) R.drawable.ic_brightness_1_green_24dp else R.drawable.ic_brightness_1_red_24dp)
                // Only the icon dials; the row root gets no click listener in this holder.
                iconView.setOnClickListener { onCorpCallListener.onCorpCall(item.corporation) }
                executePendingBindings()
            }
        }
    }
    fun interface OnCorpCallListener { fun onCorpCall(corporation: Corporation) }
    fun interface OnCityToggleListener { fun onToggle(city: City) }
}
