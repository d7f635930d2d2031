/*
 * Pushes four LiveData values from the view model into the views, and sends text edits and confirm
 * clicks back to the view model. The dirtyFlags field is a bit set shared by all methods: 0x1,
 * 0x2, 0x4 and 0x8 mark changes in LiveData slots 0 to 3, 0x10 marks a new view model and 0x20 a
 * full rebind. Setters and change callbacks only set bits and request a rebind. executeBindings
 * later takes and clears the bits and refreshes just the views whose mask they hit.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputEditText;

import app.callback.ClickHandler;
import app.phone.PhoneNumberChangeDialogViewModel;
import app.util.ViewBindings;

public class DialogPhoneNumberBindingImpl extends DialogPhoneNumberBinding implements ClickHandler.Listener {
	@Nullable
	private static final SparseIntArray sViewsWithIds = null;

	// writes the edited phone number back into the view model
	private InverseBindingListener phoneNumberandroidTextAttrChanged = new InverseBindingListener() {
		// Runs when the field's text changes and stores that text in the view model's phone number
		// LiveData. It does nothing while no view model is set or the model returns a null
		// LiveData.
		@Override
		public void onChange() {

			String callbackArg_0 = TextViewBindingAdapter.getTextString( phoneNumberField );

			// localize variables for thread safety
			PhoneNumberChangeDialogViewModel viewModel = mViewModel;
			// viewModel != null
			boolean viewModelJavaLangObjectNull = ( viewModel != null );
			if( viewModelJavaLangObjectNull ) {
				MutableLiveData< String > phoneNumber = viewModel.getPhoneNumber();
				// viewModel.getPhoneNumber() != null
				boolean phoneNumberJavaLangObjectNull = false;

				phoneNumberJavaLangObjectNull = ( phoneNumber != null );
				if( phoneNumberJavaLangObjectNull ) {
					// This write comes back as a slot 0 change that sets the text into the field
					// again. TextViewBindingAdapter.setText leaves the field alone when the text
					// is unchanged, so the round trip stops there.
					phoneNumber.setValue( ((String) (callbackArg_0)) );
				}
			}
		}
	};
	@NonNull
	private final View.OnClickListener clickListener;
	@NonNull
	private final ProgressBar loadingIndicator;
	@NonNull
	private final LinearLayout requestedLayout;
	@NonNull
	private final LinearLayout contentLayout;
	@NonNull
	private final TextInputEditText phoneNumberField;
	@NonNull
	private final LinearLayout rootLayout;
	/**
	 * Error text passed to setErrorIfChanged on the previous pass, so that call can compare the
	 * old and new values. It is updated only at the end of a pass that touched the error bits.
	 */
	@Nullable
	private String mOldViewModelErrorMessageGetValue;
	/**
	 * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x20 before
	 * any pass runs.
	 */
	private long dirtyFlags = -1L;

	public DialogPhoneNumberBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this( bindingComponent, root, mapBindings( bindingComponent, root, 6, null, sViewsWithIds ) );
	}

	private DialogPhoneNumberBindingImpl(DataBindingComponent bindingComponent, View root, Object [] bindings) {
		super( bindingComponent, root, 4, (android.widget.Button) bindings[ 4] );
		this.rootLayout = (LinearLayout) bindings[ 0];
		this.rootLayout.setTag( null );
		this.loadingIndicator = (ProgressBar) bindings[ 1];
		this.loadingIndicator.setTag( null );
		this.requestedLayout = (LinearLayout) bindings[ 2];
		this.requestedLayout.setTag( null );
		this.contentLayout = (LinearLayout) bindings[ 3];
		this.contentLayout.setTag( null );
		this.phoneNumberField = (TextInputEditText) bindings[ 5];
		this.phoneNumberField.setTag( null );
		this.confirmButton.setTag( null );
		setRootTag( root );
		// Source id 1 is handed back to onClick, which does not check it.
		this.clickListener = new ClickHandler( this, 1 );
		invalidateAll();
	}

	/**
	 * Routes a change in LiveData slot n to the handler that sets bit 1 << n. Slot numbers are
	 * those given to updateLiveDataRegistration in executeBindings; for example, the error message
	 * LiveData is slot 1 and sets 0x2. Returning true makes the base class request a rebind, and
	 * an unknown slot returns false.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0 :
				return onPhoneNumberChanged( (MutableLiveData<String>) object, fieldId );

			case 1 :
				return onDataTextChanged( (LiveData<String>) object, fieldId );

			case 2 :
				return onButtonEnabledChanged( (LiveData<Boolean>) object, fieldId );

			case 3 :
				return onLoadingChanged( (LiveData<Boolean>) object, fieldId );
		}
		return false;
	}

	private boolean onPhoneNumberChanged(MutableLiveData<String> PhoneNumber, int fieldId) {
		// Only field id 0, the id a LiveData change arrives with, marks the bit. Any other id
		// returns false and causes no rebind.
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					dirtyFlags |= 0x1L;
				}
				return true;
			}
		}
		return false;
	}

	private boolean onDataTextChanged(LiveData<String> DataText, int fieldId) {
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					dirtyFlags |= 0x2L;
				}
				return true;
			}
		}
		return false;
	}

	private boolean onButtonEnabledChanged(LiveData<Boolean> ButtonEnabled, int fieldId) {
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					dirtyFlags |= 0x4L;
				}
				return true;
			}
		}
		return false;
	}

	private boolean onLoadingChanged(LiveData<Boolean> Loading, int fieldId) {
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					dirtyFlags |= 0x8L;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized( this ) {
			return dirtyFlags != 0;
		}
	}

	@Override
	public void setViewModel(@Nullable PhoneNumberChangeDialogViewModel viewModel) {
		// Bit 0x10 is in every update mask, so the next pass re-reads all four values from the new
		// model and re-registers every slot. A null model makes every value read as null or false.
		this.mViewModel = viewModel;
		synchronized(this) {
			dirtyFlags |= 0x10L;
		}
		notifyPropertyChanged( 23 );
		super.requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Applies variable id 23 through setViewModel and returns false for any other id, so the
		// caller knows nothing was set. A value of the wrong type fails the cast.
		boolean variableSet = true;
		if ( 23 == variableId ) {
			setViewModel( (PhoneNumberChangeDialogViewModel) variable );
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			// Assigns rather than ORs, which drops any pending bits. Nothing is lost, because 0x20
			// is in every mask and also triggers listener setup.
			dirtyFlags = 0x20L;
		}
		requestRebind();
	}

	/**
	 * Sends every click to the view model's onContinue. The click is ignored while no view model
	 * is set.
	 */
	@Override
	public final void onClick(int mSourceId , android.view.View callbackArg_0) {

		// localize variables for thread safety
		// viewModel != null
		boolean viewModelJavaLangObjectNull = false;
		// viewModel
		PhoneNumberChangeDialogViewModel viewModel = mViewModel;

		viewModelJavaLangObjectNull = ( viewModel != null );
		if( viewModelJavaLangObjectNull ) {



			viewModel.onContinue();
		}
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Takes a snapshot of the bits and clears them under the lock. A change that arrives
		// during the pass therefore sets fresh bits for the next pass instead of being lost.
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}

		java.lang.String viewModelPhoneNumberGetValue = null;
		java.lang.String viewModelErrorMessageGetValue = null;
		boolean viewModelCountUnknownBoolean = false;
		boolean viewModelCountUnknownNot = false;
		boolean viewModelHasCardsBoolean = false;
		PhoneNumberChangeDialogViewModel viewModel = mViewModel;

		// Each block re-reads its LiveData only when its own bit, 0x10 or 0x20 is set. For
		// example, a change in countUnknown alone gives 0x4, which matches 0x34 but not 0x31, 0x32
		// or 0x38.
		if((dirtyFlags & 0x3fL) != 0) {
			if((dirtyFlags & 0x31L) != 0) {
				LiveData< String > viewModelPhoneNumber = null;
				if (viewModel != null) {
					// read viewModel.getPhoneNumber()
					viewModelPhoneNumber = viewModel.getPhoneNumber();
				}
				updateLiveDataRegistration( 0, viewModelPhoneNumber );

				if (viewModelPhoneNumber != null) {
					viewModelPhoneNumberGetValue = viewModelPhoneNumber.getValue();
				}
			}
			if((dirtyFlags & 0x32L) != 0) {
				LiveData< String > viewModelErrorMessage = null;
				if (viewModel != null) {
					// read viewModel.getErrorMessage()
					viewModelErrorMessage = viewModel.getErrorMessage();
				}
				updateLiveDataRegistration( 1, viewModelErrorMessage );

				if (viewModelErrorMessage != null) {
					viewModelErrorMessageGetValue = viewModelErrorMessage.getValue();
				}
			}
			if((dirtyFlags & 0x34L) != 0) {
				LiveData< Boolean > viewModelCountUnknown = null;
				if (viewModel != null) {
					// read viewModel.getCountUnknown()
					viewModelCountUnknown = viewModel.getCountUnknown();
				}
				updateLiveDataRegistration( 2, viewModelCountUnknown );

				// safeUnbox turns a missing LiveData or a null value into false. With no view
				// model, setVisible therefore gets false for the loading indicator and true for
				// requestedLayout.
				viewModelCountUnknownBoolean = ViewDataBinding.safeUnbox(viewModelCountUnknown != null ? viewModelCountUnknown.getValue() : null);
				viewModelCountUnknownNot = ViewDataBinding.safeUnbox(!viewModelCountUnknownBoolean);
			}
			if((dirtyFlags & 0x38L) != 0) {
				LiveData< Boolean > viewModelHasCards = null;
				if (viewModel != null) {
					// read viewModel.getHasCards()
					viewModelHasCards = viewModel.getHasCards();
				}
				updateLiveDataRegistration( 3, viewModelHasCards );

				viewModelHasCardsBoolean = ViewDataBinding.safeUnbox(viewModelHasCards != null ? viewModelHasCards.getValue() : null);
			}
		}
		// batch finished
		if ((dirtyFlags & 0x34L) != 0) {
			ViewBindings.setVisible(this.loadingIndicator, viewModelCountUnknownBoolean);
			ViewBindings.setVisible(this.requestedLayout, viewModelCountUnknownNot);
		}
		if ((dirtyFlags & 0x38L) != 0) {
			ViewBindings.setVisible(this.contentLayout, viewModelHasCardsBoolean);
		}
		if ((dirtyFlags & 0x31L) != 0) {
			TextViewBindingAdapter.setText(this.phoneNumberField, viewModelPhoneNumberGetValue);
		}
		if ((dirtyFlags & 0x32L) != 0) {
			ViewBindings.setErrorIfChanged(this.phoneNumberField, mOldViewModelErrorMessageGetValue, viewModelErrorMessageGetValue);
		}
		// The text watcher and click listener are attached only on a pass that follows
		// invalidateAll, not on every model change.
		if ((dirtyFlags & 0x20L) != 0) {
			TextViewBindingAdapter.setTextWatcher(this.phoneNumberField, null, null, null, phoneNumberandroidTextAttrChanged);
			this.confirmButton.setOnClickListener(clickListener);
		}
		if ((dirtyFlags & 0x32L) != 0) {
			this.mOldViewModelErrorMessageGetValue = viewModelErrorMessageGetValue;
		}
	}
}
