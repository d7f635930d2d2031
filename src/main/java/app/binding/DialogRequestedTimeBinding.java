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

/**
 * Binding for the requested time dialog layout. Its texts and listeners are variables set through
 * the abstract setters below.
 */
public abstract class DialogRequestedTimeBinding extends ViewDataBinding {
	@NonNull
	public final RadioButton timeRadioButton;

	/**
	 * These hold the values last passed to the matching setters.
	 */
	protected String dateText;
	protected String timeText;
	protected String durationText;

	protected ObservableBoolean dateListener;
	protected ObservableInt startTimeListener;
	protected ObservableInt endTimeListener;

	protected DialogRequestedTimeBinding(Object _bindingComponent, View _root, int _localFieldCount, RadioButton timeRadioButton) {
		super( _bindingComponent, _root, _localFieldCount );
		this.timeRadioButton = timeRadioButton;
	}

	public abstract void setDateText(@Nullable String dateText);

	public abstract void setTimeText(@Nullable String timeText);

	public abstract void setDurationText(@Nullable String durationText);

	public abstract void setStartTimeListener(@Nullable ObservableInt startTimeListener);
	public abstract void setEndTimeListener(@Nullable ObservableInt endTimeListener);

	public abstract void setDateListener(@Nullable ObservableBoolean dateListener);

	@Nullable
	public String getDateText() {
		return dateText;
	}

	@Nullable
	public String getTimeText() {
		return timeText;
	}

	@Nullable
	public String getDurationText() {
		return durationText;
	}

	@Nullable
	public ObservableBoolean getDateListener() {
		return dateListener;
	}

	@Nullable
	public ObservableInt getStartTimeListener() {
		return startTimeListener;
	}

	@Nullable
	public ObservableInt getEndTimeListener() {
		return endTimeListener;
	}

	@NonNull
	public static DialogRequestedTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflateWithComponent( inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent() );
	}

	@NonNull
	@Deprecated
	public static DialogRequestedTimeBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
		// root and attachToRoot are passed through to inflation unchanged.
		return (DialogRequestedTimeBinding) inflateInternal( inflater, R.layout.dialog_requested_time, root, attachToRoot, bindingComponent );
	}
}
