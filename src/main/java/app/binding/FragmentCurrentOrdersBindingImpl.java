/*
 * Keeps the current orders screen in step with two LiveData flags of its view model and forwards
 * the map button to postDismiss. A new value or a new view model sets a dirty bit. executeBindings
 * takes and clears the bits under the lock, then re-reads only a LiveData whose own bit, the
 * view-model bit or the full-rebind bit is set. It re-registers that LiveData so the observation
 * follows the current view model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ClickHandler;
import app.util.ViewBindings;
import com.rallerix.blu.R;

import current.order.CurrentOrdersViewModel;

/**
 * Binds the current orders screen: a spinner until the orders are known, a text when there are
 * none, and the button that posts dismiss to open the map of the orders. Dirty bits: 0x1 isNull,
 * 0x2 isEmpty, 0x4 viewModel, 0x8 full rebind.
 */
public class FragmentCurrentOrdersBindingImpl extends FragmentCurrentOrdersBinding implements ClickHandler.Listener {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the list needs an id lookup; indexes 1 to 3 come from the layout's binding tags,
        // and 0 is the root.
        sViewsWithIds.put(R.id.listaZlecen, 4);
    }

    private final LinearLayout rootLayout;
    private final ProgressBar loadingIndicator;
    private final TextView emptyText;
    private final Button mapButton;
    private final View.OnClickListener mapClickListener;

    private long mDirtyFlags = -1L;

    public FragmentCurrentOrdersBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private FragmentCurrentOrdersBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed fields: slot 0 is isNull and slot 1 isEmpty.
        super(bindingComponent, root, 2
            , (RecyclerView) bindings[4]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loadingIndicator = (ProgressBar) bindings[1];
        this.loadingIndicator.setTag(null);
        this.emptyText = (TextView) bindings[2];
        this.emptyText.setTag(null);
        this.mapButton = (Button) bindings[3];
        this.mapButton.setTag(null);
        setRootTag(root);
        // onClick does not read the source id.
        this.mapClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is in both read masks, so every value is read again and the listener is set.
            mDirtyFlags = 0x8L;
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
            // 0x4 also falls in both masks, so a new model re-registers both LiveData slots.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0, a new value of the LiveData itself, marks its slot dirty.
        if (fieldId != 0 || localFieldId > 1) {
            return false;
        }
        synchronized(this) {
            // Slot 0 sets 0x1 and slot 1 sets 0x2.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        CurrentOrdersViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.postDismiss();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing in one locked step means a change that arrives during the pass sets
        // a fresh bit and requests another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CurrentOrdersViewModel viewModel = this.viewModel;
        boolean isNull = false;
        boolean isEmpty = false;
        // 0xd is 0x1|0x4|0x8. When only isEmpty changes, the flags are 0x2, so this test fails and
        // isNull stays false; the spinner is not touched, because its visibility call below uses
        // the same mask.
        if ((dirtyFlags & 0xdL) != 0) {
            LiveData<Boolean> viewModelIsNull = viewModel != null ? viewModel.isNull() : null;
            updateLiveDataRegistration(0, viewModelIsNull);
            // safeUnbox turns a null model, a null LiveData or a null value into false.
            isNull = ViewDataBinding.safeUnbox(viewModelIsNull != null ? viewModelIsNull.getValue() : null);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            LiveData<Boolean> viewModelIsEmpty = viewModel != null ? viewModel.isEmpty() : null;
            updateLiveDataRegistration(1, viewModelIsEmpty);
            isEmpty = ViewDataBinding.safeUnbox(viewModelIsEmpty != null ? viewModelIsEmpty.getValue() : null);
        }

        if ((dirtyFlags & 0x8L) != 0) {
            // The listener never changes, so it is set only on a full rebind.
            this.mapButton.setOnClickListener(mapClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ViewBindings.setVisible(this.loadingIndicator, isNull);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            ViewBindings.setVisible(this.emptyText, isEmpty);
        }
    }
}
