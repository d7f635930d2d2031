/*
 * Keeps a phone login form in step with a LoginPhoneViewModel through five LiveData sources: the
 * phone number, an error message and three flags for loading and sending. Setters and LiveData
 * change callbacks only set bits in mDirtyFlags under a lock and then ask for a rebind.
 * executeBindings later reads and clears those bits and touches only the views whose bits are set.
 * Text typed into phoneField flows back into the number LiveData through textListener, and
 * submitButton clicks go through a ClickHandler to onClick, which forwards them to the view model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputEditText;
import com.rallerix.blu.R;

import app.callback.ClickHandler;
import app.loginphone.LoginPhoneViewModel;
import app.util.ViewBindings;

/**
 * Binds the phone login form to LoginPhoneViewModel and sends submitButton clicks to its
 * onClick. Dirty bits: 0x1 phone number, 0x2 error message, 0x4
 * isNotLoading, 0x8 isLoading, 0x10 isNotSending, 0x20 viewModel, 0x40 full rebind.
 */
public class AuthFormBinding extends LoginPhoneBinding implements ClickHandler.Listener {

    /**
     * Maps views that have no binding expression to their slots in the bindings array by id:
     * toolbar to 5 and textView5 to 6.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.textView5, 6);
    }

    // Error message applied on the previous binding pass.
    private String oldErrorMessage;

    // Writes the typed phone number back to the view model.
    private InverseBindingListener textListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the field's current text; if there is no view model or its number LiveData is
            // null, the typed text is simply not stored.
            String text = TextViewBindingAdapter.getTextString(phoneField);
            LoginPhoneViewModel viewModelValue = mViewModel;
            if (viewModelValue != null) {
                MutableLiveData<String> viewModelNumber = viewModelValue.getPhoneNumber();
                if (viewModelNumber != null) {
                    viewModelNumber.setValue(text);
                }
            }
        }
    };
    /**
     * -1 sets every bit; the constructor then replaces this with 0x40 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    private final CoordinatorLayout mboundView0;
    /**
     * Click listener for submitButton; it is attached only on the full-rebind pass.
     */
    private final android.view.View.OnClickListener mCallback1;

    static {
    }

