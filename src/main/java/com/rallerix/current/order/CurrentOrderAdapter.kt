/*
 * Renders a list of orders in three kinds of rows: the current order, a separator, and other
 * orders. Each row's view type is its layout resource ID, so getItemViewType, onCreateViewHolder
 * and onBindViewHolder must map the same three IDs to the same holder classes, or the casts in
 * onBindViewHolder fail. The click flag and the set of callable phone numbers live in the adapter,
 * not in the items, and their setters force a full rebind when they change. Click callbacks are
 * handed to each holder when it is created and are passed into the row bindings on every bind.
 */
package com.rallerix.current.order

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.rallerix.blu.R
import app.order.CurrentOrderWrapper
import app.order.OrderListItem
import app.binding.AdapterOtherCurrentOrderBinding
import app.binding.AdapterCurrentOrderBinding
import app.binding.ItemMoreCurrentOrdersBinding

/**
 * canClick starts true and allowedPhoneNumbers starts empty, so no current-order row enables
 * calling until a set is supplied.
 */
internal class CurrentOrderAdapter(
  private var canClick: Boolean = true,
  private var allowedPhoneNumbers: Set<String> = emptySet(),
  private val onCancelClick: OnOrderClickListener,
  private val onCallClick: OnOrderClickListener,
  private val onToggleClick: OnOrderClickListener,
) : ListAdapter<OrderListItem, ViewHolder>(
  OrderListItem.diffCallback) {

  /**
   * A full rebind is needed because the list items themselves do not change, so the diff callback
   * would report no difference and rows would keep their old call permission.
   */
  @SuppressLint("NotifyDataSetChanged")
  fun setAllowedPhoneNumbers(newValue: Set<String>) {
    allowedPhoneNumbers = newValue
    notifyDataSetChanged()
  }

  /**
   * This also needs a full rebind, because canClick is not part of any item.
   */
  @SuppressLint("NotifyDataSetChanged")
  fun setCanClick(canClick: Boolean) {
    this.canClick = canClick
    notifyDataSetChanged()
  }

  /**
   * Layout IDs double as view types. The when has no else, so a new OrderListItem subtype must be
   * added here and in both other mappings.
   */
  override fun getItemViewType(position: Int): Int {
    return when (getItem(position)) {
      is OrderListItem.CurrentOrderItem -> R.layout.adapter_current_order
      is OrderListItem.SeparatorItem -> R.layout.adapter_more_current_orders
      is OrderListItem.OtherOrderItem -> R.layout.adapter_other_current_order
    }
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val item = getItem(position)
    when (val viewType = getItemViewType(position)) {
      // Calling is allowed only on an exact match in the set. For example, with the set {"123"}, a
      // number "123 " with a trailing space gives false.
      R.layout.adapter_current_order ->
        (holder as CurrentOrderViewHolder).bind(
          (item as OrderListItem.CurrentOrderItem),
          canClick,
          allowedPhoneNumbers.contains(item.order.carPhoneNumber),
        )
      R.layout.adapter_more_current_orders -> (holder as MoreCurrentOrdersViewHolder).bind()
      R.layout.adapter_other_current_order ->
        (holder as OtherCurrentOrderViewHolder).bind(
          (item as OrderListItem.OtherOrderItem),
          canClick,
        )

      else -> throw IllegalArgumentException("unknown vie type $viewType")
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val context = parent.context
    val inflater = LayoutInflater.from(context)
    return when (viewType) {
      R.layout.adapter_current_order -> CurrentOrderViewHolder(
        AdapterCurrentOrderBinding.inflate(inflater, parent, false),
        onCancelClick,
        onCallClick,
        onToggleClick,
      )
      R.layout.adapter_more_current_orders -> MoreCurrentOrdersViewHolder(
        ItemMoreCurrentOrdersBinding.inflate(inflater,
          parent,
          false)
      )
      R.layout.adapter_other_current_order -> OtherCurrentOrderViewHolder(
        AdapterOtherCurrentOrderBinding.inflate(inflater, parent, false),
        onCancelClick
      )
      else -> throw IllegalArgumentException("unknown vie type $viewType")
    }
  }

  internal class CurrentOrderViewHolder(
    private val binding: AdapterCurrentOrderBinding,
    private val onCancelClick: OnOrderClickListener,
    private val onCallClick: OnOrderClickListener,
    private val onOpenToggleClick: OnOrderClickListener,
  ) : ViewHolder(binding.root) {

    /**
     * executePendingBindings applies the values at once, so a recycled row does not show the
     * previous order's data until the next frame.
     */
    fun bind(item: OrderListItem.CurrentOrderItem, canClick: Boolean, callAllowed: Boolean) {
      binding.trip = item.order
      binding.expanded = item.isOpen
      binding.canCancel = canClick
      binding.canCall = callAllowed
      binding.onCancelListener = onCancelClick
      binding.onCallListener = onCallClick
      binding.onToggleListener = onOpenToggleClick
      binding.executePendingBindings()
    }
  }

  internal class MoreCurrentOrdersViewHolder(private val binding: ItemMoreCurrentOrdersBinding) :
    ViewHolder(binding.root) {
    fun bind() {
      binding.executePendingBindings()
    }
  }

  internal class OtherCurrentOrderViewHolder(
    private val binding: AdapterOtherCurrentOrderBinding,
    private val onCancelClick: OnOrderClickListener,
  ) : ViewHolder(binding.root) {
    fun bind(item: OrderListItem.OtherOrderItem, selected: Boolean) {
      binding.item = item.order
      binding.selected = selected
      binding.listener = onCancelClick
      binding.executePendingBindings()
    }
  }

  fun interface OnOrderClickListener {
    fun onClick(item: CurrentOrderWrapper)
  }
}
