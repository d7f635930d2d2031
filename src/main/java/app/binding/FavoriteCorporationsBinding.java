/*
 * Declares the typed binding for the fragment_favorite_corporations layout. It exposes the header
 * text, corporation list, content layout and loading indicator as fields, and holds the
 * CityListViewModel that the concrete subclass reads while binding. Setting the view model is left
 * to the subclass, and inflate builds the views under an optional parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerix.blu.R;

import ui.cityfilter.CityListViewModel;

public abstract class FavoriteCorporationsBinding extends ViewDataBinding {
	@NonNull
	public final RecyclerView corporationList;

	@NonNull
	public final LinearLayout contentLayout;

	@NonNull
	public final TextView headerText;

	@NonNull
	public final ProgressBar loadingIndicator;

	protected CityListViewModel mViewModel;

	/**
	 * Parameters come in a different order from the fields: header, list, content, then loading
	 * indicator. A subclass must pass the views in this order.
	 */
	protected FavoriteCorporationsBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView headerText, RecyclerView corporationList, LinearLayout contentLayout, ProgressBar loadingIndicator) {
		super( _bindingComponent, _root, _localFieldCount );
		this.headerText = headerText;
		this.corporationList = corporationList;
		this.contentLayout = contentLayout;
		this.loadingIndicator = loadingIndicator;
	}

	public abstract void setViewModel(@Nullable CityListViewModel viewModel);

	@NonNull
	public static FavoriteCorporationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflateWithComponent( inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent() );
	}

	@NonNull
	@Deprecated
	public static FavoriteCorporationsBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
		// Passes root and attachToRoot straight to the inflater, with the default component when
		// called through inflate.
		return (FavoriteCorporationsBinding) inflateInternal( inflater, R.layout.fragment_favorite_corporations, root, attachToRoot, bindingComponent );
	}
}
