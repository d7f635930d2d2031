/*
 * Binds the estimate list screen. A presenter (EstimateListViewModel) supplies the order id, the
 * destination address, an empty flag and a waiting-time LiveData, and executeBindings copies them
 * into the title, address, empty view, list and progress bar. Setters and LiveData callbacks only
 * set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the lock and updates only the views tied to them. Taps on the title and address go through
 * ClickHandler ids 1 and 2 into onClick, which forwards them to the presenter.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ClickHandler;
import app.util.ViewBindings;
import com.rallerix.blu.R;
import com.rallerix.models.EstimateOrderAddressParams;
import com.rallerix.order.estimate.list.EstimateListViewModel;

public class EstimateOrderListBinding extends FragmentEstimateListBinding implements ClickHandler.Listener {

    /**
     * Maps the listaView id to slot 6 of the bindings array, the view handed to the superclass as
     * its LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout rootLayout;
    private final TextView titleView;
    private final TextView addressView;
    private final ProgressBar progressBar;
    private final View.OnClickListener fromClickListener;
    private final View.OnClickListener toClickListener;
    /**
     * Starts with every bit set, so hasPendingBindings is true until the constructor's invalidateAll
     * replaces the flags with 4.
     */
    private long mDirtyFlags = -1L;

    @SuppressWarnings("UnusedDeclaration")
    public EstimateOrderListBinding(final DataBindingComponent bindingComponent, final View root) {
        // mapBindings fills seven slots, 0 through 6, which the private constructor casts to the
        // individual views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private EstimateOrderListBinding(final DataBindingComponent bindingComponent, final View root,
            final Object[] bindings) {
        // One local field is declared because the waiting-time LiveData is observed in slot 0.
        super(bindingComponent, root, 1, (TextView) bindings[3], (RecyclerView) bindings[4], (LinearLayout) bindings[6]);
        this.emptyView.setTag(null);
        this.recyclerView.setTag(null);
        (this.rootLayout = (LinearLayout) bindings[0]).setTag(null);
        (this.titleView = (TextView) bindings[1]).setTag(null);
        (this.addressView = (TextView) bindings[2]).setTag(null);
        (this.progressBar = (ProgressBar) bindings[5]).setTag(null);
        this.setRootTag(root);
        this.fromClickListener = new ClickHandler(this, 1);
        this.toClickListener = new ClickHandler(this, 2);
        // Sets the full-rebind bit, so the first executeBindings fills every view and attaches the
        // click listeners.
        this.invalidateAll();
    }

    /**
     * Only fieldId 0 sets bit 0x1 (waiting time changed) and returns true. Any other id reports no
     * change and leaves the flags alone.
     */
    private boolean onChangeCount(final MutableLiveData<Integer> observable, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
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
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        boolean onChangeCount = false;
        switch (localFieldId) {
            case 0: {
                onChangeCount = this.onChangeCount((MutableLiveData<Integer>) object, fieldId);
                break;
            }
        }
        return onChangeCount;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        // Id 23 is the same one setPresenter passes to notifyPropertyChanged. Any other id returns
        // false.
        if (23 == variableId) {
            this.setPresenter((EstimateListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(final EstimateListViewModel presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // Bit 0x2 makes the next executeBindings reread the address params and the empty flag
            // as well as the waiting time.
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 0x4 alone already passes both the 0x6 and 0x7 checks in
            // executeBindings, so every step is redone and the dropped bits lose nothing.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public final void onClick(final int n, final View view) {
        switch (n) {
            // The pickup text (1) goes back to the order form and the destination text (2) to the
            // destination form.
            case 2: {
                final EstimateListViewModel presenter = this.presenter;
                if (presenter != null) {
                    presenter.postDismiss();
                }
                break;
            }
            case 1: {
                final EstimateListViewModel presenter2 = this.presenter;
                if (presenter2 != null) {
                    presenter2.postClose();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            // Clearing under the lock means a change that arrives while views are being updated
            // sets fresh bits for the next pass instead of being lost.
            this.mDirtyFlags = 0L;
        }
        final EstimateListViewModel presenter = this.presenter;
        boolean empty = false;
        String orderId = null;
        final long anyDirty = 0x7L & mDirtyFlags;
        String toAddressText;
        boolean listVisible;
        int progress;
        if (anyDirty != 0L) {
            // Only a new presenter or a full rebind rereads the address params. A waiting-time
            // change alone (bit 0x1) skips this, and the values from the else branch are never
            // applied, because the view updates below use the same 0x6 test.
            if ((mDirtyFlags & 0x6L) != 0x0L) {
                EstimateOrderAddressParams estimateOrderAddressParams;
                if (presenter != null) {
                    estimateOrderAddressParams = presenter.getEstimateOrderAddressParams();
                    empty = presenter.isEmpty();
                }
                else {
                    estimateOrderAddressParams = null;
                    empty = false;
                }
                if (estimateOrderAddressParams != null) {
                    toAddressText = estimateOrderAddressParams.getToAddressText();
                    orderId = estimateOrderAddressParams.getOrderId();
                }
                else {
                    orderId = null;
                    toAddressText = null;
                }
                // With no presenter, empty is false, so the list is shown and the empty view is
                // hidden.
                listVisible = !empty;
            }
            else {
                orderId = null;
                toAddressText = null;
                empty = false;
                listVisible = false;
            }
            LiveData waitingTime;
            if (presenter != null) {
                waitingTime = presenter.getWaitingTime();
            }
            else {
                waitingTime = null;
            }
            // Registering again on each pass moves the observer to the current presenter's
            // LiveData, or drops it when there is none, so later emissions reach onChangeCount.
            this.updateLiveDataRegistration(0, waitingTime);
            // safeUnbox turns a null LiveData or a null value into 0. Example: an emission of 5000
            // sets only bit 0x1, so this pass skips the text and visibility updates and just sets
            // the progress bar to 5000 of its 20000 maximum.
            progress = ViewDataBinding.safeUnbox(waitingTime != null ? (Integer) waitingTime.getValue() : null);
        }
        else {
            toAddressText = null;
            progress = 0;
            listVisible = false;
        }
        if ((mDirtyFlags & 0x6L) != 0x0L) {
            ViewBindings.setVisible(this.emptyView, empty);
            ViewBindings.setVisible(this.recyclerView, listVisible);
            TextViewBindingAdapter.setText(this.titleView, orderId);
            TextViewBindingAdapter.setText(this.addressView, toAddressText);
        }
        // The listeners and the progress maximum depend on no variable, so they are set only on a
        // full rebind.
        if ((mDirtyFlags & 0x4L) != 0x0L) {
            this.titleView.setOnClickListener(this.fromClickListener);
            this.addressView.setOnClickListener(this.toClickListener);
            this.progressBar.setMax(20000);
        }
        if (anyDirty != 0L) {
            this.progressBar.setProgress(progress);
        }
    }

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.listaView, 6);
    }
}
