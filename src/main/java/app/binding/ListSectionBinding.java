/*
 * Shows either emptyText or orderList, chosen by a single boolean, empty. setEmpty records the
 * value, marks bit 0x1 and requests a rebind. executeBindings then reads and clears the flags and
 * sets both views' visibility from that one value. Nothing is observed, so onFieldChange never
 * reports a change.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewBindings;

/**
 * Switches between the empty text and the order list based on empty. Dirty bits: 0x1
 * empty, 0x2 full rebind.
 */
public class ListSectionBinding extends HistoricalOrderBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * -1 sets every bit; the constructor then replaces this with 0x2 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    private final LinearLayout mboundView0;

    @Override
    public void setEmpty(boolean Variable) {
        this.empty = Variable;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 6 is handled; every other id returns false.
        if (6 == variableId) {
            setEmpty((boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId
    ) {
        // The local field count is 0, so no observable is ever registered and nothing arrives here
        // to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean emptyValue = empty;
        boolean notEmpty = false;

        // 0x3 covers both a new empty value (0x1) and a full rebind (0x2). For example,
        // setEmpty(true) passes true for emptyText and false for orderList.
        if ((dirtyFlags & 0x3L) != 0) {
            notEmpty = !emptyValue;
        }

        // Exactly one of the two views is visible: emptyText while empty, orderList
        // otherwise.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindings.setVisible(this.emptyText, emptyValue);
            ViewBindings.setVisible(this.orderList, notEmpty);
        }
    }

    public ListSectionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views are collected by tag: the root LinearLayout at 0, emptyText at 1 and
        // orderList at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ListSectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (RecyclerView) bindings[2]
            );
        this.emptyText.setTag(null);
        this.orderList.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a full pass, so both views get their visibility set even before setEmpty is
        // ever called.
        invalidateAll();
    }
}
