/*
 * Declares the typed binding for the activity_login_phone layout. It exposes six views (submit
 * button, phone field, error text, loading indicator, form layout and toolbar) and holds the
 * LoginPhoneViewModel that the concrete subclass binds. getViewModel returns the last model set,
 * or null before any call to setViewModel. inflate uses the default component, with no parent and
 * without attaching the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.rallerix.blu.R;

import app.loginphone.LoginPhoneViewModel;

public abstract class LoginPhoneBinding extends ViewDataBinding {
	@NonNull
	public final Button submitButton;

	@NonNull
	public final TextInputEditText phoneField;

	@NonNull
	public final TextView errorText;

	@NonNull
	public final ProgressBar loadingIndicator;

	@NonNull
	public final LinearLayout formLayout;

	@NonNull
	public final Toolbar toolbar;

	protected LoginPhoneViewModel mViewModel;

	/**
	 * Parameters come in a different order from the field declarations, with errorText after
	 * formLayout, so a subclass must follow this parameter order.
	 */
	protected LoginPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount, Button submitButton, TextInputEditText phoneField, ProgressBar loadingIndicator, LinearLayout formLayout, TextView errorText, Toolbar toolbar) {
		super( _bindingComponent, _root, _localFieldCount );
		this.submitButton = submitButton;
		this.phoneField = phoneField;
		this.loadingIndicator = loadingIndicator;
		this.formLayout = formLayout;
		this.errorText = errorText;
		this.toolbar = toolbar;
	}

	public abstract void setViewModel(@Nullable LoginPhoneViewModel viewModel);

	@Nullable
	public LoginPhoneViewModel getViewModel() {
		return mViewModel;
	}

	@NonNull
	public static LoginPhoneBinding inflate(@NonNull LayoutInflater inflater) {
		return inflateWithComponent( inflater, DataBindingUtil.getDefaultComponent() );
	}

	@NonNull
	@Deprecated
	public static LoginPhoneBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
		// With a null parent, the caller must attach the returned root view itself.
		return (LoginPhoneBinding) inflateInternal( inflater, R.layout.activity_login_phone, null, false, bindingComponent );
	}
}
