/*
 * Abstract holder for the corporation list item layout, exposing a logo image, a name text and an
 * icon as final fields. It has no variables. The three-argument inflate uses the default binding
 * component and inflates R.layout.adapter_corporation into the given parent, attaching it only
 * when attachToRoot is true.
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

public abstract class CorporationItemBinding extends ViewDataBinding {
  public final ImageView logoView;

  public final TextView nameView;

  public final ImageView iconView;

  protected CorporationItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView logoView, TextView nameView, ImageView iconView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logoView = logoView;
    this.nameView = nameView;
    this.iconView = iconView;
  }

  public static CorporationItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CorporationItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // When attachToRoot is false the item is returned detached, and the caller or adapter adds it
    // to the parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.adapter_corporation, root, attachToRoot, component);
  }
}
