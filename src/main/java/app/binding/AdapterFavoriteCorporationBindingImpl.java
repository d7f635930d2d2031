/*
 * Creates the favorite-corporation row binding from an inflated LinearLayout. mapBindings fills a
 * four-slot array whose slot 0 is the root and whose slots 1 to 3 come from the id map. Those
 * three views are passed to the AdapterFavoriteCorporationBinding constructor. The dirty flag only
 * tracks whether the single empty pass is still pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.rallerix.blu.R;

/**
 * Binding for R.layout.adapter_favorite_corporation. The layout has no expressions: the adapter
 * fills the views itself, so this only looks them up by id.

 */
public class AdapterFavoriteCorporationBindingImpl extends AdapterFavoriteCorporationBinding {

    /**
     * nazwa and nowe go to slots 1 and 2, and ulubiona to slot 3. Slot numbers must stay below the
     * array size of 4 passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nazwa, 1);
        sViewsWithIds.put(R.id.nowe, 2);
        sViewsWithIds.put(R.id.ulubiona, 3);
    }

    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public AdapterFavoriteCorporationBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private AdapterFavoriteCorporationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The super constructor fixes the cast order: two TextViews, then an ImageView. Swapping
        // ids in the map would throw ClassCastException here.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (ImageView) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
        // Nothing is bound, so a pass only clears the flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
