/*
 * Binds a LoginPasswordViewModel to the password screen. Three LiveData values feed the password
 * text, its error and the login button state, and a plain phone number string feeds the message
 * text. Edits and button clicks flow back to the model. In dirtyFlags, bits 0x1, 0x2 and 0x4 mark
 * LiveData slots 0 to 2, 0x8 marks a new view model and 0x10 a full rebind. executeBindings takes
 * the bits and updates the views whose masks they hit.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.rallerix.login.password.LoginPasswordViewModel;

import app.callback.ClickHandler;
import app.util.ViewBindings;

public class LoginPasswordBindingImpl extends LoginPasswordBinding implements ClickHandler.Listener {
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		// Maps the ids of views that have no binding expressions to array slots 4, 5 and 6.
		// mapBindings can then hand them to the constructor as the toolbar, scroll view and form
		// layout.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put( R.id.toolbar, 4 );
		sViewsWithIds.put( R.id.login_form, 5 );
		sViewsWithIds.put( R.id.login_login_form, 6 );
	}

	// writes the edited code back into the view model
	private InverseBindingListener passwordandroidTextAttrChanged = new InverseBindingListener() {
		// Copies the field's text into the view model's code LiveData when both a model and that
		// LiveData exist. The write comes back as a slot 1 change that sets the same text into the
		// field.
		@Override
		public void onChange() {

			String callbackArg_0 = TextViewBindingAdapter.getTextString( passwordField );

			// localize variables for thread safety
			LoginPasswordViewModel viewModel = mViewModel;
			// viewModel != null
			boolean viewModelJavaLangObjectNull = ( viewModel != null );
			if( viewModelJavaLangObjectNull ) {
				// viewModel.getCode()
				MutableLiveData< String > mutableCode = viewModel.getCode();
				// viewModel.getCode() != null
				boolean mutableCodeJavaLangObjectNull = false;

				mutableCodeJavaLangObjectNull = ( mutableCode != null );
				if( mutableCodeJavaLangObjectNull ) {
					mutableCode.setValue( ((String) (callbackArg_0)) );
				}
			}
		}
	};
	@NonNull
	private final View.OnClickListener clickListener;
	@NonNull
	private final TextView messageText;
	/**
	 * Error text given to setErrorIfChanged on the previous pass. It is refreshed only after that
	 * call, in a pass that touches the error bits, so the call always sees the old value.
	 */
	@Nullable
	private String mOldViewModelErrorGetValue;
	private long dirtyFlags = -1L;
	@NonNull
	private final CoordinatorLayout rootLayout;

	public LoginPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Seven slots: 0 to 3 are tagged views, and 4 to 6 come from the id map.
		this( bindingComponent, root, mapBindings( bindingComponent, root, 7, null, sViewsWithIds ) );
	}

	private LoginPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object [] bindings) {
		super( bindingComponent, root, 3, (TextInputEditText) bindings[ 2], (ScrollView) bindings[ 5], (LinearLayout) bindings[ 6], (Toolbar) bindings[ 4], (Button) bindings[ 3] );
		this.passwordField.setTag( null );
		this.rootLayout = (CoordinatorLayout) bindings[ 0];
		this.rootLayout.setTag( null );
		this.messageText = (TextView) bindings[ 1];
		this.messageText.setTag( null );
		this.loginButton.setTag( null );
		setRootTag( root );
		// Source id 1 is handed back to onClick, which does not check it.
		this.clickListener = new ClickHandler( this, 1 );
		invalidateAll();
	}

	/**
	 * Slot 0 is the loading LiveData (0x1), slot 1 the code LiveData (0x2) and slot 2 the error
	 * LiveData (0x4), as registered in executeBindings. Only field id 0 from a LiveData change
	 * sets a bit.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0 :
				return onErrorVisibilityChanged( (MutableLiveData<Boolean>) object, fieldId );

			case 1 :
				return onPasswordChanged( (MutableLiveData<String>) object, fieldId );

			case 2 :
				return onHintChanged( (LiveData<String>) object, fieldId );
		}
		return false;
	}

	private boolean onErrorVisibilityChanged(MutableLiveData<Boolean> ErrorVisibility, int fieldId) {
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

	private boolean onPasswordChanged(MutableLiveData<String> Password, int fieldId) {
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

	private boolean onHintChanged(LiveData<String> Hint, int fieldId) {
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

	@Override
	public boolean hasPendingBindings() {
		synchronized( this ) {
			return dirtyFlags != 0;
		}
	}

	@Override
	public void setViewModel(@Nullable LoginPasswordViewModel viewModel) {
		// Bit 0x8 is in every update mask, so a new model, or null, re-reads all values and
		// re-registers all three slots.
		this.mViewModel = viewModel;
		synchronized(this) {
			dirtyFlags |= 0x8L;
		}
		notifyPropertyChanged( 23 );
		super.requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Accepts only variable id 23, through setViewModel. Any other id returns false.
		boolean variableSet = true;
		if ( 23 == variableId ) {
			setViewModel( (LoginPasswordViewModel) variable );
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void invalidateAll() {
		// Overwrites pending bits with 0x10. Since 0x10 is in every mask nothing is skipped, and
		// it also triggers listener setup.
		synchronized(this) {
			dirtyFlags = 0x10L;
		}
		requestRebind();
	}

	/**
	 * Sends each click to the view model's onClick, or drops it when no model is set.
	 */
	@Override
	public final void onClick(int mSourceId , android.view.View callbackArg_0) {

		// localize variables for thread safety
		// viewModel != null
		boolean viewModelJavaLangObjectNull = false;
		// viewModel
		LoginPasswordViewModel viewModel = mViewModel;

		viewModelJavaLangObjectNull = ( viewModel != null );
		if( viewModelJavaLangObjectNull ) {



			viewModel.onClick();
		}
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}

		java.lang.String vmGetPhoneNumberGetValue = null;
		boolean viewModelLoadingBoolean = false;
		java.lang.String viewModelCodeGetValue = null;
		java.lang.String viewModelErrorGetValue = null;
		LoginPasswordViewModel viewModel = mViewModel;

		if((dirtyFlags & 0x1fL) != 0) {
			if((dirtyFlags & 0x19L) != 0) {
				LiveData< Boolean > viewModelLoading = null;
				if (viewModel != null) {
					// read viewModel.getLoading()
					viewModelLoading = viewModel.getLoading();
				}
				updateLiveDataRegistration( 0, viewModelLoading );

				viewModelLoadingBoolean = ViewDataBinding.safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);
			}
			if((dirtyFlags & 0x1aL) != 0) {
				LiveData< String > viewModelCode = null;
				if (viewModel != null) {
					// read viewModel.getCode()
					viewModelCode = viewModel.getCode();
				}
				updateLiveDataRegistration( 1, viewModelCode );

				if (viewModelCode != null) {
					viewModelCodeGetValue = viewModelCode.getValue();
				}
			}
			if((dirtyFlags & 0x1cL) != 0) {
				LiveData< String > viewModelError = null;
				if (viewModel != null) {
					// read viewModel.getError()
					viewModelError = viewModel.getError();
				}
				updateLiveDataRegistration( 2, viewModelError );

				if (viewModelError != null) {
					viewModelErrorGetValue = viewModelError.getValue();
				}
			}
			// getPhoneNumber returns a plain string, not LiveData, so it is read only on a new
			// model or a full rebind. Later changes reach messageText only when setViewModel or
			// invalidateAll runs again.
			if((dirtyFlags & 0x18L) != 0 && viewModel != null) {
				// read viewModel.getPhoneNumber()
				vmGetPhoneNumberGetValue = viewModel.getPhoneNumber();
			}
		}
		// batch finished
		if ((dirtyFlags & 0x1aL) != 0) {
			TextViewBindingAdapter.setText(this.passwordField, viewModelCodeGetValue);
		}
		if ((dirtyFlags & 0x1cL) != 0) {
			ViewBindings.setErrorIfChanged(this.passwordField, mOldViewModelErrorGetValue, viewModelErrorGetValue);
		}
		// The text watcher and click listener are attached only on a pass after invalidateAll, not
		// on each model change.
		if ((dirtyFlags & 0x10L) != 0) {
			TextViewBindingAdapter.setTextWatcher(this.passwordField, null, null, null, passwordandroidTextAttrChanged);
			this.loginButton.setOnClickListener(clickListener);
		}
		if ((dirtyFlags & 0x18L) != 0) {
			TextViewBindingAdapter.setText(this.messageText, vmGetPhoneNumberGetValue);
		}
		if ((dirtyFlags & 0x19L) != 0) {
			// Receives the loading value directly. With no model or no value, safeUnbox makes it
			// false.
			ViewBindings.setInteractive(this.loginButton, viewModelLoadingBoolean);
		}
		if ((dirtyFlags & 0x1cL) != 0) {
			this.mOldViewModelErrorGetValue = viewModelErrorGetValue;
		}
	}
}
