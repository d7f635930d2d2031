/*
 * Wires the four views of the corporation choice layout into the base binding and binds nothing
 * itself. The constructor maps the views once, and the single pass it schedules only clears the
 * dirty flag. After that, only a further invalidateAll schedules another pass, since setting a
 * variable or changing a field never does.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.databinding.DataBindingComponent;

import com.rallerix.blu.R;

/**
 * Binding for R.layout.fragment_choose_corporation. The layout has no expressions: the fragment
 * fills the list and handles the buttons, so this only looks the views up by id.
 */
public class FragmentChooseCorporationBindingImpl extends FragmentChooseCorporationBinding {

    /**
     * Maps each view id to its index in the array that mapBindings returns. Index 0 is the root
     * layout, and indexes 1 to 4 must match the casts in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.listaKorporacji, 1);
        sViewsWithIds.put(R.id.brakKorporacji, 2);
        sViewsWithIds.put(R.id.wstecz_button, 3);
        sViewsWithIds.put(R.id.dalej_button, 4);
    }

    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public FragmentChooseCorporationBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private FragmentChooseCorporationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With zero observed fields, nothing is ever registered for onFieldChange to report.
        super(bindingComponent, root, 0
            , (ListView) bindings[1]
            , (View) bindings[2]
            , (Button) bindings[3]
            , (Button) bindings[4]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // hasPendingBindings stays true until the first executeBindings clears the flag.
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
        // Returning false means no field change can schedule a rebind.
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
