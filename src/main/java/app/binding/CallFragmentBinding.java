/*
 * Abstract binding for the fragment_call layout. It holds the single RecyclerView reference and a
 * CitySelectViewModel slot, and its inflate methods build the concrete binding from that layout.
 * Subclasses supply setViewModel, so callers inflate first and then hand over the model.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.cityselect.CitySelectViewModel;
import com.rallerix.blu.R;

public abstract class CallFragmentBinding extends ViewDataBinding {
  /**
   * Starts null; CallFragmentBindingImpl.setViewModel is what writes it.
   */
  protected CitySelectViewModel mViewModel;

  public final RecyclerView recyclerView;

  protected CallFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  public abstract void setViewModel(CitySelectViewModel viewModel);

  public static CallFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, using DataBindingUtil's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (CallFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_call, root, attachToRoot, component);
  }
}
