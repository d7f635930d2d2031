/*
 * Shows each drawable resource id in the submitted list as one page. onCreateViewHolder inflates a
 * ViewPagerItemBinding per holder, and onBindViewHolder loads the id at that position into its
 * image view.
 */
package instruction

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ViewPagerItemBinding

/**
 * Pages of the instruction pager; each item is the drawable shown on its page.
 */
class PaymentPageAdapter : ListAdapter<Int, PaymentPageAdapter.PageViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        // attachToParent is false because the RecyclerView adds the item view itself.
        val binding = ViewPagerItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.binding.imageView.setImageResource(getItem(position))
    }

    class PageViewHolder(val binding: ViewPagerItemBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * Ids are compared by value for both identity and contents, so an unchanged id is not
         * rebound when a new list is submitted.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Int>() {
            override fun areItemsTheSame(oldItem: Int, newItem: Int) = oldItem == newItem

            override fun areContentsTheSame(oldItem: Int, newItem: Int) = oldItem == newItem
        }
    }
}
