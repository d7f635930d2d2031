/*
 * Implements the favorite-fragment binding for a layout with no variables or observed fields. Its
 * job is to find the three child views and hand them to FavoriteFragmentBinding. The dirty flag
 * only tracks whether the initial rebind has run; executeBindings has nothing to copy into views
 * and just clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rallerix.blu.R;

public class FavoriteFragmentBindingImpl extends FavoriteFragmentBinding {

    /**
     * Maps each child view id to its slot in the bindings array. Slot 0 is the root
     * ConstraintLayout, which the private constructor casts separately.
     */
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1L;

    @SuppressWarnings("UnusedDeclaration")
    public FavoriteFragmentBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        // Four slots cover the root plus the three views listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private FavoriteFragmentBindingImpl(final DataBindingComponent bindingComponent, final View root,
            final Object[] bindings) {
        // The slots are passed in the superclass order fab, info text, list, which differs from
        // their slot numbers 3, 1, 2.
        super(bindingComponent, root, 0, (FloatingActionButton) bindings[3], (TextView) bindings[1], (ListView) bindings[2]);
        (this.rootLayout = (ConstraintLayout) bindings[0]).setTag(null);
        this.setRootTag(root);
        // Bit 0x1 is the only flag used; it makes hasPendingBindings true until the first
        // executeBindings clears it.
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
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables.
        return true;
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
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        FavoriteFragmentBindingImpl.sViewsWithIds.put(R.id.info_brak, 1);
        FavoriteFragmentBindingImpl.sViewsWithIds.put(R.id.listaUlubionych, 2);
        FavoriteFragmentBindingImpl.sViewsWithIds.put(R.id.fab, 3);
    }
}
