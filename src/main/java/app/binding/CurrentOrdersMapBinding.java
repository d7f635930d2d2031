/*
 * Declares the view model variable and the inflate factories of the current-orders map binding.
 * The setter is left to subclasses, and getViewModel returns null until one is set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;

import current.order.CurrentOrdersViewModel;

/**
 * Base binding for R.layout.fragment_current_orders_map, the map of the current orders. The map
 * itself is a child fragment; the binding holds the screen's view model.

 */
public abstract class CurrentOrdersMapBinding extends ViewDataBinding {

    /**
     * Protected so that a subclass setter can store the view model it binds.
     */
    protected CurrentOrdersViewModel viewModel;

    protected CurrentOrdersMapBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(CurrentOrdersViewModel viewModel);

    public CurrentOrdersViewModel getViewModel() {
        return viewModel;
    }

    public static CurrentOrdersMapBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component to the overload below, which inflates
        // R.layout.fragment_current_orders_map through ViewDataBinding.inflateInternal.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CurrentOrdersMapBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_current_orders_map, root, attachToRoot, component);
    }
}
