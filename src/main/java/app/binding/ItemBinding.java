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
public abstract class ItemBinding extends ViewDataBinding {
    protected Boolean canEdit;

    protected Boolean canRemove;

    protected Boolean expanded;

    protected CurrentOrderWrapper trip;

    protected CurrentOrderAdapter.OnOrderClickListener editCallback;

    protected CurrentOrderAdapter.OnOrderClickListener removeCallback;

    protected CurrentOrderAdapter.OnOrderClickListener submitCallback;

    protected ItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setCanEdit(Boolean canEdit);

    public abstract void setCanRemove(Boolean canRemove);

    public abstract void setExpanded(Boolean expanded);

    public abstract void setTrip(CurrentOrderWrapper trip);

    public abstract void setOnEditListener(CurrentOrderAdapter.OnOrderClickListener onEditListener);

    public abstract void setOnRemoveListener(CurrentOrderAdapter.OnOrderClickListener onRemoveListener);

    public abstract void setOnSubmitListener(CurrentOrderAdapter.OnOrderClickListener onSubmitListener);

    public Boolean getCanEdit() {
        return canEdit;
    }

    public Boolean getCanRemove() {
        return canRemove;
    }

    public Boolean getExpanded() {
        return expanded;
    }

    public CurrentOrderWrapper getTrip() {
        return trip;
    }

    public CurrentOrderAdapter.OnOrderClickListener getOnEditListener() {
        return editCallback;
    }

    public CurrentOrderAdapter.OnOrderClickListener getOnRemoveListener() {
        return removeCallback;
    }

    public CurrentOrderAdapter.OnOrderClickListener getOnSubmitListener() {
        return submitCallback;
    }

    public static ItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.adapter_current_order, root, attachToRoot, component);
    }
}
