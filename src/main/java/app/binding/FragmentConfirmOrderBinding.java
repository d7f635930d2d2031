/*
 * Declares the binding for R.layout.fragment_confirm_order. It exposes the confirm button as a
 * public view and holds a ConfirmOrderViewModel reference, and leaves the setter abstract for a
 * concrete subclass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;
import com.rallerix.order.confirm.ConfirmOrderViewModel;

public abstract class FragmentConfirmOrderBinding extends ViewDataBinding {

    public final Button confirmButton;
    /**
     * Returned by getViewModel, and null until a subclass assigns it.
     */
    protected ConfirmOrderViewModel viewModel;

    protected FragmentConfirmOrderBinding(Object _bindingComponent, View _root, int _localFieldCount, Button confirmButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
    }

    public static FragmentConfirmOrderBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentConfirmOrderBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent, Object bindingComponent) {
        // The three-argument overload delegates here with the default binding component. The cast
        // relies on inflateInternal returning this binding type for the layout.
        return (FragmentConfirmOrderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_confirm_order, container, attachToParent, bindingComponent);
    }

    public abstract void setViewModel(ConfirmOrderViewModel viewModel);

    public ConfirmOrderViewModel getViewModel() {
        return viewModel;
    }
}
