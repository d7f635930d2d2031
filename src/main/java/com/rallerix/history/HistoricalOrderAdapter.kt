/*
 * Lists past orders in a RecyclerView, with one data-bound row per HistoricalOrder. Each holder
 * passes the order and the map listener into its binding as variables. Removal goes through a
 * long-press context menu whose single entry reports the holder's adapter position to the remove
 * listener. New lists arrive through submitList and are compared with DIFF_CALLBACK.
 */
package com.rallerix.history

import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rallerix.blu.R
import app.binding.AdapterHistoricalOrderBinding
import app.model2.HistoricalOrder

class HistoricalOrderAdapter(
        private val onMapClickListener: MapClickListener,
        private val onRemoveClickListener: RemoveClickListener
) : ListAdapter<HistoricalOrder, HistoricalOrderAdapter.OrderViewHolder>(DIFF_CALLBACK) {

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val order = getItem(position)
        holder.bind(order)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = AdapterHistoricalOrderBinding.inflate(
                inflater,
                parent,
                false
        )
        return OrderViewHolder(binding, onMapClickListener, onRemoveClickListener)
    }

    class OrderViewHolder(
            private val binding: AdapterHistoricalOrderBinding,
            private val onMapClickListener: MapClickListener,
            private val onRemoveClickListener: RemoveClickListener
    ) : RecyclerView.ViewHolder(binding.root), View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {

        /**
         * Set once per holder rather than in bind, because the holder itself is the listener and
         * reads its position only when the menu item is clicked.
         */
        init {
            binding.root.setOnCreateContextMenuListener(this)
        }

        fun bind(order: HistoricalOrder) {
            binding.order = order
            binding.onMapClickListener = onMapClickListener
            binding.executePendingBindings()
        }

        override fun onCreateContextMenu(
                menu: ContextMenu,
                v: View,
                menuInfo: ContextMenu.ContextMenuInfo?
        ) {
            // A new entry labelled R.string.usun is added each time the menu opens, and this
            // holder handles its click.
            val item = menu.add(R.string.usun)
            item.setOnMenuItemClickListener(this)
        }

        override fun onMenuItemClick(item: MenuItem): Boolean {
            // adapterPosition is read at click time, so it gives the row's place in the list at
            // that moment rather than at bind time; returning true marks the click as handled.
            onRemoveClickListener.onRemoveClick(adapterPosition)
            return true
        }
    }

    fun interface MapClickListener {
        fun onMapClick(order: HistoricalOrder)
    }

    fun interface RemoveClickListener {
        fun onRemoveClick(position: Int)
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<HistoricalOrder>() {
            override fun areItemsTheSame(oldItem: HistoricalOrder, newItem: HistoricalOrder): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: HistoricalOrder, newItem: HistoricalOrder): Boolean {
                return oldItem === newItem
            }
        }

    }
}
