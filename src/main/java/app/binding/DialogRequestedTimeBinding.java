package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.j_2;
import androidx.databinding.k_2;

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

	protected j_2 dateListener;
	protected k_2 startTimeListener;
	protected k_2 endTimeListener;

	protected DialogRequestedTimeBinding(Object _bindingComponent, View _root, int _localFieldCount, RadioButton timeRadioButton) {
		super( _bindingComponent, _root, _localFieldCount );
		this.timeRadioButton = timeRadioButton;
	}

	public abstract void setDateText(@Nullable String dateText);

	public abstract void setTimeText(@Nullable String timeText);

	public abstract void setDurationText(@Nullable String durationText);

	public abstract void setStartTimeListener(@Nullable k_2 startTimeListener);
	public abstract void setEndTimeListener(@Nullable k_2 endTimeListener);

	public abstract void setDateListener(@Nullable j_2 dateListener);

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
