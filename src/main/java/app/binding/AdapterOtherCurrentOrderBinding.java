/*
 * Declares the abstract binding for the adapter_other_current_order row layout. It holds the three
 * bound variables (a selected flag, an order wrapper and a click listener) and leaves their
 * setters to a subclass. Instances are created by inflating that layout. OrderItemBinding is the
 * subclass shown here: its setters store into these fields, and its click handler reads item and
 * listener from them when the row is tapped.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.order.CurrentOrderWrapper;
import com.rallerix.blu.R;
import com.rallerix.current.order.CurrentOrderAdapter;

public abstract class AdapterOtherCurrentOrderBinding extends ViewDataBinding {
    protected Boolean selected;

    protected CurrentOrderWrapper item;

    protected CurrentOrderAdapter.OnOrderClickListener listener;

    protected AdapterOtherCurrentOrderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setSelected(Boolean selected);

    public abstract void setItem(CurrentOrderWrapper item);

    public abstract void setListener(CurrentOrderAdapter.OnOrderClickListener listener);

    public Boolean getSelected() {
        return selected;
    }

    public CurrentOrderWrapper getItem() {
        return item;
    }

    public CurrentOrderAdapter.OnOrderClickListener getListener() {
        return listener;
    }

    public static AdapterOtherCurrentOrderBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // Passes the app-wide default binding component, so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AdapterOtherCurrentOrderBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.adapter_other_current_order, root, attachToRoot, component);
    }
}
