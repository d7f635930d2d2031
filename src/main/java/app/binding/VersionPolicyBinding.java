/*
 * Provides the concrete binding for the about layout, which has no data to bind. The constructor
 * finds the views and requests one pass, and executeBindings only clears the dirty flag. The
 * button and the text view found by id become the inherited backButton and titleText.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.rallerix.blu.R;

public class VersionPolicyBinding extends AboutFragmentBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Looks up two views by id: R.id.wersja fills slot 1 and R.id.politykaPrywatnosci fills
        // slot 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.wersja, 1);
        sViewsWithIds.put(R.id.politykaPrywatnosci, 2);
    }

    private long mDirtyFlags = -1L;

    private final LinearLayout mboundView0;

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are pending updates.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only bit; it keeps hasPendingBindings true until executeBindings clears
            // it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId
    ) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    public VersionPolicyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private VersionPolicyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 (the Button) becomes backButton and slot 1 (the TextView) becomes titleText; the
        // local field count is 0 because nothing is observed.
        super(bindingComponent, root, 0
            , (Button) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
