/*
 * Declares the typed binding for the fragment_historical_order layout. It exposes the order list
 * and the empty-state text, and stores one boolean that the concrete subclass applies to them. The
 * inflate methods build the views under an optional parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerix.blu.R;

public abstract class HistoricalOrderBinding extends ViewDataBinding {
	@NonNull
	public final RecyclerView orderList;

	@NonNull
	public final TextView emptyText;

	/**
	 * Holds the value last passed to setEmpty.
	 */
	protected boolean empty;

	/**
	 * Views arrive with emptyText first and orderList second, the reverse of the field declaration
	 * order.
	 */
	protected HistoricalOrderBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView emptyText, RecyclerView orderList) {
		super( _bindingComponent, _root, _localFieldCount );
		this.emptyText = emptyText;
		this.orderList = orderList;
	}

	/**
	 * Takes a primitive, so unlike the object variables it cannot be cleared to null. The field
	 * starts as false.
	 */
	public abstract void setEmpty(boolean empty);

	@NonNull
	public static HistoricalOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflateWithComponent( inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent() );
	}

	@NonNull
	@Deprecated
	public static HistoricalOrderBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
		return (HistoricalOrderBinding) inflateInternal( inflater, R.layout.fragment_historical_order, root, attachToRoot, bindingComponent );
	}
}
