/*
 * Abstract holder for the city list item layout, with three views and no variables. The
 * three-argument inflate uses the default binding component and inflates R.layout.adapter_city
 * into the given parent, attaching it only when attachToRoot is true.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;

public abstract class CityItemBinding extends ViewDataBinding {
  public final TextView nameView;

  public final TextView countView;

  public final ImageView iconView;

  protected CityItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nameView, TextView countView, ImageView iconView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameView = nameView;
    this.countView = countView;
    this.iconView = iconView;
  }

  /**
   * Passing the parent even when attachToRoot is false lets its layout params apply to the item
   * root.
   */
  public static CityItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CityItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.adapter_city, root, attachToRoot, component);
  }
}
