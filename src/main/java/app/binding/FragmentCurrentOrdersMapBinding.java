/*
 * Handles only the list button of the current orders map screen. The button gets its ClickHandler
 * once, on the full rebind. A click reads whatever view model is stored at that moment and calls
 * postDismiss on it. Nothing is observed, so only invalidateAll and setViewModel schedule passes.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import app.callback.ClickHandler;

import current.order.CurrentOrdersViewModel;

/**
 * Binding for R.layout.fragment_current_orders_map. The fragment draws the orders on the map
 * itself; the binding only sends the list button to postDismiss, which leads back to the list.
 * Dirty bits: 0x1 viewModel, 0x2 full rebind.
 */
public class FragmentCurrentOrdersMapBinding extends CurrentOrdersMapBinding implements ClickHandler.Listener {

    private final FrameLayout rootLayout;
    private final Button listButton;
    private final View.OnClickListener listClickListener;

    private long mDirtyFlags = -1L;

    public FragmentCurrentOrdersMapBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots, the root and the button, are both found by binding tag; no view needs an id
        // lookup.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private FragmentCurrentOrdersMapBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.listButton = (Button) bindings[1];
        this.listButton.setTag(null);
        setRootTag(root);
        this.listClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (23 == variableId) {
            setViewModel((CurrentOrdersViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(CurrentOrdersViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // executeBindings tests only 0x2, so this bit schedules a pass that changes no view.
            // Clicks still reach the new model because onClick reads the field at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Read once into a local, so the null check and the call use the same model.
        CurrentOrdersViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.postDismiss();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Set once per full rebind; the listener object is created in the constructor and
            // reused.
            this.listButton.setOnClickListener(listClickListener);
        }
    }
}
