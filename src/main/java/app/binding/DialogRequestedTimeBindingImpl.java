/*
 * Keeps a time-request form in step with six inputs: three observables (todaySelected,
 * selectedHour, selectedMinute) and three plain strings (infoText, todayText and tomorrowText).
 * Setters and observable callbacks only mark bits in mDirtyFlags and request a rebind.
 * executeBindings then reads and clears those bits and updates only the affected views. User input
 * flows the other way: optionListener copies the "today" option's checked state into
 * todaySelected, and hourListener and minuteListener copy the TimePicker's hour and minute into
 * selectedHour and selectedMinute.
 */
package app.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.TimePickerBindingAdapter;

import com.rallerix.blu.R;

import app.util.ViewBindings;

/**
 * Binds the requested time layout: an info label, a "today" option, timeRadioButton and a 24-hour
 * TimePicker. Dirty bits: 0x1 todaySelected, 0x2 selectedMinute, 0x4 selectedHour, 0x8
 * tomorrowText, 0x10 todayText, 0x20 infoText, 0x40 full rebind.
 */
public class DialogRequestedTimeBindingImpl extends DialogRequestedTimeBinding {

    /**
     * No views are looked up by id; mapBindings finds all five through their layout tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // Writes the checked state of the "today" option back to todaySelected.
    private InverseBindingListener optionListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // mboundView2 is the "today" option. If todaySelected is unset, the change is dropped.
            boolean checked = mboundView2.isChecked();
            ObservableBoolean todaySelectedValue = todaySelected;
            if (todaySelectedValue != null) {
                todaySelectedValue.set(checked);
            }
        }
    };
    // Writes the picked hour back to selectedHour.
    private InverseBindingListener hourListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The hour goes to selectedHour and the minute (below) to selectedMinute.
            // executeBindings reads them back the same way, so changing only one side would cross
            // hour and minute.
            int hour = TimePickerBindingAdapter.getHour(mboundView4);
            ObservableInt selectedHourValue = selectedHour;
            if (selectedHourValue != null) {
                selectedHourValue.set(hour);
            }
        }
    };
    // Writes the picked minute back to selectedMinute.
    private InverseBindingListener minuteListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int minute = TimePickerBindingAdapter.getMinute(mboundView4);
            ObservableInt selectedMinuteValue = selectedMinute;
            if (selectedMinuteValue != null) {
                selectedMinuteValue.set(minute);
            }
        }
    };
    /**
     * -1 sets every bit; the constructor then replaces this with 0x40 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    private final ScrollView mboundView0;
    private final TextView mboundView1;
    private final RadioButton mboundView2;
    private final TimePicker mboundView4;

    @Override
    public void setSelectedHour(@Nullable ObservableInt Variable) {
        // Registers the observable in slot 2 so that its own changes reach onFieldChange;
        // selectedMinute and todaySelected use slots 1 and 0 the same way.
        updateRegistration(2, Variable);
        this.selectedHour = Variable;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setTodaySelected(@Nullable ObservableBoolean Variable) {
        updateRegistration(0, Variable);
        this.todaySelected = Variable;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setSelectedMinute(@Nullable ObservableInt Variable) {
        updateRegistration(1, Variable);
        this.selectedMinute = Variable;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setInfoText(@Nullable String Variable) {
        // Strings are not registered in any slot, so the shown text changes only through this
        // setter and the other two string setters.
        this.infoText = Variable;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setTodayText(@Nullable String Variable) {
        this.todayText = Variable;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setTomorrowText(@Nullable String Variable) {
        this.tomorrowText = Variable;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are pending updates.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Maps each known variable id to its setter. A value of the wrong type fails on the cast,
        // and unknown ids return false.
        boolean variableSet = true;
        if (4 == variableId) {
            setSelectedHour((ObservableInt) variable);
        } else if (8 == variableId) {
            setTodaySelected((ObservableBoolean) variable);
        } else if (10 == variableId) {
            setSelectedMinute((ObservableInt) variable);
        } else if (18 == variableId) {
            setInfoText((String) variable);
        } else if (19 == variableId) {
            setTodayText((String) variable);
        } else if (20 == variableId) {
            setTomorrowText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the flags with 0x40, which every mask in executeBindings includes, so this
            // one bit refreshes every view and reattaches the listeners.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId
    ) {
        // Slots match the updateRegistration calls: 0 todaySelected, 1 selectedMinute, 2
        // selectedHour. The three string inputs have no slot.
        switch (localFieldId) {
            case 0 :
                return onChangeTodaySelected((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeSelectedMinute((ObservableInt) object, fieldId);
            case 2 :
                return onChangeSelectedHour((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSelectedHour(ObservableInt SelectedHour, int fieldId) {
        // As in each onChange method here, only fieldId 0 marks the bit and returns true; other
        // ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTodaySelected(ObservableBoolean TodaySelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSelectedMinute(ObservableInt SelectedMinute, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and cleared under the setters' lock, so a change made during this pass leaves a bit
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String tomorrowTextValue = tomorrowText;
        ObservableBoolean todaySelectedValue = todaySelected;
        ObservableInt selectedMinuteValue = selectedMinute;
        String todayTextValue = todayText;
        ObservableInt selectedHourValue = selectedHour;
        String infoTextValue = infoText;
        String tomorrowLabel = null;
        boolean todayChecked = false;
        boolean tomorrowChecked = false;
        int minute = 0;
        String todayLabel = null;
        int hour = 0;
        boolean infoTextVisible = false;

        // 0x48 is tomorrowText (0x8) plus full rebind (0x40). The label is R.string.jutro_arg
        // formatted with tomorrowText, taken from timeRadioButton's resources.
        if ((dirtyFlags & 0x48L) != 0) {
            tomorrowLabel = timeRadioButton.getResources().getString(R.string.jutro_arg, tomorrowTextValue);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // With no todaySelected, "today" stays unchecked and timeRadioButton is checked, so
            // this pass always checks exactly one option.
            if (todaySelectedValue != null) {
                todayChecked = todaySelectedValue.get();
            }
            tomorrowChecked = !todayChecked;
        }
        // If selectedMinute is null, minute stays 0 and the picker is still set to 0 below
        // whenever 0x42 is set; selectedHour behaves the same way with 0x44.
        if ((dirtyFlags & 0x42L) != 0 && selectedMinuteValue != null) {
            minute = selectedMinuteValue.get();
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // Formats R.string.dzisiaj_arg with todayText for the "today" option, whenever
            // todayText (0x10) or a full rebind is flagged.
            todayLabel = mboundView2.getResources().getString(R.string.dzisiaj_arg, todayTextValue);
        }
        if ((dirtyFlags & 0x44L) != 0 && selectedHourValue != null) {
            hour = selectedHourValue.get();
        }
        // TextUtils.isEmpty is true for both null and a zero-length string, so either gives
        // infoTextVisible false, while any other text gives true.
        if ((dirtyFlags & 0x60L) != 0) {
            infoTextVisible = !TextUtils.isEmpty(infoTextValue);
        }

        if ((dirtyFlags & 0x48L) != 0) {
            TextViewBindingAdapter.setText(this.timeRadioButton, tomorrowLabel);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // Both options are set in the same pass from one boolean. For example, todaySelected
            // true leaves timeRadioButton unchecked and mboundView2 checked.
            CompoundButtonBindingAdapter.setChecked(this.timeRadioButton, tomorrowChecked);
            CompoundButtonBindingAdapter.setChecked(this.mboundView2, todayChecked);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // Visibility and text are applied together from the same infoText value whenever it
            // changes or on a full rebind.
            ViewBindings.setVisible(this.mboundView1, infoTextVisible);
            TextViewBindingAdapter.setText(this.mboundView1, infoTextValue);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, todayLabel);
        }
        // The option listener, the 24-hour mode and the picker listeners are applied only on the
        // full-rebind pass, so they are set once after invalidateAll.
        if ((dirtyFlags & 0x40L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.mboundView2, null, this.optionListener);
            ViewBindings.setIs24Hour(this.mboundView4, true);
            TimePickerBindingAdapter.setListeners(this.mboundView4, null, this.hourListener, this.minuteListener);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            // Runs for 0x44, meaning a selectedHour change (0x4) or a full rebind; a change to
            // selectedMinute alone leaves the hour untouched.
            TimePickerBindingAdapter.setHour(this.mboundView4, hour);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            TimePickerBindingAdapter.setMinute(this.mboundView4, minute);
        }
    }

    public DialogRequestedTimeBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 5 tagged views at indexes 0 to 4: the root, the info label, the
        // "today" option, timeRadioButton and the TimePicker.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private DialogRequestedTimeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots that onFieldChange handles; bindings[3] becomes the
        // inherited timeRadioButton.
        super(bindingComponent, root, 3
            , (RadioButton) bindings[3]
            );
        this.timeRadioButton.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (RadioButton) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (TimePicker) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Schedules the first full pass, which also hooks up the input listeners.
        invalidateAll();
    }
}
