/*
 * Keeps the choose-location screen in step with a view model. Its title and subtitle LiveData are
 * observed through two local field slots. A change to either, a new view model or a full
 * invalidation each sets a dirty bit. executeBindings clears the bits under the lock, re-registers
 * and rereads only the LiveData whose bits are set, and updates the matching views. Taps reach
 * locate or save on whichever view model is set at click time.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.callback.ClickHandler;
import app.util.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rallerix.blu.R;
import com.rallerix.preference.favorite.choose.ChooseLocationViewModel;

/**
 * Binds the view model's title and subtitle LiveData to the name and address texts, and routes two
 * clicks: the button to dismiss (find my location) and the address row to save.
 */
public class FragmentChooseLocationBindingImpl extends FragmentChooseLocationBinding implements ClickHandler.Listener {

    // views
    private final LinearLayout root;
    private final LinearLayout saveLayout;
    private final FloatingActionButton favoriteButton;
    private final TextView addressText;
    private final TextView nameText;
    /**
     * Maps R.id.image to slot 5, which becomes backgroundImage in the base class. Slots 0 to 4 are
     * taken by index in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.image, 5);
    }
    // listeners
    private final View.OnClickListener mCallback33;
    private final View.OnClickListener mCallback34;

    public FragmentChooseLocationBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private FragmentChooseLocationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: slot 0 observes the title LiveData and slot 1 the subtitle, matching
        // the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[5]
            );

        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        this.favoriteButton = (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[1];
        this.favoriteButton.setTag(null);
        this.saveLayout = (android.widget.LinearLayout) bindings[2];
        this.saveLayout.setTag(null);
        this.addressText = (android.widget.TextView) bindings[4];
        this.addressText.setTag(null);
        this.nameText = (android.widget.TextView) bindings[3];
        this.nameText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback33 = new ClickHandler(this, 1);
        // These ids match the cases in onClick: 1 for the handler later set on favoriteButton, and
        // 2 for the one set on saveLayout, which lead to locate and save.
        mCallback34 = new ClickHandler(this, 2);
        // The field initializer runs before this body, so invalidateAll's 0x8 replaces the all-ones
        // start value.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bits are title value 0x1, subtitle value 0x2, view model 0x4, and 0x8 for a full
            // rebind.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Only the two LiveData slots are handled, and any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onNameChanged((LiveData<String>) variable, fieldId);
            case 1 :
                return onAddressChanged((LiveData<String>) variable, fieldId);
        }
        return false;
    }

    private boolean onNameChanged(LiveData<String> ChooseLocationViewModelTitle, int fieldId) {
        // Only fieldId 0 sets bit 0x1. Any other id leaves the flags untouched and returns false,
        // and the subtitle slot follows the same rule with bit 0x2.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
            return true;
        }
        return false;
    }

    private boolean onAddressChanged(LiveData<String> ChooseLocationViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 23 is the id setViewModel reports. Anything else returns false without side effects.
        if (23 == variableId) {
            setViewModel((ChooseLocationViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ChooseLocationViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // A new model sets a bit that falls in both LiveData masks, so both are rebound to the
            // new model.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg0) {
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                ChooseLocationViewModel viewModel = this.viewModel;
                // The field is copied before the null check so a concurrent setViewModel cannot
                // clear it between check and call. With no model the tap is ignored.
                if (viewModel != null) {
                    viewModel.locate();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                ChooseLocationViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.save();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChooseLocationViewModel viewModel = this.viewModel;
        // address != null
        boolean hasAddress = false;
        String viewModelSubtitleGetValue = null;
        String viewModelTitleGetValue;

        // Mask 0xf covers all four bits. 0xd is title, model and full rebind, and 0xe is subtitle,
        // model and full rebind. Example: when only the subtitle emits, dirtyFlags is 0x2, so the
        // title branch is skipped, the address views update and the listeners are not reattached.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                LiveData<String> viewModelTitle;
                if (viewModel != null) {
                    viewModelTitle = viewModel.getTitle();
                } else {
                    viewModelTitle = null;
                }
                // Registering on each pass moves the observer from an old view model's LiveData to
                // the current one. With no model, null is passed for the slot.
                updateLiveDataRegistration(0, viewModelTitle);
                if (viewModelTitle != null) {
                    viewModelTitleGetValue = viewModelTitle.getValue();
                } else {
                    viewModelTitleGetValue = null;
                }
            } else {
                viewModelTitleGetValue = null;
            }
            if ((dirtyFlags & 0xeL) != 0) {
                LiveData<String> viewModelSubtitle;
                if (viewModel != null) {
                    viewModelSubtitle = viewModel.getSubtitle();
                } else {
                    viewModelSubtitle = null;
                }
                updateLiveDataRegistration(1, viewModelSubtitle);
                if (viewModelSubtitle != null) {
                    viewModelSubtitleGetValue = viewModelSubtitle.getValue();
                }
                // hasAddress tests only for null, so an empty subtitle still counts. Example: ""
                // makes hasAddress true, and null makes it false.
                if (viewModelSubtitleGetValue != null) {
                    hasAddress = true;
                }
            }
        } else {
            viewModelTitleGetValue = null;
        }

        if ((dirtyFlags & 0x8L) != 0) {
            // Listeners are attached only on a full rebind (bit 0x8).
            this.favoriteButton.setOnClickListener(mCallback33);
            this.saveLayout.setOnClickListener(mCallback34);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // The save row's interactive state and the address text's visibility both follow
            // hasAddress.
            ViewBindings.setInteractive(this.saveLayout, hasAddress);
            TextViewBindingAdapter.setText(this.addressText, viewModelSubtitleGetValue);
            ViewBindings.setVisible(this.addressText, hasAddress);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.nameText, viewModelTitleGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
