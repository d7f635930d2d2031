/*
 * Drives the payment settings screen from eleven LiveData values of its view model and sends five
 * kinds of tap to it. Each SLOT constant is both a local field id for updateLiveDataRegistration
 * and a bit position in mDirtyFlags, so a new value of one LiveData dirties only its own bit.
 * executeBindings takes and clears the flags and sets the constant click listeners only on a full
 * rebind. For each slot whose own bit, the view-model bit or the full bit is set, it then
 * re-registers that slot's LiveData and updates the views that depend on it. onClick maps the
 * ClickHandler source ids onto the view model's actions.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ClickHandler;
import app.util.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rallerix.blu.R;

import payment.settings.PaymentSettingsViewModel;

/**
 * Binds the payment settings: a spinner until the settings are loaded, then the cash-by-default
 * switch, the cards (or a text when there are none), the open-door code and the two amounts, each
 * row opening its own dialog, and the button that adds a card. Rows and buttons wait while their
 * request runs. Bits 0x1-0x400 are the eleven LiveData slots in the order of SLOT_* below, 0x800
 * is a new view model and 0x1000 a full rebind.
 */
public class FragmentPaymentSettingsBinding extends PaymentSettingsBinding implements ClickHandler.Listener {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the views at indexes 15 and 16 are looked up by id; the other indexes come from
        // binding tags, with 0 the root.
        sViewsWithIds.put(R.id.gotowkaTytul, 15);
        sViewsWithIds.put(R.id.gotowkaOpis, 16);
    }

    /**
     * A slot's bit is 1L << slot: SLOT_MIN_AMOUNT = 7 gives 0x80, and SLOT_ADD_CARD_READY = 10
     * gives 0x400. The values must stay unique and between 0 and 10, below 11, the count passed to
     * super.
     */
    private static final int SLOT_SETTINGS_MISSING = 0;
    private static final int SLOT_CARDS_EMPTY = 1;
    private static final int SLOT_DEFAULT_PAYMENT = 2;
    private static final int SLOT_CASH_DEFAULT_READY = 3;
    private static final int SLOT_DOOR_CODE_READY = 4;
    private static final int SLOT_DOOR_CODE = 5;
    private static final int SLOT_MIN_AMOUNT_READY = 6;
    private static final int SLOT_MIN_AMOUNT = 7;
    private static final int SLOT_MAX_AMOUNT_READY = 8;
    private static final int SLOT_MAX_AMOUNT = 9;
    private static final int SLOT_ADD_CARD_READY = 10;

    private final FrameLayout rootLayout;
    private final ProgressBar loadingIndicator;
    private final LinearLayout contentLayout;
    private final CheckBox cashDefaultCheck;
    private final LinearLayout doorCodeRow;
    private final LinearLayout minAmountRow;
    private final LinearLayout maxAmountRow;
    private final View.OnClickListener cashDefaultClickListener;
    private final View.OnClickListener doorCodeClickListener;
    private final View.OnClickListener minAmountClickListener;
    private final View.OnClickListener maxAmountClickListener;
    private final View.OnClickListener addCardClickListener;

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces that with 0x1000
     * before any pass.
     */
    private long mDirtyFlags = -1L;

    public FragmentPaymentSettingsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
    }

    private FragmentPaymentSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views go in the base constructor's parameter order, so the indexes jump about; the
        // id-only views at 15 and 16 keep their tags.
        super(bindingComponent, root, 11
            , (FloatingActionButton) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (LinearLayout) bindings[3]
            , (RecyclerView) bindings[6]
            , (TextView) bindings[9]
            , (TextView) bindings[11]
            , (TextView) bindings[5]
            , (TextView) bindings[13]
            , (LinearLayout) bindings[7]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loadingIndicator = (ProgressBar) bindings[1];
        this.loadingIndicator.setTag(null);
        this.contentLayout = (LinearLayout) bindings[2];
        this.contentLayout.setTag(null);
        this.headerContainer.setTag(null);
        this.cashDefaultCheck = (CheckBox) bindings[4];
        this.cashDefaultCheck.setTag(null);
        this.hintView.setTag(null);
        this.methodsList.setTag(null);
        this.footerContainer.setTag(null);
        this.doorCodeRow = (LinearLayout) bindings[8];
        this.doorCodeRow.setTag(null);
        this.labelView.setTag(null);
        this.minAmountRow = (LinearLayout) bindings[10];
        this.minAmountRow.setTag(null);
        this.valueView.setTag(null);
        this.maxAmountRow = (LinearLayout) bindings[12];
        this.maxAmountRow.setTag(null);
        this.footerView.setTag(null);
        this.addButton.setTag(null);
        setRootTag(root);
        // Source ids must match the cases in onClick.
        this.cashDefaultClickListener = new ClickHandler(this, 1);
        this.doorCodeClickListener = new ClickHandler(this, 2);
        this.minAmountClickListener = new ClickHandler(this, 3);
        this.maxAmountClickListener = new ClickHandler(this, 4);
        this.addCardClickListener = new ClickHandler(this, 5);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1000 lies in every dirty() mask, so this one bit re-reads all eleven slots and
            // resets the listeners.
            mDirtyFlags = 0x1000L;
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
            setViewModel((PaymentSettingsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(PaymentSettingsViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x800 is in every dirty() mask, so a new model re-registers all eleven LiveData. The
            // listeners are tested only against 0x1000, so they are left as they are.
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0, a new value of the LiveData itself, marks its slot dirty.
        if (fieldId != 0 || localFieldId > SLOT_ADD_CARD_READY) {
            return false;
        }
        synchronized(this) {
            // For slot 10 this sets 0x400; the check above keeps the shift inside the eleven slot
            // bits.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // A null view model drops the click.
        PaymentSettingsViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            return;
        }
        // An id outside 1 to 5 matches no case and does nothing.
        switch (sourceId) {
            case 1:
                // A tap on the header row toggles cash-by-default; this binding sets the check box
                // only from getDefaultPaymentEnabled.
                viewModel.onDefaultPaymentToggled();
                break;
            case 2:
                viewModel.emitOpenDoorCode();
                break;
            case 3:
                viewModel.emitMinAmount();
                break;
            case 4:
                viewModel.emitMaxAmount();
                break;
            case 5:
                viewModel.addCard();
                break;
        }
    }

    /**
     * Registers the slot's current LiveData, so a new view model moves the observation to its own
     * (null drops it), and returns it.
     */
    private <T> LiveData<T> observe(int slot, LiveData<T> liveData) {
        updateLiveDataRegistration(slot, liveData);
        return liveData;
    }

    /**
     * True when the slot, the view model or everything is dirty.
     */
    private static boolean dirty(long dirtyFlags, int slot) {
        // For SLOT_DOOR_CODE = 5 the mask is 0x1800 | 0x20 = 0x1820, so flags 0x20, 0x800 or
        // 0x1000 give true, and flags 0x40 give false.
        return (dirtyFlags & (0x1800L | 1L << slot)) != 0;
    }

    /**
     * A null LiveData, as passed when there is no view model, or a null value reads as false.
     */
    private static boolean isTrue(LiveData<Boolean> liveData) {
        return ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
    }

    /**
     * Null passes through, so the text view receives null when there is no model or no value yet.
     */
    private static String text(LiveData<String> liveData) {
        return liveData != null ? liveData.getValue() : null;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PaymentSettingsViewModel viewModel = this.viewModel;
        boolean hasModel = viewModel != null;

        // The listener objects never change, so a new view model does not reset them.
        if ((dirtyFlags & 0x1000L) != 0) {
            this.headerContainer.setOnClickListener(cashDefaultClickListener);
            this.doorCodeRow.setOnClickListener(doorCodeClickListener);
            this.minAmountRow.setOnClickListener(minAmountClickListener);
            this.maxAmountRow.setOnClickListener(maxAmountClickListener);
            this.addButton.setOnClickListener(addCardClickListener);
        }
        if (dirty(dirtyFlags, SLOT_SETTINGS_MISSING)) {
            LiveData<Boolean> settingsMissing = observe(SLOT_SETTINGS_MISSING, hasModel ? viewModel.getSettingsMissing() : null);
            // With no view model the settings count as missing, so the spinner shows.
            boolean missing = !hasModel || isTrue(settingsMissing);

            // When the settings load and the LiveData turns false, bit 0x1 alone reruns this step:
            // the spinner is hidden and the content shown, and the two views are always set
            // opposite.
            ViewBindings.setVisible(this.loadingIndicator, missing);
            ViewBindings.setVisible(this.contentLayout, !missing);
        }
        if (dirty(dirtyFlags, SLOT_CARDS_EMPTY)) {
            // A null model gives false here, so the hint is hidden and the header, the list and
            // the footer are shown.
            boolean cardsEmpty = isTrue(observe(SLOT_CARDS_EMPTY, hasModel ? viewModel.getCardsEmpty() : null));
            // When there are no cards, only the hint shows; the header, whose tap toggles
            // cash-by-default, the list and the footer are hidden together.
            ViewBindings.setVisible(this.hintView, cardsEmpty);
            ViewBindings.setVisible(this.headerContainer, !cardsEmpty);
            ViewBindings.setVisible(this.methodsList, !cardsEmpty);
            ViewBindings.setVisible(this.footerContainer, !cardsEmpty);
        }
        if (dirty(dirtyFlags, SLOT_DEFAULT_PAYMENT)) {
            // The check mark follows getDefaultPaymentEnabled; with no model it reads false and
            // the box is unchecked.
            CompoundButtonBindingAdapter.setChecked(this.cashDefaultCheck, isTrue(observe(SLOT_DEFAULT_PAYMENT, hasModel ? viewModel.getDefaultPaymentEnabled() : null)));
        }
        // The ready values are true while no request of theirs runs.
        if (dirty(dirtyFlags, SLOT_CASH_DEFAULT_READY)) {
            // With no model every ready value reads false, so the header, the three rows and the
            // add button are all set non-interactive.
            ViewBindings.setInteractive(this.headerContainer, isTrue(observe(SLOT_CASH_DEFAULT_READY, hasModel ? viewModel.getCashDefaultReady() : null)));
        }
        if (dirty(dirtyFlags, SLOT_DOOR_CODE_READY)) {
            ViewBindings.setInteractive(this.doorCodeRow, isTrue(observe(SLOT_DOOR_CODE_READY, hasModel ? viewModel.getOpenDoorCodeReady() : null)));
        }
        if (dirty(dirtyFlags, SLOT_DOOR_CODE)) {
            // The door code, minimum and maximum texts go to labelView, valueView and footerView,
            // each re-read only when its own slot, the model or everything is dirty.
            TextViewBindingAdapter.setText(this.labelView, text(observe(SLOT_DOOR_CODE, hasModel ? viewModel.getDoorCode() : null)));
        }
        if (dirty(dirtyFlags, SLOT_MIN_AMOUNT_READY)) {
            ViewBindings.setInteractive(this.minAmountRow, isTrue(observe(SLOT_MIN_AMOUNT_READY, hasModel ? viewModel.getMinAmountReady() : null)));
        }
        if (dirty(dirtyFlags, SLOT_MIN_AMOUNT)) {
            // Each amount text is a slot separate from its ready flag, so a text change leaves
            // interactivity untouched, and a change in interactivity leaves the text untouched.
            TextViewBindingAdapter.setText(this.valueView, text(observe(SLOT_MIN_AMOUNT, hasModel ? viewModel.getMinAmountText() : null)));
        }
        if (dirty(dirtyFlags, SLOT_MAX_AMOUNT_READY)) {
            ViewBindings.setInteractive(this.maxAmountRow, isTrue(observe(SLOT_MAX_AMOUNT_READY, hasModel ? viewModel.getMaxAmountReady() : null)));
        }
        if (dirty(dirtyFlags, SLOT_MAX_AMOUNT)) {
            TextViewBindingAdapter.setText(this.footerView, text(observe(SLOT_MAX_AMOUNT, hasModel ? viewModel.getMaxAmountText() : null)));
        }
        if (dirty(dirtyFlags, SLOT_ADD_CARD_READY)) {
            // The add button's ready value is the last slot, 10, whose bit 0x400 is the highest
            // LiveData bit.
            ViewBindings.setInteractive(this.addButton, isTrue(observe(SLOT_ADD_CARD_READY, hasModel ? viewModel.getAddCardReady() : null)));
        }
    }
}
