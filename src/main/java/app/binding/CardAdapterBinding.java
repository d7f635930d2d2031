/*
 * Abstract binding for the adapter_card layout with three variables: a boxed Boolean selection
 * flag, a CardWrapper and a CardAdapter.CardClickListener. Subclasses implement the setters. The
 * getters here only return the protected fields, and the inflate methods create the concrete
 * binding from the layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;
import com.rallerix.models.CardWrapper;
import com.rallerix.payment.settings.CardAdapter;

public abstract class CardAdapterBinding extends ViewDataBinding {
  /**
   * Boxed, so it can be null until a value is set, unlike a primitive boolean.
   */
  protected Boolean mSelected;

  protected CardWrapper mCard;

  protected CardAdapter.CardClickListener mClickListener;

  protected CardAdapterBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setSelected(Boolean selected);

  public abstract void setCard(CardWrapper card);

  public abstract void setClickListener(CardAdapter.CardClickListener clickListener);

  public Boolean getSelected() {
    return mSelected;
  }

  public CardWrapper getCard() {
    return mCard;
  }

  public CardAdapter.CardClickListener getClickListener() {
    return mClickListener;
  }

  public static CardAdapterBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component. The cast in the four-argument overload assumes
    // adapter_card binds to this type.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardAdapterBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (CardAdapterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.adapter_card, root, attachToRoot, component);
  }
}
