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
 * Binds the reminder time layout: a date label, a "today" option, timeRadioButton and a 24-hour
 * TimePicker. Dirty bits: 0x1 dateListener, 0x2 endTimeListener, 0x4 startTimeListener, 0x8
 * durationText, 0x10 timeText, 0x20 dateText, 0x40 full rebind.
 */
public class ReminderTimeBinding extends DialogRequestedTimeBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // Writes the checked state of the "today" option back to dateListener.
    private InverseBindingListener optionListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView2.isChecked();
            ObservableBoolean dateListenerValue = dateListener;
            if (dateListenerValue != null) {
                dateListenerValue.set(checked);
            }
        }
    };
    // Writes the picked hour back to startTimeListener.
    private InverseBindingListener hourListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The hour goes to startTimeListener and the minute (below) to endTimeListener.
            // executeBindings reads them back the same way, so changing only one side would cross
            // hour and minute.
            int hour = TimePickerBindingAdapter.getHour(mboundView4);
            ObservableInt startTimeListenerValue = startTimeListener;
            if (startTimeListenerValue != null) {
                startTimeListenerValue.set(hour);
            }
        }
    };
    // Writes the picked minute back to endTimeListener.
    private InverseBindingListener minuteListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int minute = TimePickerBindingAdapter.getMinute(mboundView4);
            ObservableInt endTimeListenerValue = endTimeListener;
            if (endTimeListenerValue != null) {
                endTimeListenerValue.set(minute);
            }
        }
    };
    /**
     * Starts with every bit set so the first pass refreshes all views. The constructor then
     * narrows it to 0x40, which every mask in executeBindings includes.
     */
    private long mDirtyFlags = -1L;

    private final ScrollView mboundView0;
    private final TextView mboundView1;
    private final RadioButton mboundView2;
    private final TimePicker mboundView4;

    @Override
    public void setStartTimeListener(@Nullable ObservableInt Variable) {
        // Index 2 must match its case in onFieldChange and stay below the local field count of 3
        // passed to the super constructor.
        updateRegistration(2, Variable);
        this.startTimeListener = Variable;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setDateListener(@Nullable ObservableBoolean Variable) {
        updateRegistration(0, Variable);
        this.dateListener = Variable;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setEndTimeListener(@Nullable ObservableInt Variable) {
        updateRegistration(1, Variable);
        this.endTimeListener = Variable;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setDateText(@Nullable String Variable) {
        this.dateText = Variable;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setTimeText(@Nullable String Variable) {
        this.timeText = Variable;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setDurationText(@Nullable String Variable) {
        this.durationText = Variable;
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
        boolean variableSet = true;
        if (4 == variableId) {
            setStartTimeListener((ObservableInt) variable);
        } else if (8 == variableId) {
            setDateListener((ObservableBoolean) variable);
        } else if (10 == variableId) {
            setEndTimeListener((ObservableInt) variable);
        } else if (18 == variableId) {
            setDateText((String) variable);
        } else if (19 == variableId) {
            setTimeText((String) variable);
        } else if (20 == variableId) {
            setDurationText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, because 0x40 alone already selects every block in
            // executeBindings.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId
    ) {
        // Ids are the indices given to updateRegistration. An unknown id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeDateListener((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeEndTimeListener((ObservableInt) object, fieldId);
            case 2 :
                return onChangeStartTimeListener((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStartTimeListener(ObservableInt StartTimeListener, int fieldId) {
        // Only field 0, the observable's whole value, marks the binding dirty.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDateListener(ObservableBoolean DateListener, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEndTimeListener(ObservableInt EndTimeListener, int fieldId) {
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
        // Takes and clears the flags under the lock. A change that arrives while the views are
        // being updated then marks a new pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String durationTextValue = durationText;
        ObservableBoolean dateListenerValue = dateListener;
        ObservableInt endTimeListenerValue = endTimeListener;
        String timeTextValue = timeText;
        ObservableInt startTimeListenerValue = startTimeListener;
        String dateTextValue = dateText;
        String tomorrowLabel = null;
        boolean todayChecked = false;
        boolean tomorrowChecked = false;
        int minute = 0;
        String todayLabel = null;
        int hour = 0;
        boolean dateTextVisible = false;

        if ((dirtyFlags & 0x48L) != 0) {
            tomorrowLabel = timeRadioButton.getResources().getString(R.string.jutro_arg, durationTextValue);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // With no dateListener, "today" stays unchecked and timeRadioButton is checked, so this
            // pass always checks exactly one option.
            if (dateListenerValue != null) {
                todayChecked = dateListenerValue.get();
            }
            tomorrowChecked = !todayChecked;
        }
        // A missing listener leaves the value at 0. If both are null, the picker shows 00:00.
        if ((dirtyFlags & 0x42L) != 0 && endTimeListenerValue != null) {
            minute = endTimeListenerValue.get();
        }
        if ((dirtyFlags & 0x50L) != 0) {
            todayLabel = mboundView2.getResources().getString(R.string.dzisiaj_arg, timeTextValue);
        }
        if ((dirtyFlags & 0x44L) != 0 && startTimeListenerValue != null) {
            hour = startTimeListenerValue.get();
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // Both null and "" hide the label.
            dateTextVisible = !TextUtils.isEmpty(dateTextValue);
        }

        if ((dirtyFlags & 0x48L) != 0) {
            TextViewBindingAdapter.setText(this.timeRadioButton, tomorrowLabel);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.timeRadioButton, tomorrowChecked);
            CompoundButtonBindingAdapter.setChecked(this.mboundView2, todayChecked);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            ViewBindings.setVisible(this.mboundView1, dateTextVisible);
            TextViewBindingAdapter.setText(this.mboundView1, dateTextValue);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, todayLabel);
        }
        // The inverse listeners and 24-hour mode are set only on a full rebind, not on every value
        // change.
        if ((dirtyFlags & 0x40L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.mboundView2, null, this.optionListener);
            ViewBindings.setIs24Hour(this.mboundView4, true);
            TimePickerBindingAdapter.setListeners(this.mboundView4, null, this.hourListener, this.minuteListener);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            TimePickerBindingAdapter.setHour(this.mboundView4, hour);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            TimePickerBindingAdapter.setMinute(this.mboundView4, minute);
        }
    }

    public ReminderTimeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the size of the bindings array, indices 0 to 4. sViewsWithIds is null, so only
        // views tagged by the layout are collected.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ReminderTimeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (RadioButton) bindings[3]
            );
        // Clears the tags that were used to find the views.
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
        invalidateAll();
    }
}
