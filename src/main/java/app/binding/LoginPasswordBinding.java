/*
 * Declares the typed binding for the activity_login_password layout. It exposes the password
 * field, scroll view, form layout, toolbar and login button, and holds the LoginPasswordViewModel
 * that the concrete subclass binds. getViewModel returns the last model set, or null before any
 * call to setViewModel. inflate builds the tree with no parent and without attaching it, so the
 * caller must add the root itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.rallerix.blu.R;
import com.rallerix.login.password.LoginPasswordViewModel;

public abstract class LoginPasswordBinding extends ViewDataBinding {
	@NonNull
	public final TextInputEditText passwordField;

	@NonNull
	public final ScrollView scrollView;

	@NonNull
	public final LinearLayout formLayout;

	@NonNull
	public final Toolbar toolbar;

	@NonNull
	public final Button loginButton;

	protected LoginPasswordViewModel mViewModel;

	/**
	 * Stores the five views as passed. A subclass must follow this parameter order, which is not
	 * the field order.
	 */
	protected LoginPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount, TextInputEditText passwordField, ScrollView scrollView, LinearLayout formLayout, Toolbar toolbar, Button loginButton) {
		super( _bindingComponent, _root, _localFieldCount );
		this.passwordField = passwordField;
		this.scrollView = scrollView;
		this.formLayout = formLayout;
		this.toolbar = toolbar;
		this.loginButton = loginButton;
	}

	public abstract void setViewModel(@Nullable LoginPasswordViewModel viewModel);

	@Nullable
	public LoginPasswordViewModel getViewModel() {
		return mViewModel;
	}

	@NonNull
	public static LoginPasswordBinding inflate(@NonNull LayoutInflater inflater) {
		return inflateWithComponent( inflater, DataBindingUtil.getDefaultComponent() );
	}

	@NonNull
	@Deprecated
	public static LoginPasswordBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
		return (LoginPasswordBinding) inflateInternal( inflater, R.layout.activity_login_password, null, false, bindingComponent );
	}
}
