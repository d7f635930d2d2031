/*
 * Binds two LiveData flags of the view model to the visibility of four views. Whether the list is
 * empty decides between the header text and the corporation list, and whether it is null decides
 * between the content and the loading indicator. In dirtyFlags, bit 0x1 marks slot 0, 0x2 slot 1,
 * 0x4 a new view model and 0x8 a full rebind. Setters and callbacks set bits and request a rebind,
 * and executeBindings takes the bits and updates only the affected views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewBindings;
import ui.cityfilter.CityListViewModel;

public class FavoriteCorporationsBindingImpl extends FavoriteCorporationsBinding  {
	@Nullable
	private static final SparseIntArray sViewsWithIds = null;

	@NonNull
	private final LinearLayout footerLayout;
	private long dirtyFlags = -1L;

	public FavoriteCorporationsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Collects five views indexed by binding position. Index 0 is the root layout, which is
		// kept in footerLayout.
		this( bindingComponent, root, mapBindings( bindingComponent, root, 5, null, sViewsWithIds ) );
	}

	private FavoriteCorporationsBindingImpl(DataBindingComponent bindingComponent, View root, Object [] bindings) {
		// Declares two LiveData slots, one for each case in onFieldChange.
		super( bindingComponent, root, 2, (TextView) bindings[ 3], (RecyclerView) bindings[ 4], (LinearLayout) bindings[ 2], (ProgressBar) bindings[ 1] );
		this.headerText.setTag( null );
		this.corporationList.setTag( null );
		this.contentLayout.setTag( null );
		this.footerLayout = (LinearLayout) bindings[ 0];
		this.footerLayout.setTag( null );
		this.loadingIndicator.setTag( null );
		setRootTag( root );
		invalidateAll();
	}

	/**
	 * Slot 0 holds the list-empty LiveData and sets 0x1, and slot 1 holds the list-null LiveData
	 * and sets 0x2. Only field id 0, which comes from a LiveData change, counts.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0 :
				return onCorporationsEmptyChanged( (LiveData<Boolean>) object, fieldId );

			case 1 :
				return onLoadingChanged( (LiveData<Boolean>) object, fieldId );
		}
		return false;
	}

	private boolean onCorporationsEmptyChanged(LiveData<Boolean> CorporationsEmpty, int fieldId) {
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

	private boolean onLoadingChanged(LiveData<Boolean> Loading, int fieldId) {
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

	@Override
	public boolean hasPendingBindings() {
		synchronized( this ) {
			return dirtyFlags != 0;
		}
	}

	@Override
	public void setViewModel(@Nullable CityListViewModel viewModel) {
		this.mViewModel = viewModel;
		synchronized(this) {
			dirtyFlags |= 0x4L;
		}
		notifyPropertyChanged( 23 );
		super.requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		if ( 23 == variableId ) {
			setViewModel( (CityListViewModel) variable );
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			// Replaces any pending bits with 0x8. That bit is in both masks, so every view is
			// refreshed.
			dirtyFlags = 0x8L;
		}
		requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}

		boolean viewModelListIsEmptyBoolean = false;
		boolean viewModelListIsEmptyNot = false;
		boolean viewModelListIsNullBoolean = false;
		boolean viewModelListIsNullNot = false;
		CityListViewModel viewModel = mViewModel;

		// Mask 0xd is 0x8|0x4|0x1, so the empty flag is re-read on a full rebind, on a new model
		// or on its own change. Mask 0xe does the same for the null flag using 0x2.
		if((dirtyFlags & 0xfL) != 0) {
			if((dirtyFlags & 0xdL) != 0) {
				LiveData< Boolean > viewModelListIsEmpty = null;
				if (viewModel != null) {
					// read viewModel.getListIsEmpty()
					viewModelListIsEmpty = viewModel.getListIsEmpty();
				}
				updateLiveDataRegistration( 0, viewModelListIsEmpty );

				viewModelListIsEmptyBoolean = ViewDataBinding.safeUnbox(viewModelListIsEmpty != null ? viewModelListIsEmpty.getValue() : null);
				viewModelListIsEmptyNot = ViewDataBinding.safeUnbox(!viewModelListIsEmptyBoolean);
			}
			if((dirtyFlags & 0xeL) != 0) {
				LiveData< Boolean > viewModelListIsNull = null;
				if (viewModel != null) {
					// read viewModel.getListIsNull()
					viewModelListIsNull = viewModel.getListIsNull();
				}
				updateLiveDataRegistration( 1, viewModelListIsNull );

				// With no view model, safeUnbox yields false for both flags. The header and
				// loading indicator then receive false, and the list and content receive true.
				viewModelListIsNullBoolean = ViewDataBinding.safeUnbox(viewModelListIsNull != null ? viewModelListIsNull.getValue() : null);
				viewModelListIsNullNot = ViewDataBinding.safeUnbox(!viewModelListIsNullBoolean);
			}
		}
		// batch finished
		if ((dirtyFlags & 0xdL) != 0) {
			ViewBindings.setVisible(this.headerText, viewModelListIsEmptyBoolean);
			ViewBindings.setVisible(this.corporationList, viewModelListIsEmptyNot);
		}
		if ((dirtyFlags & 0xeL) != 0) {
			ViewBindings.setVisible(this.contentLayout, viewModelListIsNullNot);
			ViewBindings.setVisible(this.loadingIndicator, viewModelListIsNullBoolean);
		}
	}
}
