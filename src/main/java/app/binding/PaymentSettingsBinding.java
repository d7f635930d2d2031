/*
 * Abstract holder for the payment settings layout. It exposes an add button, a methods
 * RecyclerView, two LinearLayout containers and six text views, and keeps a
 * PaymentSettingsViewModel that a subclass stores through setViewModel. The three-argument inflate
 * uses the default binding component and inflates R.layout.fragment_payment_settings into the
 * given parent, attaching it only when attachToRoot is true.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rallerix.blu.R;

import payment.settings.PaymentSettingsViewModel;

public abstract class PaymentSettingsBinding extends ViewDataBinding {
  /**
   * Written only by the subclass's setViewModel. It stays null until then, and getViewModel
   * returns whatever was last set.
   */
  protected PaymentSettingsViewModel viewModel;

  public final FloatingActionButton addButton;

  public final TextView titleView;

  public final TextView subtitleView;

  public final LinearLayout headerContainer;

  /**
   * Only the view is held here; the binding does not set an adapter on it.
   */
  public final RecyclerView methodsList;

  public final TextView labelView;

  public final TextView valueView;

  public final TextView hintView;

  public final TextView footerView;

  public final LinearLayout footerContainer;

  /**
   * Each of the ten view references is set once here and stays fixed for the life of the binding.
   */
  protected PaymentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton addButton, TextView titleView, TextView subtitleView,
      LinearLayout headerContainer, RecyclerView methodsList, TextView labelView, TextView valueView,
      TextView hintView, TextView footerView, LinearLayout footerContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addButton = addButton;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.headerContainer = headerContainer;
    this.methodsList = methodsList;
    this.labelView = labelView;
    this.valueView = valueView;
    this.hintView = hintView;
    this.footerView = footerView;
    this.footerContainer = footerContainer;
  }

  public abstract void setViewModel(PaymentSettingsViewModel viewModel);

  public PaymentSettingsViewModel getViewModel() {
    return viewModel;
  }

  public static PaymentSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PaymentSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // With attachToRoot false, the parent still supplies layout params, but the returned root is
    // not added to it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_payment_settings, root, attachToRoot, component);
  }
}
