/*
 * Declares the view and the variable of the current orders layout for the generated implementation
 * to fill, and inflates that layout through the data binding library.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerix.blu.R;

import current.order.CurrentOrdersViewModel;

/**
 * Base binding for R.layout.fragment_current_orders: the list of current orders, with the screen's
 * view model as a variable.
 */
public abstract class FragmentCurrentOrdersBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    /**
     * Null until setViewModel runs; subclasses store the value here and getViewModel reads it
     * back.
     */
    protected CurrentOrdersViewModel viewModel;

    protected FragmentCurrentOrdersBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(CurrentOrdersViewModel viewModel);

    public CurrentOrdersViewModel getViewModel() {
        return viewModel;
    }

    public static FragmentCurrentOrdersBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Passes the component set with DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentCurrentOrdersBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates the layout and returns the binding the library creates for it,
        // so the result is the generated implementation rather than this abstract class.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_current_orders, root, attachToRoot, component);
    }
}
