package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.callback.ClickHandler;
import app.util.ViewBindings;
import com.rallerix.order.confirm.ConfirmOrderViewModel;

/**
 * Binds the order confirmation: the text to confirm, the countdown bar of the confirmation window
 * and the two buttons that create the order, the second one "on time". Dirty bits: 0x1
 * loading, 0x2 countdownMillis, 0x4 viewModel, 0x8 full rebind.
 */
public class FragmentConfirmOrderBindingImpl extends FragmentConfirmOrderBinding implements ClickHandler.Listener {

    private final LinearLayout rootLayout;
    private final TextView confirmationText;
    private final ProgressBar countdownBar;
    private final Button onTimeButton;
    private final View.OnClickListener confirmClickListener;
    private final View.OnClickListener onTimeClickListener;

    private long mDirtyFlags = -1L;

    public FragmentConfirmOrderBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private FragmentConfirmOrderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed fields: slot 0 is loading and slot 1 countdownMillis.
        super(bindingComponent, root, 2
            , (Button) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.confirmationText = (TextView) bindings[1];
        this.confirmationText.setTag(null);
        this.countdownBar = (ProgressBar) bindings[2];
        this.countdownBar.setTag(null);
        this.confirmButton.setTag(null);
        this.onTimeButton = (Button) bindings[4];
        this.onTimeButton.setTag(null);
        setRootTag(root);
        // Source id 1 orders now, 2 orders on time.
        this.confirmClickListener = new ClickHandler(this, 1);
        this.onTimeClickListener = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            setViewModel((ConfirmOrderViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ConfirmOrderViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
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
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // A null view model drops the click.
        ConfirmOrderViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.createOrder(sourceId == 2);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ConfirmOrderViewModel viewModel = this.viewModel;
        boolean idle = false;
        int countdown = 0;
        String confirmation = null;
        String onTimeText = null;
        boolean onTimeVisible = false;
        if ((dirtyFlags & 0xdL) != 0) {
            LiveData<Boolean> loading = viewModel != null ? viewModel.getLoading() : null;
            updateLiveDataRegistration(0, loading);
            // loading is false while the order is being sent, so both buttons wait for it.
            idle = ViewDataBinding.safeUnbox(loading != null ? loading.getValue() : null);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            LiveData<Integer> countdownMillis = viewModel != null ? viewModel.getCountdownMillis() : null;
            updateLiveDataRegistration(1, countdownMillis);
            // The remaining milliseconds of the 10000 ms window.
            countdown = ViewDataBinding.safeUnbox(countdownMillis != null ? countdownMillis.getValue() : null);
        }
        // The texts and the on-time flag are plain values, read again only for a new view model.
        if ((dirtyFlags & 0xcL) != 0 && viewModel != null) {
            confirmation = viewModel.getConfirmationText();
            onTimeText = viewModel.getOnTimeButtonText();
            onTimeVisible = viewModel.isOnTimeButtonVisible();
        }

        if ((dirtyFlags & 0x8L) != 0) {
            this.confirmButton.setOnClickListener(confirmClickListener);
            this.onTimeButton.setOnClickListener(onTimeClickListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.confirmationText, confirmation);
            TextViewBindingAdapter.setText(this.onTimeButton, onTimeText);
            ViewBindings.setVisible(this.onTimeButton, onTimeVisible);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ViewBindings.setInteractive(this.confirmButton, idle);
            ViewBindings.setInteractive(this.onTimeButton, idle);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.countdownBar.setProgress(countdown);
        }
    }
}
