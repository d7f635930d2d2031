/*
 * Drives the main screen from a MainViewModel. The address LiveData sets titleText and picks
 * between menuGrid and emptyText, two Boolean LiveData toggle card and current-order views, and a
 * plain showCall getter toggles mboundView8 and settingsButton. LiveData callbacks and
 * setViewModel only set bits in mDirtyFlags and request a rebind; executeBindings later reads and
 * clears those bits, rereads just the affected values, re-registers observers and updates the
 * views each bit covers. Click listeners are attached once, on the full invalidate, and look up
 * the model only when a click arrives.
 */
package app.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.callback.ClickHandler;
import com.rallerix.blu.R;
import app.main.MainViewModel;
import app.util.ViewBindings;

/**
 * Binds MainFragmentBinding's views to a MainViewModel. It observes three LiveData fields (local
 * ids 0 hasCurrentOrders, 1 hasDefaultCard, 2 addressText), and all seven click listeners route
 * back through this class.
 */
public class MainFragmentBindingImpl extends MainFragmentBinding implements ClickHandler.Listener {

    /**
     * Only image (slot 13) and szybkiPrzejazd (slot 14) are located through this id table. The
     * other slots are filled by mapBindings without it.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image, 13);
        sViewsWithIds.put(R.id.szybkiPrzejazd, 14);
    }
    // dirty bits: 0x1 hasCurrentOrders, 0x2 hasDefaultCard, 0x4 address text, 0x8 viewModel,
    // 0x10 everything
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * Click target for source id 1; its visibility follows hasDefaultCard.
     */
    private final android.widget.TextView mboundView1;
    /**
     * Visibility follows hasCurrentOrders, together with mboundView11.
     */
    private final android.view.View mboundView10;
    private final android.widget.LinearLayout mboundView11;
    /**
     * Click target for source id 7, which calls openCurrentOrders.
     */
    private final android.widget.Button mboundView12;
    /**
     * Click target for source id 2, which calls openSearch. It has no visibility binding.
     */
    private final com.google.android.material.floatingactionbutton.FloatingActionButton mboundView2;
    /**
     * Visibility follows showCall, paired with settingsButton.
     */
    private final android.view.View mboundView8;
    /**
     * Click target for source id 6, which calls confirmOrder.
     */
    private final android.widget.Button mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Each listener's name carries the same number as the source id given to its ClickHandler,
     * which is the value onClick switches on.
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback6;

