/*
 * Shows a list of estimates in a RecyclerView, one data-bound row per EstimateDataItem. The
 * ListAdapter diffs each submitted list with diffCallback. Each holder pushes the item, two
 * adapter-wide flags and the shared click callback into its binding, and a click hands the row's
 * item back through EstimateItemCallback.
 */
package com.rallerix.order.estimate.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.AdapterEstimateBinding
import app.order.EstimateDataItem

class EstimateListAdapter(
    private var canClick: Boolean,
    private var nameVisible: Boolean,
    private val onClick: EstimateItemCallback
) : ListAdapter<EstimateDataItem, EstimateListAdapter.EstimateViewHolder>(
    diffCallback
) {
    /**
     * The flag applies to every row, so all rows are rebound rather than diffed; submitList would
     * see no change because the items themselves are unchanged.
     */
    fun setCanClick(canClick: Boolean) {
        this.canClick = canClick
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: EstimateViewHolder, position: Int) =
        holder.bind(
            getItem(position),
            canClick,
            nameVisible
        )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EstimateViewHolder(
        AdapterEstimateBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ), onClick
    )

    class EstimateViewHolder(private val binding: AdapterEstimateBinding, private val onClickListener: EstimateItemCallback) :
        RecyclerView.ViewHolder(binding.root) {
            fun bind(
                item: EstimateDataItem,
                canClick: Boolean,
                nameVisible: Boolean
            ) {
                binding.estimate = item
                binding.guaranteed = nameVisible
                binding.selected = canClick
                binding.callback = onClickListener
                // Applies the variables now rather than on the next frame, so a recycled row never
                // briefly shows the previous item.
                binding.executePendingBindings()
            }
        }

    fun interface EstimateItemCallback {
        fun onClick(item: EstimateDataItem)
    }

    companion object {
        private val diffCallback: DiffUtil.ItemCallback<EstimateDataItem> =
            object : DiffUtil.ItemCallback<EstimateDataItem>() {
                // Rows match by estimate id: an item whose id stays the same but whose other
                // fields change is rebound in place instead of removed and inserted.
                override fun areItemsTheSame(
                    oldItem: EstimateDataItem,
                    newItem: EstimateDataItem
                ): Boolean =
                    oldItem.estimate.id == newItem.estimate.id

                override fun areContentsTheSame(
                    oldItem: EstimateDataItem,
                    newItem: EstimateDataItem
                ): Boolean =
                    oldItem == newItem
            }
    }
}
