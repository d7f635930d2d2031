/*
 * Shows or hides views from two LiveData<Boolean> values of a CitySelectViewModel: isEmpty and
 * isLoading. setViewModel and the LiveData change callbacks only set bits in mDirtyFlags and ask
 * for a rebind. executeBindings later takes and clears those bits under the lock, rereads only the
 * affected LiveData, re-registers observers on them and updates the matching views. Local field
 * slot 0 belongs to isEmpty and slot 1 to isLoading, and onFieldChange depends on that same
 * numbering.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.cityselect.CitySelectViewModel;
import app.util.ViewBindings;

public class CallFragmentBindingImpl extends CallFragmentBinding {
  /**
   * Null because all five bound views are found without an id table.
   */
  private static final SparseIntArray sViewsWithIds = null;

  // dirty bits: 0x1 empty, 0x2 loading, 0x4 viewModel, 0x8 everything
  private long mDirtyFlags = -1L;

  private final LinearLayout mboundView0;

  private final ProgressBar mboundView1;

  private final LinearLayout mboundView2;

  private final TextView mboundView3;

  public CallFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills a five-slot array, indices 0 to 4, which the private constructor unpacks.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private CallFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local field slots are reserved, one per observed LiveData. Index 4 is the RecyclerView
    // handed to the base class.
    super(bindingComponent, root, 2, (RecyclerView) bindings[4]);
    recyclerView.setTag(null);
    mboundView0 = (LinearLayout) bindings[0];
    mboundView0.setTag(null);
    mboundView1 = (ProgressBar) bindings[1];
    mboundView1.setTag(null);
    mboundView2 = (LinearLayout) bindings[2];
    mboundView2.setTag(null);
    mboundView3 = (TextView) bindings[3];
    mboundView3.setTag(null);
    setRootTag(root);
    // Sets the everything bit so that the first executeBindings runs both sections.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs. Bit 0x8 alone falls inside both masks 0xd and 0xe, so every
      // section reruns.
      mDirtyFlags = 8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True from construction, including the initial -1, until executeBindings clears the flags.
      if (mDirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only property id 23 is accepted. Any other id returns false and leaves the model untouched.
    if (23 == variableId) {
      setViewModel((CitySelectViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot numbers match updateLiveDataRegistration(0, isEmpty) and (1, isLoading) in
    // executeBindings. A true result makes the base class request a rebind.
    switch (localFieldId) {
      case 0: {
        return onChangeViewModelEmpty((LiveData<Boolean>) object, fieldId);
      }
      case 1: {
        return onChangeViewModelLoading((LiveData<Boolean>) object, fieldId);
      }
    }
    return false;
  }

  private boolean onChangeViewModelEmpty(LiveData<Boolean> ViewModelEmpty, int fieldId) {
    // Only fieldId 0 marks the empty bit; any other field id returns false.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelLoading(LiveData<Boolean> ViewModelLoading, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(CitySelectViewModel ViewModel) {
    // Stored before the dirty bit is set, so the rebind that follows reads the new model.
    this.mViewModel = ViewModel;
    synchronized (this) {
      mDirtyFlags |= 4L;
    }
    // Uses the same property id 23 as MainFragmentBindingImpl.setViewModel.
    notifyPropertyChanged(23);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Flags are copied and cleared under the lock, so a change arriving during this bind sets
      // fresh bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    CitySelectViewModel viewModel = mViewModel;
    boolean viewModelEmptyNot = false;
    boolean viewModelEmptyValue;
    boolean viewModelLoadingNot;
    boolean viewModelLoadingValue;

    if ((dirtyFlags & 0xfL) != 0) {
      // 0xd covers empty, viewModel and everything, so a loading-only change (0x2) skips this
      // block. Example: flags 0x1 give 0x1 & 0xd = 1 but 0x1 & 0xe = 0, so only recyclerView and
      // mboundView3 are updated.
      if ((dirtyFlags & 0xdL) != 0) {
        LiveData<Boolean> viewModelEmpty;
        if (viewModel != null) {
          viewModelEmpty = viewModel.isEmpty();
        } else {
          viewModelEmpty = null;
        }
        // Re-registers slot 0 on the current LiveData; with a null model this drops the old
        // observer.
        updateLiveDataRegistration(0, viewModelEmpty);
        // safeUnbox turns a null LiveData or a null value into false.
        viewModelEmptyValue = ViewDataBinding.safeUnbox(viewModelEmpty != null ? viewModelEmpty.getValue() : null);
        viewModelEmptyNot = ViewDataBinding.safeUnbox(!viewModelEmptyValue);
      } else {
        viewModelEmptyValue = false;
        viewModelEmptyNot = false;
      }

      if ((dirtyFlags & 0xeL) != 0) {
        LiveData<Boolean> viewModelLoading;
        if (viewModel != null) {
          viewModelLoading = viewModel.isLoading();
        } else {
          viewModelLoading = null;
        }
        updateLiveDataRegistration(1, viewModelLoading);
        viewModelLoadingValue = ViewDataBinding.safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);
        viewModelLoadingNot = ViewDataBinding.safeUnbox(!viewModelLoadingValue);
      } else {
        viewModelLoadingValue = false;
        viewModelLoadingNot = false;
      }
    } else {
      viewModelLoadingValue = false;
      viewModelEmptyValue = false;
      viewModelLoadingNot = false;
    }
    // Example with a null model: both values are false, so setVisible gets true for recyclerView
    // and mboundView2 and false for mboundView3 and mboundView1.
    if ((dirtyFlags & 0xdL) != 0) {
      ViewBindings.setVisible(this.recyclerView, viewModelEmptyNot);
      ViewBindings.setVisible(this.mboundView3, viewModelEmptyValue);
    }
    if ((dirtyFlags & 0xeL) != 0) {
      ViewBindings.setVisible(this.mboundView1, viewModelLoadingValue);
      ViewBindings.setVisible(this.mboundView2, viewModelLoadingNot);
    }
  }
}