    public MainFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Fifteen slots, indices 0 to 14, covering every bound view, including the two found by
        // id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }
    private MainFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class sizes its observer storage from this count of 3, so registration slots 0
        // to 2 used in executeBindings must fit within it.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[6]
            , (android.widget.GridLayout) bindings[5]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.Button) bindings[7]
            );
        // Tags are cleared on every bound view except those at slots 13 and 14.
        this.titleText.setTag(null);
        this.menuGrid.setTag(null);
        this.addButton.setTag(null);
        this.emptyText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.view.View) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.Button) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView2 = (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.Button) bindings[9];
        this.mboundView9.setTag(null);
        this.settingsButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new ClickHandler(this, 4);
        // Listeners are built once here and reused. executeBindings attaches them only when bit
        // 0x10 is set.
        mCallback2 = new ClickHandler(this, 2);
        mCallback7 = new ClickHandler(this, 7);
        mCallback5 = new ClickHandler(this, 5);
        mCallback3 = new ClickHandler(this, 3);
        mCallback1 = new ClickHandler(this, 1);
        mCallback6 = new ClickHandler(this, 6);
        // Called last, after every field is assigned, so the first bind runs every branch,
        // including listener wiring.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x10 alone is enough, because each apply mask below includes it.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Also true for the initial -1, before the constructor's invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A true result makes the base class request a rebind; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHasCurrentOrders((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelHasDefaultCard((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelAddressText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * The LiveData passed in is ignored and only bit 0x1 is set; the value itself is reread in
     * executeBindings. The other two handlers follow the same pattern.
     */
    private boolean onChangeViewModelHasCurrentOrders(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelHasCurrentOrders, int fieldId) {
        // Only fieldId 0 is handled; any other id leaves the flags untouched and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasDefaultCard(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelHasDefaultCard, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAddressText(androidx.lifecycle.LiveData<java.lang.String> ViewModelAddressText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only property id 23 is accepted; any other id returns false without touching the model.
        if (23 == variableId) {
            setViewModel((MainViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(MainViewModel ViewModel) {
        // Assigned before the dirty bit, so the next executeBindings reads this model. A null
        // model makes every bound value false or null.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy-and-clear under the lock: a LiveData change that lands mid-bind sets new bits
            // and leads to another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MainViewModel viewModel = mViewModel;
        java.lang.String viewModelAddressTextGetValue = null;
        boolean viewModelHasCurrentOrdersValue;
        boolean viewModelHasDefaultCardValue;
        boolean viewModelAddressTextNull;
        boolean viewModelAddressTextNotNull;
        boolean viewModelShowCall;

        // Example: a change only to addressText leaves flags at 0x4, so of the four masks only
        // 0x1c matches. hasCurrentOrders, hasDefaultCard and showCall are then neither read nor
        // applied.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 is hasCurrentOrders 0x1 | viewModel 0x8 | everything 0x10; 0x1a, 0x1c and 0x18
            // follow the same pattern.
            if ((dirtyFlags & 0x19L) != 0) {
                // read viewModel.hasCurrentOrders
                androidx.lifecycle.LiveData<java.lang.Boolean> viewModelHasCurrentOrders;
                if (viewModel != null) {
                    viewModelHasCurrentOrders = viewModel.getHasCurrentOrders();
                } else {
                    viewModelHasCurrentOrders = null;
                }
                // Re-registers slot 0 on whatever LiveData the current model returns; a null model
                // removes the registration.
                updateLiveDataRegistration(0, viewModelHasCurrentOrders);
                // safeUnbox maps a null LiveData or a null value to false, so setVisible then gets
                // false for mboundView10 and mboundView11.
                viewModelHasCurrentOrdersValue = ViewDataBinding.safeUnbox(viewModelHasCurrentOrders != null ? viewModelHasCurrentOrders.getValue() : null);
            } else {
                viewModelHasCurrentOrdersValue = false;
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                // read viewModel.hasDefaultCard
                androidx.lifecycle.LiveData<java.lang.Boolean> viewModelHasDefaultCard;
                if (viewModel != null) {
                    viewModelHasDefaultCard = viewModel.getHasDefaultCard();
                } else {
                    viewModelHasDefaultCard = null;
                }
                // Slot 1 is re-registered here for the same reason as slot 0 above.
                updateLiveDataRegistration(1, viewModelHasDefaultCard);
                viewModelHasDefaultCardValue = ViewDataBinding.safeUnbox(viewModelHasDefaultCard != null ? viewModelHasDefaultCard.getValue() : null);
            } else {
                viewModelHasDefaultCardValue = false;
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                // read viewModel.addressText
                androidx.lifecycle.LiveData<java.lang.String> viewModelAddressText;
                if (viewModel != null) {
                    viewModelAddressText = viewModel.getAddressText();
                } else {
                    viewModelAddressText = null;
                }
                // Slot 2 is re-registered before reading, so later address changes reach
                // onChangeViewModelAddressText.
                updateLiveDataRegistration(2, viewModelAddressText);
                // With a null model or value the text stays null; menuGrid is then hidden and
                // emptyText shown.
                if (viewModelAddressText != null) {
                    viewModelAddressTextGetValue = viewModelAddressText.getValue();
                }
                // Exactly one of these is true whenever this branch runs, so only one of
                // menuGrid and emptyText is visible.
                viewModelAddressTextNotNull = viewModelAddressTextGetValue != null;
                viewModelAddressTextNull = viewModelAddressTextGetValue == null;
            } else {
                viewModelAddressTextNotNull = false;
                viewModelAddressTextNull = false;
            }
            // showCall is a plain getter with no observer, so it is reread only when the
            // model is set or everything is invalidated.
            if ((dirtyFlags & 0x18L) != 0 && viewModel != null) {
                viewModelShowCall = viewModel.getShowCall();
            } else {
                // Also reached with a null model. In that case false goes to setVisible for
                // mboundView8 and settingsButton.
                viewModelShowCall = false;
            }
        } else {
            viewModelAddressTextGetValue = null;
            viewModelAddressTextNull = false;
            viewModelHasCurrentOrdersValue = false;
            viewModelShowCall = false;
            viewModelAddressTextNotNull = false;
            viewModelHasDefaultCardValue = false;
        }
        // Text is set before the visibility pair. titleText receives null when no address value is
        // available.
        if ((dirtyFlags & 0x1cL) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelAddressTextGetValue);
            ViewBindings.setVisible(this.menuGrid, viewModelAddressTextNotNull);
            ViewBindings.setVisible(this.emptyText, viewModelAddressTextNull);
        }
        // Only a full invalidate attaches listeners, so setViewModel (0x8) swaps the model without
        // re-attaching them.
        if ((dirtyFlags & 0x10L) != 0) {
            this.menuGrid.setOnClickListener(mCallback4);
            this.addButton.setOnClickListener(mCallback3);
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView12.setOnClickListener(mCallback7);
            this.mboundView2.setOnClickListener(mCallback2);
            this.mboundView9.setOnClickListener(mCallback6);
            this.settingsButton.setOnClickListener(mCallback5);
        }
        // Example: setViewModel sets 0x8, which matches 0x1a, 0x19, 0x1c and 0x18 but not 0x10, so
        // every value-driven view is refreshed while the listeners stay as they were.
        if ((dirtyFlags & 0x1aL) != 0) {
            ViewBindings.setVisible(this.mboundView1, viewModelHasDefaultCardValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            ViewBindings.setVisible(this.mboundView10, viewModelHasCurrentOrdersValue);
            ViewBindings.setVisible(this.mboundView11, viewModelHasCurrentOrdersValue);
        }
        // showCall has no observer, so a change to it is only shown after a new model is set or
        // everything is invalidated.
        if ((dirtyFlags & 0x18L) != 0) {
            ViewBindings.setVisible(this.mboundView8, viewModelShowCall);
            ViewBindings.setVisible(this.settingsButton, viewModelShowCall);
        }
    }

    /**
     * Maps source ids to views: 1 mboundView1, 2 mboundView2, 3 addButton, 4 menuGrid, 5
     * settingsButton, 6 mboundView9, 7 mboundView12.
     */
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids 1 to 7 are those given to the ClickHandler instances in the constructor.
        // mViewModel is read at click time, so a click with no model set does nothing.
        switch(sourceId) {
            // From mboundView1, whose visibility follows hasDefaultCard.
            case 1: {
                // localize variables for thread safety
                MainViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.openPaymentSettings();
                }
                break;
            }
            // From the mboundView2 floating action button.
            case 2: {
                // localize variables for thread safety
                MainViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.openSearch();
                }
                break;
            }
            // From addButton.
            case 3: {
                // localize variables for thread safety
                MainViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.loadFavoriteAddresses();
                }
                break;
            }
            // Cases 4 and 6 both call confirmOrder, from menuGrid and mboundView9.
            case 4: {
                // localize variables for thread safety
                MainViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.confirmOrder();
                }
                break;
            }
            // From settingsButton, whose visibility follows showCall.
            case 5: {
                // localize variables for thread safety
                MainViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.loadPhoneNumber();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                MainViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.confirmOrder();
                }
                break;
            }
            // From mboundView12, whose click listener is set in the 0x10 block.
            case 7: {
                // localize variables for thread safety
                MainViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.openCurrentOrders();
                }
                break;
            }
            // Any other source id is ignored.
            default:
                break;
        }
    }
}
