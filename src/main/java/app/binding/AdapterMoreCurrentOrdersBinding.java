/*
 * Wraps a layout whose root is a single TextView. mapBindings is asked for one slot, which holds
 * that root, and the dirty flag only records that the first empty pass is still due.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.adapter_more_current_orders. The row's text is fixed in the layout, so
 * nothing is bound.
 */
public class AdapterMoreCurrentOrdersBinding extends ItemMoreCurrentOrdersBinding {

    private final TextView rootView;

    private long mDirtyFlags = -1L;

    public AdapterMoreCurrentOrdersBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private AdapterMoreCurrentOrdersBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing is observed, matching onFieldChange, which always
        // returns false.
        super(bindingComponent, root, 0);
        this.rootView = (TextView) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        // Sets the flag to 0x1, so hasPendingBindings reports true until executeBindings, which
        // only resets it, has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
        // The layout has no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
