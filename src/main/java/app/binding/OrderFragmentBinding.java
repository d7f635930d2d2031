/*
 * Abstract binding for the fragment_order layout. It exposes thirteen final view references, from
 * the collapsing container and address inputs to the price text, payment group and confirm button,
 * plus four bound variables. The constructor stores each view once and subclasses implement the
 * four setters. The getters return the protected fields, and the inflate methods create the
 * concrete subclass from the layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;
import com.rallerix.tools.CollapseLinearLayout;
import app.map.ButtonSettings;
import app.map.OrderViewModel;

public abstract class OrderFragmentBinding extends ViewDataBinding {
  public final CollapseLinearLayout collapseLayout;

  public final ImageView imageView;

  /**
   * pickupInput and destinationInput are both AutoCompleteTextView, so each can show completion
   * suggestions as the user types.
   */
  public final AutoCompleteTextView pickupInput;

  public final LinearLayout optionsLayout;

  public final EditText noteInput;

  public final EditText extraInput;

  public final RelativeLayout sheetLayout;

  public final RadioGroup paymentGroup;

  public final ScrollView scrollView;

  public final TextView priceText;

  public final AutoCompleteTextView destinationInput;

  public final Button confirmButton;

  public final EditText phoneInput;

  /**
   * Four variable fields: two ButtonSettings, an OrderViewModel and a String. None is assigned in
   * this class, so they stay null unless a subclass writes them.
   */
  protected ButtonSettings mPickupAddress;

  protected OrderViewModel mFromAddress;

  protected ButtonSettings mDestinationAddress;

  protected String mPaymentNote;

  protected OrderFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CollapseLinearLayout collapseLayout, ImageView imageView, AutoCompleteTextView pickupInput,
      LinearLayout optionsLayout, EditText noteInput, EditText extraInput,
      RelativeLayout sheetLayout, RadioGroup paymentGroup, ScrollView scrollView, TextView priceText,
      AutoCompleteTextView destinationInput, Button confirmButton, EditText phoneInput) {
    // noteInput, extraInput and phoneInput share the EditText type, as do the two
    // AutoCompleteTextView inputs, so only argument order keeps them apart.
    super(_bindingComponent, _root, _localFieldCount);
    this.collapseLayout = collapseLayout;
    this.imageView = imageView;
    this.pickupInput = pickupInput;
    this.optionsLayout = optionsLayout;
    this.noteInput = noteInput;
    this.extraInput = extraInput;
    this.sheetLayout = sheetLayout;
    this.paymentGroup = paymentGroup;
    this.scrollView = scrollView;
    this.priceText = priceText;
    this.destinationInput = destinationInput;
    this.confirmButton = confirmButton;
    this.phoneInput = phoneInput;
  }

  public abstract void setPickupAddress(ButtonSettings pickupAddress);

  public abstract void setFromAddress(OrderViewModel fromAddress);

  public abstract void setDestinationAddress(ButtonSettings destinationAddress);

  public abstract void setPaymentNote(String paymentNote);

  public ButtonSettings getPickupAddress() {
    return mPickupAddress;
  }

  public OrderViewModel getFromAddress() {
    return mFromAddress;
  }

  public ButtonSettings getDestinationAddress() {
    return mDestinationAddress;
  }

  /**
   * Returns the stored note unchanged, which may be null.
   */
  public String getPaymentNote() {
    return mPaymentNote;
  }

  public static OrderFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, using DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrderFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal builds the binding for the fragment_order layout. The cast assumes that
    // layout's binding extends this class.
    return (OrderFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_order, root, attachToRoot, component);
  }
}
