/*
 * Binds one row of the current-order list. Three variables (the selected flag, the order wrapper
 * and the click listener) are stored through setters inherited from
 * AdapterOtherCurrentOrderBinding; each setter sets its own bit in mDirtyFlags and requests a
 * rebind. executeBindings then writes the order's address and state label, shows or hides the
 * divider and icon depending on whether the order is finished, and makes the icon interactive from
 * the selected flag. Icon taps go through ClickHandler into onClick, which hands the current item
 * to the listener.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.callback.ClickHandler;
import app.order.CurrentOrderWrapper;
import app.util.ViewBindings;
import com.rallerix.current.order.CurrentOrderAdapter;

public class OrderItemBinding extends AdapterOtherCurrentOrderBinding implements ClickHandler.Listener {

    /**
     * Null: no view is mapped by id, so all five slots are filled from the layout's binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout rootLayout;
    private final TextView titleView;
    private final View divider;
    private final ImageView iconView;
    private final TextView valueView;
    private final View.OnClickListener clickListener;
    private long mDirtyFlags = -1L;

    public OrderItemBinding(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private OrderItemBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Zero local fields: none of the variables is observed, so changes arrive only through the
        // setters.
        super(bindingComponent, root, 0);
        (this.rootLayout = (LinearLayout) bindings[0]).setTag(null);
        (this.titleView = (TextView) bindings[1]).setTag(null);
        (this.divider = (View) bindings[2]).setTag(null);
        (this.iconView = (ImageView) bindings[3]).setTag(null);
        (this.valueView = (TextView) bindings[4]).setTag(null);
        this.setRootTag(root);
        this.clickListener = new ClickHandler(this, 1);
        // Bit 0x8 marks a full rebind, so the first pass fills every view and attaches the click
        // listener.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        check: {
            synchronized (this) {
                if (this.mDirtyFlags == 0L) {
                    break check;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            default: {
                return false;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 is included in both the 0x9 and 0xA masks in executeBindings, so a full
            // rebind redoes every view update.
            this.mDirtyFlags = 8L;
        }
        this.requestRebind();
    }

    /**
     * The ids are the ones each setter passes to notifyPropertyChanged.
     */
    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            this.setSelected((Boolean) variable);
        } else if (9 == variableId) {
            this.setItem((CurrentOrderWrapper) variable);
        } else if (13 == variableId) {
            this.setListener((CurrentOrderAdapter.OnOrderClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSelected(final Boolean selected) {
        this.selected = selected;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setItem(final CurrentOrderWrapper item) {
        this.item = item;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setListener(final CurrentOrderAdapter.OnOrderClickListener listener2) {
        this.listener = listener2;
        synchronized (this) {
            // No mask in executeBindings tests bit 0x4. onClick reads the listener field at tap
            // time, so a new listener takes effect without any view update.
            this.mDirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public final void onClick(final int n, final View view) {
        // Both fields are read when the icon is tapped, not when the row is bound. A null item is
        // still passed on, while a null listener makes the tap do nothing.
        final CurrentOrderWrapper item = this.item;
        final CurrentOrderAdapter.OnOrderClickListener listener2 = this.listener;
        if (listener2 != null) {
            listener2.onClick(item);
        }
    }

    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final Boolean selected = this.selected;
        final CurrentOrderWrapper item = this.item;
        // The selected flag is applied when it changed (0x1) or on a full rebind (0x8).
        final long selectedDirty = mDirtyFlags & 0x9L;
        boolean interactive = false;
        if (selectedDirty != 0L) {
            // safeUnbox turns a null Boolean into false, which leaves the icon non-interactive.
            interactive = ViewDataBinding.safeUnbox(selected);
        }
        String address = null;
        boolean visible = false;
        // The item-derived views update when the item changed (0x2) or on a full rebind (0x8).
        final long itemDirty = 0xAL & mDirtyFlags;
        int stateLabelRes = 0;
        if (itemDirty != 0L) {
            if (item != null) {
                address = item.getAddress();
                // Example: a finished order gives true here, which is flipped to false below, so
                // the divider and icon are hidden; an unfinished order shows them.
                visible = item.isFinished();
                stateLabelRes = item.getStateLabelRes();
            }
            // Visible means the order is unfinished. With a null item, visible stays false and
            // flips to true, so the divider and icon show.
            visible ^= true;
        }
        if (itemDirty != 0L) {
            TextViewBindingAdapter.setText(this.titleView, address);

            ViewBindings.setVisible(this.divider, visible);
            ViewBindings.setVisible(this.iconView, visible);
            // stateLabelRes is a string resource id, so setText(int) looks up the text rather than
            // showing the number. A null item leaves it at 0.
            this.valueView.setText(stateLabelRes);
        }
        if (selectedDirty != 0L) {
            ViewBindings.setInteractive(this.iconView, interactive);
        }
        if ((mDirtyFlags & 0x8L) != 0x0L) {
            // The listener object itself never changes, so it is attached only on a full rebind.
            this.iconView.setOnClickListener(this.clickListener);
        }
    }
}
