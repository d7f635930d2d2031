/*
 * Lists payment cards through a ListAdapter and marks a card as selected when its cardId equals
 * defaultCardId. Each row's data binding gets the card, that flag and the shared click listener.
 * Submitted lists are diffed by cardId for identity and by equality for content. A change of
 * default card is not part of the list data, so it rebinds every row instead.
 */
package com.rallerix.payment.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rallerix.models.CardWrapper
import app.binding.CardAdapterBinding

class CardAdapter(
    private var defaultCardId: Long? = null,
    private val onClick: CardClickListener,
) : ListAdapter<CardWrapper, CardAdapter.CardViewHolder>(DIFF_CALLBACK) {

    /**
     * Rebinds all rows, because only the flag computed in onBindViewHolder changes and DiffUtil
     * cannot see it.
     */
    fun setDefaultCardId(newValue: Long?) {
        defaultCardId = newValue
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, item.cardId == defaultCardId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val binding = CardAdapterBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CardViewHolder(binding, onClick)
    }

    class CardViewHolder(
        private val binding: CardAdapterBinding,
        private val onClick: CardClickListener,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CardWrapper, selected: Boolean) {
            binding.card = item
            binding.selected = selected
            binding.clickListener = onClick
            // Applies the bindings now instead of on the next frame, so a recycled row does not
            // briefly show the previous card.
            binding.executePendingBindings()
        }
    }

    fun interface CardClickListener {
        fun onCardClick(card: CardWrapper)
    }

    companion object {
        /**
         * Rows with the same cardId are treated as the same card; CardWrapper equality then
         * decides whether that row is redrawn.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CardWrapper>() {
            override fun areItemsTheSame(oldItem: CardWrapper, newItem: CardWrapper) =
                oldItem.cardId == newItem.cardId

            override fun areContentsTheSame(oldItem: CardWrapper, newItem: CardWrapper) =
                oldItem == newItem
        }
    }
}
