/*
 * Declares the variables and inflate factories of the current-order row binding. Subclasses
 * implement the setters, and callers read the stored values back through the getters here. Each
 * flag is a boxed Boolean, so it stays null until set. Inflation goes through
 * ViewDataBinding.inflateInternal with R.layout.adapter_current_order, and the binding it returns
 * is typed as this class.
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

/**
 * Base binding for R.layout.adapter_current_order, one of the user's current orders. The fields are
 * the layout variables; each subclass setter stores one and schedules a rebind.
 */
public abstract class AdapterCurrentOrderBinding extends ViewDataBinding {
    /**
     * Boxed, so it is null before the first setCanCall; the same holds for canCancel and expanded.
     */
    protected Boolean canCall;

    protected Boolean canCancel;

    protected Boolean expanded;

    protected CurrentOrderWrapper trip;

    /**
     * Read back through getOnCallListener, not a getter named after the field; the cancel and
     * toggle callbacks follow the same pairing.
     */
    protected CurrentOrderAdapter.OnOrderClickListener callCallback;

    protected CurrentOrderAdapter.OnOrderClickListener cancelCallback;

    protected CurrentOrderAdapter.OnOrderClickListener toggleCallback;

    protected AdapterCurrentOrderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setCanCall(Boolean canCall);

    public abstract void setCanCancel(Boolean canCancel);

    public abstract void setExpanded(Boolean expanded);

    public abstract void setTrip(CurrentOrderWrapper trip);

    public abstract void setOnCallListener(CurrentOrderAdapter.OnOrderClickListener onCallListener);

    public abstract void setOnCancelListener(CurrentOrderAdapter.OnOrderClickListener onCancelListener);

    public abstract void setOnToggleListener(CurrentOrderAdapter.OnOrderClickListener onToggleListener);

    public Boolean getCanCall() {
        return canCall;
    }

    public Boolean getCanCancel() {
        return canCancel;
    }

    public Boolean getExpanded() {
        return expanded;
    }

    public CurrentOrderWrapper getTrip() {
        return trip;
    }

    public CurrentOrderAdapter.OnOrderClickListener getOnCallListener() {
        return callCallback;
    }

    public CurrentOrderAdapter.OnOrderClickListener getOnCancelListener() {
        return cancelCallback;
    }

    public CurrentOrderAdapter.OnOrderClickListener getOnToggleListener() {
        return toggleCallback;
    }

    public static AdapterCurrentOrderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the component set as DataBindingUtil's default, which is null when none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AdapterCurrentOrderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.adapter_current_order, root, attachToRoot, component);
    }
}
