/*
 * Binds the order form layout in both directions to an OrderViewModel, two ButtonSettings and a
 * payment note string. Setters and LiveData changes OR bits into mDirtyFlags and request a rebind.
 * executeBindings takes and clears the bits, re-reads only the values tied to them, registers the
 * ten LiveData holders under local ids 0 to 9 and writes the results to the views. Five
 * InverseBindingListener objects, attached as text watchers on the first full pass, copy user
 * edits back into the view model. Seven ClickHandlers route clicks through onClick by source id to
 * the view model or to the ButtonSettings runnables.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.callback.ClickHandler;
import app.map.ButtonSettings;
import app.map.OrderViewModel;
import app.util.ViewBindings;
import com.rallerix.blu.R;
import com.rallerix.tools.CollapseLinearLayout;

import java.time.Instant;

public class OrderFormBinding extends OrderFragmentBinding implements ClickHandler.Listener {
    /**
     * Maps view ids to slots 15 to 21 of the bindings array. Slots 0 to 14 are filled from layout
     * binding tags instead.
     */
    private static final SparseIntArray viewIdToIndex;

    static {
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(R.id.relativeLayout, 15);
        viewIdToIndex.put(R.id.image, 16);
        viewIdToIndex.put(R.id.scroll, 17);
        viewIdToIndex.put(R.id.collapse, 18);
        viewIdToIndex.put(R.id.rodzajZlecenia, 19);
        viewIdToIndex.put(R.id.miejsceNaWymagania, 20);
        viewIdToIndex.put(R.id.ul, 21);
    }

    /**
     * The error text last applied to pickupInput and destinationInput. Each is handed to
     * ViewBindings.setErrorIfChanged on the next pass as the previous value, then overwritten.
     */
    private String lastPickupAddress;
    private String lastDropoffAddress;

    // two-way bindings: copy the edited text back into the view model
    private InverseBindingListener originAddressListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Copies the text of pickupInput into fromAddress.city. If there is no view model or
            // no city holder, the edit is dropped.
            String text = TextViewBindingAdapter.getTextString(pickupInput);
            OrderViewModel fromAddress = mFromAddress;
            if (fromAddress != null) {
                MutableLiveData<String> city = fromAddress.getCity();
                if (city != null) {
                    city.setValue(text);
                }
            }
        }
    };
    /**
     * Copies noteInput's text into fromAddress.comment and drops the edit when the view model or
     * the holder is null. Writing the holder reaches onFieldChange with id 0, and the next pass
     * sets the same text back. TextViewBindingAdapter.setText leaves text that has not changed
     * alone, so the round trip ends there.
     */
    private InverseBindingListener destinationAddressListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(noteInput);
            OrderViewModel fromAddress = mFromAddress;
            if (fromAddress != null) {
                MutableLiveData<String> comment = fromAddress.getComment();
                if (comment != null) {
                    comment.setValue(text);
                }
            }
        }
    };
    /**
     * Copies extraInput's text into fromAddress.houseNumber, dropping the edit under the same null
     * rules.
     */
    private InverseBindingListener stopAddressListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(extraInput);
            OrderViewModel fromAddress = mFromAddress;
            if (fromAddress != null) {
                MutableLiveData<String> houseNumber = fromAddress.getHouseNumber();
                if (houseNumber != null) {
                    houseNumber.setValue(text);
                }
            }
        }
    };
    /**
     * Copies the text of destinationInput into fromAddress.street; the edit is dropped when
     * either one is null.
     */
    private InverseBindingListener priceListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(destinationInput);
            OrderViewModel fromAddress = mFromAddress;
            if (fromAddress != null) {
                MutableLiveData<String> street = fromAddress.getStreet();
                if (street != null) {
                    street.setValue(text);
                }
            }
        }
    };
    /**
     * Copies phoneInput's text into fromAddress.notes, dropping the edit under the same null
     * rules.
     */
    private InverseBindingListener commentListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(phoneInput);
            OrderViewModel fromAddress = mFromAddress;
            if (fromAddress != null) {
                MutableLiveData<String> notes = fromAddress.getNotes();
                if (notes != null) {
                    notes.setValue(text);
                }
            }
        }
    };

    // views
    private final FrameLayout rootLayout;
    /**
     * headerText shows the payment note. nextButton takes its text and visibility from
     * pickupAddress, submitButton from destinationAddress, and detailsPanel's visibility depends
     * on both.
     */
    private final TextView headerText;
    private final Button nextButton;
    private final View detailsPanel;
    private final Button submitButton;
    private final ImageView closeImage;
    private final ImageView expandImage;
    private final RadioButton cashRadio;
    private final RadioButton cardRadio;
    // listeners
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback0;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback6;

    public OrderFormBinding(DataBindingComponent bindingComponent, View root) {
        // 22 is the size of the bindings array, which covers slots 0 to 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, null, viewIdToIndex));
    }

    private OrderFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of LiveData slots and matches local ids 0 to 9 in onFieldChange. The
        // other arguments are views handed to the parent class, which declares pickupInput,
        // noteInput and the other input fields used below.
        super(bindingComponent, root, 10
                , (CollapseLinearLayout) bindings[18]
                , (ImageView) bindings[16]
                , (AutoCompleteTextView) bindings[9]
                , (LinearLayout) bindings[20]
                , (EditText) bindings[7]
                , (EditText) bindings[11]
                , (RelativeLayout) bindings[15]
                , (RadioGroup) bindings[19]
                , (ScrollView) bindings[17]
                , (TextView) bindings[21]
                , (AutoCompleteTextView) bindings[10]
                , (Button) bindings[3]
                , (EditText) bindings[8]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the layout binding tag that mapBindings used to find each view.
        this.rootLayout.setTag(null);
        this.headerText = (TextView) bindings[1];
        this.headerText.setTag(null);
        this.nextButton = (Button) bindings[12];
        this.nextButton.setTag(null);
        this.detailsPanel = (View) bindings[13];
        this.detailsPanel.setTag(null);
        this.submitButton = (Button) bindings[14];
        this.submitButton.setTag(null);
        this.closeImage = (ImageView) bindings[2];
        this.closeImage.setTag(null);
        this.expandImage = (ImageView) bindings[4];
        this.expandImage.setTag(null);
        this.cashRadio = (RadioButton) bindings[5];
        this.cashRadio.setTag(null);
        this.cardRadio = (RadioButton) bindings[6];
        this.cardRadio.setTag(null);
        this.pickupInput.setTag(null);
        this.noteInput.setTag(null);
        this.extraInput.setTag(null);
        this.destinationInput.setTag(null);
        this.confirmButton.setTag(null);
        this.phoneInput.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ClickHandler(this, 7);
        // The second argument becomes the sourceId in onClick: 1 locate, 2 favourites, 3 expand,
        // 4 now, 5 scheduled, 6 next, 7 submit. Changing an id here without changing the matching case
        // wires a view to a different action.
        mCallback1 = new ClickHandler(this, 3);
        mCallback3 = new ClickHandler(this, 4);
        mCallback0 = new ClickHandler(this, 1);
        mCallback4 = new ClickHandler(this, 5);
        mCallback5 = new ClickHandler(this, 6);
        mCallback6 = new ClickHandler(this, 2);
        // Called last, so every view and callback field is set before the first pass reads them.
        invalidateAll();
    }

    /**
     * True whenever any bit is set. This includes the all-ones start value, which the field
     * initializer gives mDirtyFlags before the constructor body runs.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4000 is part of every mask in executeBindings, so this one bit makes the next pass
            // refresh every view, re-register every LiveData and attach all listeners. Assigning
            // instead of ORing therefore drops nothing.
            mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    /**
     * The ids are the ones each setter passes to notifyPropertyChanged.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // An unknown id returns false. A value of the wrong type throws ClassCastException at the
        // cast.
        if (17 == variableId) {
            setPaymentNote((String) variable);
        } else if (21 == variableId) {
            setPickupAddress((ButtonSettings) variable);
        } else if (22 == variableId) {
            setDestinationAddress((ButtonSettings) variable);
        } else if (24 == variableId) {
            setFromAddress((OrderViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPaymentNote(String PaymentNote) {
        this.mPaymentNote = PaymentNote;
        // Only the flag is locked. The field is written first, so executeBindings, which reads
        // fields after taking the bits, sees the new value.
        synchronized (this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public void setPickupAddress(ButtonSettings PickupAddress) {
        this.mPickupAddress = PickupAddress;
        synchronized (this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void setDestinationAddress(ButtonSettings DestinationAddress) {
        this.mDestinationAddress = DestinationAddress;
        synchronized (this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public void setFromAddress(OrderViewModel FromAddress) {
        // 0x400 is in the mask of every LiveData block, so a new view model causes all ten holders
        // to be read from it and re-registered on the next pass.
        this.mFromAddress = FromAddress;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    /**
     * localFieldId is the id passed to updateLiveDataRegistration: 0 comment, 1 houseNumber, 2
     * pickupTime, 3 loading, 4 street, 5 city, 6 timeLabel, 7 cityError, 8 addressError, 9
     * notes. Returning true makes the base class schedule a rebind; unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // These casts are unchecked. The holder type has to match what executeBindings
                // registers under the same id.
                return onOriginChanged((MutableLiveData<String>) object, fieldId);
            case 1:
                return onDestinationChanged((MutableLiveData<String>) object, fieldId);
            case 2:
                return onPickupTimeChanged((LiveData<Instant>) object, fieldId);
            case 3:
                return onCashOnlyChanged((MutableLiveData<Boolean>) object, fieldId);
            case 4:
                return onNoteChanged((MutableLiveData<String>) object, fieldId);
            case 5:
                return onPickupAddressChanged((MutableLiveData<String>) object, fieldId);
            case 6:
                return onPaymentLabelChanged((LiveData<String>) object, fieldId);
            case 7:
                return onHintTextChanged((LiveData<String>) object, fieldId);
            case 8:
                return onStatusTextChanged((LiveData<String>) object, fieldId);
            case 9:
                return onCommentChanged((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Each handler below sets bit 1 << localFieldId. For example, id 0 sets 0x1 and id 9 sets
     * 0x200, which matches the flag mapping at the end of the class.
     */
    private boolean onOriginChanged(MutableLiveData<String> FromAddressComment, int fieldId) {
        // A LiveData change arrives with fieldId 0, so the bit is set for any value change and
        // true asks for a rebind. Any other fieldId is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onDestinationChanged(MutableLiveData<String> FromAddressHouseNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onPickupTimeChanged(LiveData<Instant> FromAddressPickupTime, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onCashOnlyChanged(MutableLiveData<Boolean> FromAddressLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onNoteChanged(MutableLiveData<String> FromAddressStreet3, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onPickupAddressChanged(MutableLiveData<String> FromAddressCity2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onPaymentLabelChanged(LiveData<String> FromAddressTimeLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onHintTextChanged(LiveData<String> FromAddressCityError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onStatusTextChanged(LiveData<String> FromAddressAddressError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onCommentChanged(MutableLiveData<String> FromAddressNotes, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the bits in one locked step means a change that arrives during this
        // pass sets new bits and gets its own pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OrderViewModel fromAddress = mFromAddress;
        String fromAddressComment = null;
        boolean fromAddressLoadingBoolean = false;
        Instant fromAddressPickupTimeValue = null;
        boolean fromAddressPickupTimeIsChecked = false;
        String fromAddressHouseNumber = null;
        ButtonSettings pickupAddress = mPickupAddress;
        String fromAddressStreet3 = null;
        String fromAddressCity2 = null;
        ButtonSettings destinationAddress = mDestinationAddress;
        String fromAddressTimeLabel = null;
        String fromAddressCityError = null;
        String fromAddressAddressError = null;
        String fromAddressNotes = null;
        String paymentNote = mPaymentNote;
        boolean fromAddressPickupTimeIsEmpty = false;
        LiveData<String> fromAddressComment1 = null;
        LiveData<String> fromAddressHouseNumber1 = null;
        MutableLiveData<String> fromAddressStreet31 = null;
        LiveData<Boolean> fromAddressLoading = null;
        LiveData<String> fromAddressCity21 = null;
        LiveData<Instant> fromAddressPickupTime = null;
        LiveData<String> fromAddressTimeLabel1 = null;
        LiveData<String> fromAddressCityError1 = null;
        LiveData<String> fromAddressAddressError1 = null;
        LiveData<String> fromAddressNotes1 = null;
        boolean pickupAddressShow = false;
        String pickupAddressText = null;
        boolean destinationAddressShow = false;
        boolean destinationAddressShow1 = false;
        boolean destinationAddressShow2 = false;
        String destinationAddressText = null;

        // 0x47ff covers the ten LiveData bits, fromAddress and the full-pass bit. Each inner block
        // tests its own LiveData bit together with 0x400 and 0x4000. For example, a city change
        // alone (0x20) enters only the 0x4420 block, so only pickupInput's text is rewritten.
        if ((dirtyFlags & 0x47ffL) != 0) {


            if ((dirtyFlags & 0x4401L) != 0) {

                if (fromAddress != null) {
                    // read fromAddress.comment
                    fromAddressComment1 = fromAddress.getComment();
                }
                // Registration runs even when the holder is null. updateLiveDataRegistration with
                // null drops the listener kept for id 0, so a replaced or cleared view model stops
                // driving this view.
                updateLiveDataRegistration(0, fromAddressComment1);


                if (fromAddressComment1 != null) {
                    // read fromAddress.comment.getValue()
                    fromAddressComment = fromAddressComment1.getValue();
                }
            }
            if ((dirtyFlags & 0x4402L) != 0) {

                if (fromAddress != null) {
                    // read fromAddress.houseNumber
                    fromAddressHouseNumber1 = fromAddress.getHouseNumber();
                }
                updateLiveDataRegistration(1, fromAddressHouseNumber1);


                if (fromAddressHouseNumber1 != null) {
                    // read fromAddress.houseNumber.getValue()
                    fromAddressHouseNumber = fromAddressHouseNumber1.getValue();
                }
            }
            // Exactly one of the two flags computed here ends up true. A null time checks
            // cashRadio and a set time checks cardRadio, and a null view model or holder counts as
            // a null time.
            if ((dirtyFlags & 0x4404L) != 0) {

                if (fromAddress != null) {
                    // read fromAddress.pickupTime
                    fromAddressPickupTime = fromAddress.getPickupTime();
                }
                updateLiveDataRegistration(2, fromAddressPickupTime);


                if (fromAddressPickupTime != null) {
                    // read fromAddress.pickupTime.getValue()
                    fromAddressPickupTimeValue = fromAddressPickupTime.getValue();
                }


                // read fromAddress.pickupTime.getValue() != null
                fromAddressPickupTimeIsChecked = (fromAddressPickupTimeValue) != (null);
                // read fromAddress.pickupTime.getValue() == null
                fromAddressPickupTimeIsEmpty = (fromAddressPickupTimeValue) == (null);
            }
            if ((dirtyFlags & 0x4408L) != 0) {

                if (fromAddress != null) {
                    // read fromAddress.loading
                    fromAddressLoading = fromAddress.getLoading();
                }
                // safeUnbox turns a null holder or null value into false. loading is false while a
                // request runs, so both buttons are usable only while it is true.
                updateLiveDataRegistration(3, fromAddressLoading);


                // read fromAddress.loading.getValue()
                fromAddressLoadingBoolean = ViewDataBinding.safeUnbox(fromAddressLoading != null ? fromAddressLoading.getValue() : null);
            }
            if ((dirtyFlags & 0x4410L) != 0) {

                if (fromAddress != null) {
                    // read fromAddress.street
                    fromAddressStreet31 = fromAddress.getStreet();
                }
                updateLiveDataRegistration(4, fromAddressStreet31);


                if (fromAddressStreet31 != null) {
                    // read fromAddress.street.getValue()
                    fromAddressStreet3 = fromAddressStreet31.getValue();
                }
            }
            if ((dirtyFlags & 0x4420L) != 0) {

                if (fromAddress != null) {
                    // read fromAddress.city
                    fromAddressCity21 = fromAddress.getCity();
                }
                updateLiveDataRegistration(5, fromAddressCity21);


                if (fromAddressCity21 != null) {
                    // read fromAddress.city.getValue()
                    fromAddressCity2 = fromAddressCity21.getValue();
                }
            }
            if ((dirtyFlags & 0x4440L) != 0) {

                if (fromAddress != null) {
                    // read fromAddress.timeLabel
                    fromAddressTimeLabel1 = fromAddress.getTimeLabel();
                }
                updateLiveDataRegistration(6, fromAddressTimeLabel1);


                if (fromAddressTimeLabel1 != null) {
                    // read fromAddress.timeLabel.getValue()
                    fromAddressTimeLabel = fromAddressTimeLabel1.getValue();
                }
            }
            if ((dirtyFlags & 0x4480L) != 0) {

                if (fromAddress != null) {
                    // read fromAddress.cityError
                    fromAddressCityError1 = fromAddress.getCityError();
                }
                updateLiveDataRegistration(7, fromAddressCityError1);


                if (fromAddressCityError1 != null) {
                    // read fromAddress.cityError.getValue()
                    fromAddressCityError = fromAddressCityError1.getValue();
                }
            }
            if ((dirtyFlags & 0x4500L) != 0) {

                if (fromAddress != null) {
                    // read fromAddress.addressError
                    fromAddressAddressError1 = fromAddress.getAddressError();
                }
                updateLiveDataRegistration(8, fromAddressAddressError1);


                if (fromAddressAddressError1 != null) {
                    // read fromAddress.addressError.getValue()
                    fromAddressAddressError = fromAddressAddressError1.getValue();
                }
            }
            if ((dirtyFlags & 0x4600L) != 0) {

                if (fromAddress != null) {
                    // read fromAddress.notes
                    fromAddressNotes1 = fromAddress.getNotes();
                }
                updateLiveDataRegistration(9, fromAddressNotes1);


                if (fromAddressNotes1 != null) {
                    // read fromAddress.notes.getValue()
                    fromAddressNotes = fromAddressNotes1.getValue();
                }
            }
        }
        // 0x5800 means pickupAddress, destinationAddress or a full pass. The local bits 0x10000
        // and 0x8000 record whether pickupAddress.show is true. They live only in this local copy
        // and are never stored in mDirtyFlags.
        if ((dirtyFlags & 0x5800L) != 0) {

            if (pickupAddress != null) {
                // read pickupAddress.show
                pickupAddressShow = pickupAddress.getShow();
            }
            if ((dirtyFlags & 0x5800L) != 0) {
                if (pickupAddressShow) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }

            // The text is read only for a pickupAddress change or a full pass, because only
            // nextButton uses it.
            if ((dirtyFlags & 0x4800L) != 0) {

                if (pickupAddress != null) {
                    // read pickupAddress.text
                    pickupAddressText = pickupAddress.getText();
                }
            }
        }
        // 0x5000 means destinationAddress or a full pass. When neither is set,
        // destinationAddressShow1 stays false.
        if ((dirtyFlags & 0x5000L) != 0) {

            if (destinationAddress != null) {
                // read destinationAddress.show
                destinationAddressShow1 = destinationAddress.getShow();
            }
            if (destinationAddress != null) {
                // read destinationAddress.text
                destinationAddressText = destinationAddress.getText();
            }
        }
        // When pickupAddress.show is true, the destination's show value is read fresh even if only
        // pickupAddress changed. Example: only setPickupAddress ran (0x800) with show true. The
        // 0x5000 block is skipped, this branch reads destinationAddress.getShow(), detailsPanel
        // follows that value, and submitButton is left untouched. When show is false, the else
        // branch keeps false and the panel is hidden anyway.
        if ((dirtyFlags & 0x10000L) != 0 && destinationAddress != null) {
            // read destinationAddress.show
            destinationAddressShow = destinationAddress.getShow();
        } else {
            destinationAddressShow = destinationAddressShow1;
        }
        if ((dirtyFlags & 0x5800L) != 0) {
            // the details panel is shown only while both buttons are shown
            destinationAddressShow2 = pickupAddressShow ? destinationAddressShow : false;
        }
        // 0x6000 means paymentNote or a full pass.
        if ((dirtyFlags & 0x6000L) != 0) {
            TextViewBindingAdapter.setText(this.headerText, paymentNote);
        }
        if ((dirtyFlags & 0x4800L) != 0) {
            TextViewBindingAdapter.setText(this.nextButton, pickupAddressText);
            ViewBindings.setVisible(this.nextButton, pickupAddressShow);
        }
        // Both buttons get the same loading value.
        if ((dirtyFlags & 0x4408L) != 0) {
            ViewBindings.setInteractive(this.nextButton, fromAddressLoadingBoolean);
            ViewBindings.setInteractive(this.submitButton, fromAddressLoadingBoolean);
        }
        // Runs only on a full pass. Views map to onClick cases as follows: nextButton 6,
        // submitButton 7, closeImage 1, expandImage 3, cashRadio 4, cardRadio 5, confirmButton 2.
        // Each text watcher calls its inverse listener whenever that field's text changes.
        if ((dirtyFlags & 0x4000L) != 0) {
            this.nextButton.setOnClickListener(mCallback5);
            this.submitButton.setOnClickListener(mCallback2);
            this.closeImage.setOnClickListener(mCallback0);
            this.expandImage.setOnClickListener(mCallback1);
            this.cashRadio.setOnClickListener(mCallback3);
            this.cardRadio.setOnClickListener(mCallback4);
            TextViewBindingAdapter.setTextWatcher(this.pickupInput, null, null, null, originAddressListener);
            TextViewBindingAdapter.setTextWatcher(this.noteInput, null, null, null, destinationAddressListener);
            TextViewBindingAdapter.setTextWatcher(this.extraInput, null, null, null, stopAddressListener);
            TextViewBindingAdapter.setTextWatcher(this.destinationInput, null, null, null, priceListener);
            this.confirmButton.setOnClickListener(mCallback6);
            TextViewBindingAdapter.setTextWatcher(this.phoneInput, null, null, null, commentListener);
        }
        if ((dirtyFlags & 0x5800L) != 0) {
            ViewBindings.setVisible(this.detailsPanel, destinationAddressShow2);
        }
        // destinationAddressShow holds the current destinationAddress.show here whichever branch
        // set it, because the 0x5000 block has just read the same value.
        if ((dirtyFlags & 0x5000L) != 0) {
            TextViewBindingAdapter.setText(this.submitButton, destinationAddressText);
            ViewBindings.setVisible(this.submitButton, destinationAddressShow);
        }
        if ((dirtyFlags & 0x4404L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.cashRadio, fromAddressPickupTimeIsEmpty);
            CompoundButtonBindingAdapter.setChecked(this.cardRadio, fromAddressPickupTimeIsChecked);
        }
        // cardRadio's label comes from timeLabel, while its checked state comes from pickupTime
        // above.
        if ((dirtyFlags & 0x4440L) != 0) {
            TextViewBindingAdapter.setText(this.cardRadio, fromAddressTimeLabel);
        }
        if ((dirtyFlags & 0x4420L) != 0) {
            TextViewBindingAdapter.setText(this.pickupInput, fromAddressCity2);
        }
        // setErrorIfChanged receives both the error applied on the previous pass and the new one.
        // lastPickupAddress is updated only at the end of the method.
        if ((dirtyFlags & 0x4500L) != 0) {
            ViewBindings.setErrorIfChanged(this.pickupInput, lastPickupAddress, fromAddressAddressError);
        }
        if ((dirtyFlags & 0x4401L) != 0) {
            TextViewBindingAdapter.setText(this.noteInput, fromAddressComment);
        }
        if ((dirtyFlags & 0x4402L) != 0) {
            TextViewBindingAdapter.setText(this.extraInput, fromAddressHouseNumber);
        }
        if ((dirtyFlags & 0x4410L) != 0) {
            TextViewBindingAdapter.setText(this.destinationInput, fromAddressStreet3);
        }
        if ((dirtyFlags & 0x4480L) != 0) {
            ViewBindings.setErrorIfChanged(this.destinationInput, lastDropoffAddress, fromAddressCityError);
        }
        if ((dirtyFlags & 0x4600L) != 0) {
            TextViewBindingAdapter.setText(this.phoneInput, fromAddressNotes);
        }
        // Stored after use, so the next pass compares against what this pass applied. Example:
        // addressError goes from null to a message. This pass calls setErrorIfChanged with (null,
        // message) and then stores the message. A later pass with 0x100 clear skips both steps and
        // keeps the stored message.
        if ((dirtyFlags & 0x4500L) != 0) {
            this.lastPickupAddress = fromAddressAddressError;
        }
        if ((dirtyFlags & 0x4480L) != 0) {
            this.lastDropoffAddress = fromAddressCityError;
        }
    }

    /**
     * Every field is read when the click happens, so a click after a setter call uses the new
     * object without waiting for a rebind. Each case does nothing when its object or Runnable is
     * null.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
            // fromAddress
        OrderViewModel fromAddress = mFromAddress;
            // fromAddress != null
        boolean fromAddressJavaLangObjectNull = false;

            // pickupAddress
        ButtonSettings pickupAddress = mPickupAddress;
            // pickupAddress != null
        boolean pickupAddressJavaLangObjectNull = false;
            // pickupAddress != null ? pickupAddress.onClick : null
        Runnable pickupAddressOnClick1 = null;
            // pickupAddress != null ? pickupAddress.onClick != null : false
        boolean pickupAddressOnClickJavaLangObjectNull = false;

            // destinationAddress
        ButtonSettings destinationAddress = mDestinationAddress;
            // destinationAddress != null
        boolean destinationAddressJavaLangObjectNull = false;
            // destinationAddress.onClick
        Runnable destinationAddressOnClick = null;
            // destinationAddress != null ? destinationAddress.onClick != null : false
        boolean destinationAddressOnClickJavaLangObjectNull = false;


        // sourceId is the second argument given to each ClickHandler in the constructor.
        switch (sourceId) {
            case 1: {

                fromAddressJavaLangObjectNull = (fromAddress) != (null);
                if (fromAddressJavaLangObjectNull) {

                    fromAddress.refreshData();
                }
                break;
            }
            case 2: {

                fromAddressJavaLangObjectNull = (fromAddress) != (null);
                if (fromAddressJavaLangObjectNull) {

                    fromAddress.emitFavorites();
                }
                break;
            }
            case 3: {

                fromAddressJavaLangObjectNull = (fromAddress) != (null);
                if (fromAddressJavaLangObjectNull) {

                    fromAddress.toggleCanSubmit();
                }
                break;
            }
            case 4: {

                fromAddressJavaLangObjectNull = (fromAddress) != (null);
                if (fromAddressJavaLangObjectNull) {

                    fromAddress.clearPickupTime();
                }
                break;
            }
            case 5: {

                fromAddressJavaLangObjectNull = (fromAddress) != (null);
                if (fromAddressJavaLangObjectNull) {

                    fromAddress.emitTermInfo();
                }
                break;
            }
            case 6: {

                pickupAddressJavaLangObjectNull = (pickupAddress) != (null);
                if (pickupAddressJavaLangObjectNull) {


                    // The Runnable is fetched when the click happens, so each click runs whatever
                    // getOnClick returns at that moment.
                    pickupAddressOnClick1 = pickupAddress.getOnClick();

                    pickupAddressOnClickJavaLangObjectNull = (pickupAddressOnClick1) != (null);
                    if (pickupAddressOnClickJavaLangObjectNull) {




                        pickupAddressOnClick1.run();
                    }
                }
                break;
            }
            case 7: {

                destinationAddressJavaLangObjectNull = (destinationAddress) != (null);
                if (destinationAddressJavaLangObjectNull) {


                    destinationAddressOnClick = destinationAddress.getOnClick();

                    destinationAddressOnClickJavaLangObjectNull = (destinationAddressOnClick) != (null);
                    if (destinationAddressOnClickJavaLangObjectNull) {




                        destinationAddressOnClick.run();
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): fromAddress.comment
        flag 1 (0x2L): fromAddress.houseNumber
        flag 2 (0x4L): fromAddress.pickupTime
        flag 3 (0x8L): fromAddress.loading
        flag 4 (0x10L): fromAddress.street
        flag 5 (0x20L): fromAddress.city
        flag 6 (0x40L): fromAddress.timeLabel
        flag 7 (0x80L): fromAddress.cityError
        flag 8 (0x100L): fromAddress.addressError
        flag 9 (0x200L): fromAddress.notes
        flag 10 (0x400L): fromAddress
        flag 11 (0x800L): pickupAddress
        flag 12 (0x1000L): destinationAddress
        flag 13 (0x2000L): paymentNote
        flag 14 (0x4000L): null
        flag 15 (0x8000L): pickupAddress.show is false
        flag 16 (0x10000L): pickupAddress.show is true
    flag mapping end*/
    //end
}
