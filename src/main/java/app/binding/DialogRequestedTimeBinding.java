/*
 * Declares the typed binding for the dialog_requested_time layout. It exposes the time radio
 * button and holds six variables: three strings, plus observables for the day choice, hour and
 * minute. The abstract setters are left to the concrete subclass. Each getter returns what the
 * last setter stored, or null if no setter has been called yet.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.rallerix.blu.R;

public abstract class DialogRequestedTimeBinding extends ViewDataBinding {
	@NonNull
	public final RadioButton timeRadioButton;

	protected String infoText;
	protected String todayText;
	protected String tomorrowText;

	/**
	 * These are observable holders, so their value can change without the setter being called
	 * again, and the getter keeps returning the same holder.
	 */
	protected ObservableBoolean todaySelected;
	protected ObservableInt selectedHour;
	protected ObservableInt selectedMinute;

	protected DialogRequestedTimeBinding(Object _bindingComponent, View _root, int _localFieldCount, RadioButton timeRadioButton) {
		super( _bindingComponent, _root, _localFieldCount );
		this.timeRadioButton = timeRadioButton;
	}

	public abstract void setInfoText(@Nullable String infoText);

	public abstract void setTodayText(@Nullable String todayText);

	public abstract void setTomorrowText(@Nullable String tomorrowText);

	public abstract void setSelectedHour(@Nullable ObservableInt selectedHour);
	public abstract void setSelectedMinute(@Nullable ObservableInt selectedMinute);

	public abstract void setTodaySelected(@Nullable ObservableBoolean todaySelected);

	@Nullable
	public String getInfoText() {
		return infoText;
	}

	@Nullable
	public String getTodayText() {
		return todayText;
	}

	@Nullable
	public String getTomorrowText() {
		return tomorrowText;
	}

	@Nullable
	public ObservableBoolean getTodaySelected() {
		return todaySelected;
	}

	@Nullable
	public ObservableInt getSelectedHour() {
		return selectedHour;
	}

	@Nullable
	public ObservableInt getSelectedMinute() {
		return selectedMinute;
	}

	@NonNull
	public static DialogRequestedTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// With attachToRoot true the inflated layout is added to root. With false, root only
		// supplies layout parameters. root may be null.
		return inflateWithComponent( inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent() );
	}

	@NonNull
	@Deprecated
	public static DialogRequestedTimeBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
		return (DialogRequestedTimeBinding) inflateInternal( inflater, R.layout.dialog_requested_time, root, attachToRoot, bindingComponent );
	}
}
