/*
 * Abstract holder for the card screen layout. It exposes eight views as public final fields and
 * keeps a CardViewModel, which a subclass stores through setViewModel. The short inflate uses the
 * default binding component and inflates R.layout.fragment_card with no parent and without
 * attaching it, so the caller must place the returned root itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;
import com.rallerix.payment.card.CardViewModel;

public abstract class CardFragmentBinding extends ViewDataBinding {
  /**
   * Written only by the subclass's setViewModel. It is null until then, so getViewModel can return
   * null.
   */
  protected CardViewModel viewModel;

  public final TextView titleView;

  public final TextView subtitleView;

  public final RelativeLayout nameContainer;

  public final RelativeLayout expiryContainer;

  public final RelativeLayout numberContainer;

  public final Button saveButton;

  public final TextView messageView;

  public final Button deleteButton;

  /**
   * Each view reference is set once here and never reassigned. The subclass chooses which found
   * view goes into each parameter.
   */
  protected CardFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, TextView subtitleView, RelativeLayout nameContainer,
      RelativeLayout expiryContainer, RelativeLayout numberContainer, Button saveButton,
      TextView messageView, Button deleteButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.nameContainer = nameContainer;
    this.expiryContainer = expiryContainer;
    this.numberContainer = numberContainer;
    this.saveButton = saveButton;
    this.messageView = messageView;
    this.deleteButton = deleteButton;
  }

  public abstract void setViewModel(CardViewModel viewModel);

  public CardViewModel getViewModel() {
    return viewModel;
  }

  public static CardFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardFragmentBinding inflate(LayoutInflater inflater,
      Object component) {
    // With a null parent and attach set to false, no parent layout params are applied during
    // inflation.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_card, null, false, component);
  }
}
