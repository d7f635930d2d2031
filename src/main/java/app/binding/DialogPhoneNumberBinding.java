/*
 * Declares the typed binding for the dialog_phone_number layout. It exposes the confirm button and
 * holds the view model reference that the concrete subclass reads while binding. It also inflates
 * the layout through the data binding library. Callers inflate it first and then call
 * setViewModel, and only after that do values reach the views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.phone.PhoneNumberChangeDialogViewModel;

import com.rallerix.blu.R;

public abstract class DialogPhoneNumberBinding extends ViewDataBinding {
	@NonNull
	public final Button confirmButton;

	protected PhoneNumberChangeDialogViewModel mViewModel;

	protected DialogPhoneNumberBinding(Object _bindingComponent, View _root, int _localFieldCount, Button confirmButton) {
		super( _bindingComponent, _root, _localFieldCount );
		this.confirmButton = confirmButton;
	}

	public abstract void setViewModel(@Nullable PhoneNumberChangeDialogViewModel viewModel);

	@NonNull
	public static DialogPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
		return inflateWithComponent( inflater, DataBindingUtil.getDefaultComponent() );
	}

	@NonNull
	@Deprecated
	public static DialogPhoneNumberBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
		// Passes a null parent with attachToRoot false, so the returned root is not added to any
		// view and the caller must place it.
		return (DialogPhoneNumberBinding) inflateInternal( inflater, R.layout.dialog_phone_number, null, false, bindingComponent );
	}
}