    @Override
    public void setViewModel(@Nullable LoginPhoneViewModel Variable) {
        // The field is assigned before bit 0x20 is set, so the pass that requestRebind schedules
        // reads the new model. Every field mask in executeBindings includes 0x20, so swapping
        // models re-reads and re-registers all five LiveData sources.
        this.mViewModel = Variable;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // Uses the same variable id, 23, that setVariable accepts for the view model.
        notifyPropertyChanged(23);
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 23 is recognised; any other id returns false and leaves the binding untouched.
        if (23 == variableId) {
            setViewModel((LoginPhoneViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the flags rather than ORing them in: 0x40 is part of every mask in
            // executeBindings, so this one bit refreshes all views and reattaches the listeners.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId
    ) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings: 0
        // number, 1 error, 2 isNotLoading, 3 isLoading, 4 isNotSending. An unknown slot returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelNumber((MutableLiveData<String>) object, fieldId);
            case 1 :
                return onChangeViewModelErrorMessage((LiveData<String>) object, fieldId);
            case 2 :
                return onChangeViewModelIsNotLoading((LiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelIsLoading((LiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelIsNotSending((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsNotSending(LiveData<Boolean> ViewModelIsNotSending, int fieldId) {
        // As in each onChange method here, only fieldId 0 sets the bit and returns true; any other
        // id returns false and sets nothing.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelErrorMessage(LiveData<String> ViewModelErrorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsLoading(LiveData<Boolean> ViewModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsNotLoading(LiveData<Boolean> ViewModelIsNotLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNumber(MutableLiveData<String> ViewModelNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the same lock the setters use, so a change that
        // arrives while this pass runs sets a fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoginPhoneViewModel viewModelValue = mViewModel;
        String phoneNumber = null;
        String errorMessage = null;
        boolean isLoading = false;
        boolean isNotSending = false;
        boolean isNotLoading = false;

        // 0x7f is all seven bits; when none is set, no LiveData is read and no view below changes.
        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x61 is the number bit (0x1), the view model bit (0x20) and the full rebind bit
            // (0x40). For example, setViewModel alone leaves flags 0x20, and 0x20 & 0x61 is
            // non-zero, so the number is re-read.
            if ((dirtyFlags & 0x61L) != 0) {
                MutableLiveData<String> viewModelNumber = null;
                if (viewModelValue != null) {
                    viewModelNumber = viewModelValue.getPhoneNumber();
                }
                // Ties slot 0 to the current LiveData so that its later changes reach
                // onFieldChange as localFieldId 0. With no view model, phoneNumber stays null.
                updateLiveDataRegistration(0, viewModelNumber);
                if (viewModelNumber != null) {
                    phoneNumber = viewModelNumber.getValue();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                LiveData<String> viewModelErrorMessage = null;
                if (viewModelValue != null) {
                    viewModelErrorMessage = viewModelValue.getErrorMessage();
                }
                updateLiveDataRegistration(1, viewModelErrorMessage);
                if (viewModelErrorMessage != null) {
                    errorMessage = viewModelErrorMessage.getValue();
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                LiveData<Boolean> viewModelIsNotLoading = null;
                if (viewModelValue != null) {
                    viewModelIsNotLoading = viewModelValue.isNotLoading();
                }
                updateLiveDataRegistration(2, viewModelIsNotLoading);
                // safeUnbox turns a missing LiveData or a null value into false; isLoading and
                // isNotSending are read the same way.
                isNotLoading = ViewDataBinding.safeUnbox(viewModelIsNotLoading != null ? viewModelIsNotLoading.getValue() : null);
            }
            if ((dirtyFlags & 0x68L) != 0) {
                LiveData<Boolean> viewModelIsLoading = null;
                if (viewModelValue != null) {
                    viewModelIsLoading = viewModelValue.isLoading();
                }
                updateLiveDataRegistration(3, viewModelIsLoading);
                isLoading = ViewDataBinding.safeUnbox(viewModelIsLoading != null ? viewModelIsLoading.getValue() : null);
            }
            if ((dirtyFlags & 0x70L) != 0) {
                LiveData<Boolean> viewModelIsNotSending = null;
                if (viewModelValue != null) {
                    viewModelIsNotSending = viewModelValue.isNotSending();
                }
                updateLiveDataRegistration(4, viewModelIsNotSending);
                isNotSending = ViewDataBinding.safeUnbox(viewModelIsNotSending != null ? viewModelIsNotSending.getValue() : null);
            }
        }

        if ((dirtyFlags & 0x70L) != 0) {
            // Runs when isNotSending changes, when the model changes or on a full rebind (0x70 =
            // 0x10 | 0x20 | 0x40). A missing flag passes false.
            ViewBindings.setInteractive(this.submitButton, isNotSending);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // The click listener and text watcher are attached only on the 0x40 pass, so they are
            // set once after invalidateAll and not on every change.
            this.submitButton.setOnClickListener(mCallback1);
            TextViewBindingAdapter.setTextWatcher(this.phoneField, null, null, null, textListener);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // TextViewBindingAdapter.setText leaves the field alone when its text already matches,
            // so the value textListener just wrote back does not trigger another edit.
            TextViewBindingAdapter.setText(this.phoneField, phoneNumber);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // setErrorIfChanged receives both the previous message and the new one.
            ViewBindings.setErrorIfChanged(this.phoneField, this.oldErrorMessage, errorMessage);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // isLoading and isNotLoading are separate LiveData values with separate bits, so
            // loadingIndicator and formLayout update independently of each other.
            ViewBindings.setVisible(this.loadingIndicator, isLoading);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            ViewBindings.setVisible(this.formLayout, isNotLoading);
        }
        // Stored after setErrorIfChanged so the next pass can pass this value as the previous message.
        if ((dirtyFlags & 0x62L) != 0) {
            this.oldErrorMessage = errorMessage;
        }
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // The model is read once into a local, so a setViewModel call cannot swap it between the
        // null check and the call. sourceId is ignored, so every click routed here reaches the
        // model's onClick.
        LoginPhoneViewModel viewModelJava = mViewModel;
        if (viewModelJava != null) {
            viewModelJava.onClick();
        }
    }

    public AuthFormBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 7 views: slots 0 to 4 come from tagged views, and sViewsWithIds
        // adds the toolbar and textView5 at 5 and 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private AuthFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of LiveData slots that onFieldChange handles.
        super(bindingComponent, root, 5
            , (Button) bindings[4]
            , (TextInputEditText) bindings[3]
            , (ProgressBar) bindings[1]
            , (LinearLayout) bindings[2]
            , (TextView) bindings[6]
            , (Toolbar) bindings[5]
            );
        this.submitButton.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.phoneField.setTag(null);
        this.loadingIndicator.setTag(null);
        this.formLayout.setTag(null);
        setRootTag(root);
        // Id 1 is the value that arrives as sourceId in onClick.
        this.mCallback1 = new ClickHandler(this, 1);
        // Requests the first full pass; hasPendingBindings returns true until that pass runs.
        invalidateAll();
    }
}
