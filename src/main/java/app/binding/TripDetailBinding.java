/*
 * Fills one current-order row from a trip wrapper and three Boolean flags, and routes four taps to
 * three order listeners. Setters store their value in inherited fields, set one dirty bit under
 * the lock and request a rebind. executeBindings takes and clears the bits, then rewrites only the
 * view groups whose masks they hit. The trip drives the texts and most visibility, expanded shows
 * the info block, canCall shows the submit button and canCancel makes the remove button
 * interactive. Each listener receives the trip bound at the moment of the tap.
 */
package app.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.callback.ClickHandler;
import app.order.CurrentOrderWrapper;
import app.util.ViewBindings;
import com.rallerix.current.order.CurrentOrderAdapter;

/**
 * Fills the fields this class inherits: trip, expanded, canCancel, canCall and the three listener
 * references.
 */
public class TripDetailBinding extends AdapterCurrentOrderBinding implements ClickHandler.Listener {

    /**
     * No id table, so all thirteen views are taken from mapBindings slots by index.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // dirty flag
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout root;
    private final LinearLayout cancelLayout;
    private final TextView durationText;
    private final TextView requirementsText;
    private final Button submitButton;
    private final TextView addressText;
    private final ImageView editButton;
    private final View divider;
    private final ImageView removeButton;
    private final TextView seatCountText;
    private final LinearLayout infoLayout;
    private final TextView carText;
    private final TextView arrivalText;
    // listeners
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;

    public TripDetailBinding(DataBindingComponent bindingComponent, View root) {
        // There are thirteen slots: 0 is the root and 1 to 12 are the views cast in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private TripDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed, so onFieldChange returns false.
        super(bindingComponent, root, 0);

        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        this.cancelLayout = (android.widget.LinearLayout) bindings[1];
        this.cancelLayout.setTag(null);
        this.durationText = (android.widget.TextView) bindings[10];
        this.durationText.setTag(null);
        this.requirementsText = (android.widget.TextView) bindings[11];
        this.requirementsText.setTag(null);
        this.submitButton = (android.widget.Button) bindings[12];
        this.submitButton.setTag(null);
        this.addressText = (android.widget.TextView) bindings[2];
        this.addressText.setTag(null);
        this.editButton = (android.widget.ImageView) bindings[3];
        this.editButton.setTag(null);
        this.divider = (android.view.View) bindings[4];
        this.divider.setTag(null);
        this.removeButton = (android.widget.ImageView) bindings[5];
        this.removeButton.setTag(null);
        this.seatCountText = (android.widget.TextView) bindings[6];
        this.seatCountText.setTag(null);
        this.infoLayout = (android.widget.LinearLayout) bindings[7];
        this.infoLayout.setTag(null);
        this.carText = (android.widget.TextView) bindings[8];
        this.carText.setTag(null);
        this.arrivalText = (android.widget.TextView) bindings[9];
        this.arrivalText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ClickHandler(this, 2);
        mCallback3 = new ClickHandler(this, 3);
        mCallback1 = new ClickHandler(this, 1);
        mCallback4 = new ClickHandler(this, 4);
        // Runs last, so the full pass it schedules finds all views and handlers assigned.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a pass is still owed, and only executeBindings clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    /**
     * The ids are the ones each setter passes to notifyPropertyChanged.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false and touch nothing, so a caller can tell a variable does not
        // belong to this layout.
        if (1 == variableId) {
            setCanCall((Boolean) variable);
        } else if (2 == variableId) {
            setCanCancel((Boolean) variable);
        } else if (7 == variableId) {
            setExpanded((Boolean) variable);
        } else if (9 == variableId) {
            setTrip((CurrentOrderWrapper) variable);
        } else if (12 == variableId) {
            setOnCallListener((CurrentOrderAdapter.OnOrderClickListener) variable);
        } else if (13 == variableId) {
            setOnCancelListener((CurrentOrderAdapter.OnOrderClickListener) variable);
        } else if (16 == variableId) {
            setOnToggleListener((CurrentOrderAdapter.OnOrderClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Each setter stores its value, sets its own bit under the lock, then schedules a rebind.
     * Bits: toggle listener 0x1, trip 0x2, expanded 0x4, canCancel 0x8, call listener 0x10, cancel
     * listener 0x20, canCall 0x40, full rebind 0x80.
     */
    @Override
    public void setCanCall(Boolean canCall) {
        this.canCall = canCall;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setCanCancel(Boolean canCancel) {
        this.canCancel = canCancel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setExpanded(Boolean expanded) {
        this.expanded = expanded;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setTrip(CurrentOrderWrapper trip) {
        // Bit 0x2 recomputes every trip-derived text and visibility together, with no finer split
        // by trip field.
        this.trip = trip;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setOnCallListener(CurrentOrderAdapter.OnOrderClickListener OnCallListener) {
        // Bits 0x1, 0x10 and 0x20, for the three listeners, fall in no mask used by
        // executeBindings. A new listener changes no view and is read only when a tap arrives.
        this.callCallback = OnCallListener;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg0) {
        // localize variables for thread safety
        switch (sourceId) {
            case 1: {
                // The listener and trip are copied to locals, so a concurrent setter cannot null
                // the listener between check and call. With no listener the tap is dropped, and a
                // null trip is passed through.
                CurrentOrderAdapter.OnOrderClickListener toggleCallbackInt = toggleCallback;
                CurrentOrderWrapper tripInt = trip;
                if (toggleCallbackInt != null) {
                    toggleCallbackInt.onClick(tripInt);
                }
                break;
            }
            case 2: {
                // The edit button shares the toggle listener with the cancel layout, so ids 1 and
                // 2 behave the same.
                CurrentOrderAdapter.OnOrderClickListener toggleCallbackInt = toggleCallback;
                CurrentOrderWrapper tripInt = trip;
                if (toggleCallbackInt != null) {
                    toggleCallbackInt.onClick(tripInt);
                }
                break;
            }
            case 3: {
                // The remove button goes to the cancel listener.
                CurrentOrderWrapper tripInt = trip;
                CurrentOrderAdapter.OnOrderClickListener cancelCallbackInt = cancelCallback;
                if (cancelCallbackInt != null) {
                    cancelCallbackInt.onClick(tripInt);
                }
                break;
            }
            case 4: {
                // The submit button goes to the call listener.
                CurrentOrderAdapter.OnOrderClickListener callCallbackInt = callCallback;
                CurrentOrderWrapper tripInt = trip;
                if (callCallbackInt != null) {
                    callCallbackInt.onClick(tripInt);
                }
                break;
            }
        }
    }

    @Override
    public void setOnCancelListener(CurrentOrderAdapter.OnOrderClickListener OnCancelListener) {
        this.cancelCallback = OnCancelListener;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setOnToggleListener(CurrentOrderAdapter.OnOrderClickListener OnToggleListener) {
        this.toggleCallback = OnToggleListener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 is part of every mask in executeBindings, so this one bit recomputes all views
            // and reattaches the handlers.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the bits under the lock means a setter running during this pass
            // sets its bit again and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        CurrentOrderWrapper trip = this.trip;
        Boolean expanded = this.expanded;
        Boolean canCancel = this.canCancel;
        Boolean canCall = this.canCall;
        // Trip views are recomputed when the trip changes or on a full rebind. Example: after only
        // setTrip, dirtyFlags is 0x2, so tripFlags is 0x2. The expanded (0x84), canCancel (0x88)
        // and canCall (0xc0) masks are all 0, and those views are left alone.
        long tripFlags = 0x82L & dirtyFlags;
        boolean carInfoVisible;
        boolean hasRequirements;
        boolean hasRequestedTime;
        String carLabel;
        String address;
        String requirementsLabel;
        boolean hasArrival;
        int stateLabelRes;
        String arrivalLabel;
        boolean notFinished;
        String requestedTimeLabel;
        if (tripFlags != 0L) {
            boolean finished;
            String carDescription;
            String requirements;
            String requestedTime;
            String estimatedArrival;
            // A null trip gives null strings, false for finished and carInfoVisible, and 0 for the
            // state label resource.
            if (trip != null) {
                finished = trip.isFinished();
                carDescription = trip.getCarDescription();
                address = trip.getAddress();
                requirements = trip.getRequirements();
                carInfoVisible = trip.isCarInfoVisible();
                stateLabelRes = trip.getStateLabelRes();
                requestedTime = trip.getRequestedTimeText();
                estimatedArrival = trip.getEstimatedArrivalText();
            } else {
                estimatedArrival = null;
                address = null;
                requirements = null;
                requestedTime = null;
                carDescription = null;
                finished = false;
                carInfoVisible = false;
                stateLabelRes = 0;
            }
            // notFinished drives the visibility of the divider and the remove button. A null trip
            // counts as not finished, so both are shown.
            notFinished = !finished;
            // Each label is formatted even when its value is null or empty, since visibility
            // decides what is seen. The car label's visibility follows carInfoVisible, not
            // carDescription.
            carLabel = carText.getResources().getString(com.rallerix.blu.R.string.samochod_arg, carDescription);
            // TextUtils.isEmpty counts both null and "" as empty. Example: requirements "" gives
            // hasRequirements false, so requirementsText is hidden while its label is still set.
            boolean requirementsEmpty = TextUtils.isEmpty(requirements);
            requirementsLabel = requirementsText.getResources().getString(com.rallerix.blu.R.string.wymagania_arg, requirements);
            boolean requestedTimeEmpty = TextUtils.isEmpty(requestedTime);
            requestedTimeLabel = durationText.getResources().getString(com.rallerix.blu.R.string.czas_podjazdu_arg, requestedTime);
            arrivalLabel = arrivalText.getResources().getString(com.rallerix.blu.R.string.spodziewana_godzina_przybycia_arg, estimatedArrival);
            boolean arrivalEmpty = TextUtils.isEmpty(estimatedArrival);
            hasRequirements = !requirementsEmpty;
            hasRequestedTime = !requestedTimeEmpty;
            hasArrival = !arrivalEmpty;
        } else {
            // These defaults never reach a view, because every use of them sits behind the same
            // tripFlags check.
            requirementsLabel = null;
            address = null;
            carLabel = null;
            arrivalLabel = null;
            requestedTimeLabel = null;
            stateLabelRes = 0;
            notFinished = false;
            hasRequirements = false;
            hasRequestedTime = false;
            carInfoVisible = false;
            hasArrival = false;
        }
        long expandedFlags = dirtyFlags & 0x84L;
        // safeUnbox maps a null Boolean to false. Example: with expanded never set, a full rebind
        // hides infoLayout, and the same holds for canCancel and canCall.
        boolean expandedValue = expandedFlags != 0L ? ViewDataBinding.safeUnbox(expanded) : false;
        long canCancelFlags = dirtyFlags & 0x88L;
        boolean canCancelValue = canCancelFlags != 0L ? ViewDataBinding.safeUnbox(canCancel) : false;
        long canCallFlags = dirtyFlags & 0xc0L;
        boolean canCallValue = canCallFlags != 0L ? ViewDataBinding.safeUnbox(canCall) : false;

        // Handlers are attached only on a full rebind, and setter-only passes keep the ones
        // already set.
        if ((dirtyFlags & 0x80L) != 0) {
            this.cancelLayout.setOnClickListener(mCallback1);
            this.editButton.setOnClickListener(mCallback2);
            this.removeButton.setOnClickListener(mCallback3);
            this.submitButton.setOnClickListener(mCallback4);
        }
        if (tripFlags != 0L) {
            ViewBindings.setVisible(this.durationText, hasRequestedTime);
            TextViewBindingAdapter.setText(this.durationText, requestedTimeLabel);
            ViewBindings.setVisible(this.requirementsText, hasRequirements);
            TextViewBindingAdapter.setText(this.requirementsText, requirementsLabel);
            TextViewBindingAdapter.setText(this.addressText, address);
            ViewBindings.setVisible(this.divider, notFinished);
            ViewBindings.setVisible(this.removeButton, notFinished);
            // Takes the string resource id the trip supplies instead of a string.
            this.seatCountText.setText(stateLabelRes);
            ViewBindings.setVisible(this.carText, carInfoVisible);
            TextViewBindingAdapter.setText(this.carText, carLabel);
            ViewBindings.setVisible(this.arrivalText, hasArrival);
            TextViewBindingAdapter.setText(this.arrivalText, arrivalLabel);
        }
        if (canCallFlags != 0L) {
            // canCall sets the submit button's visibility. canCancel below only changes whether
            // the remove button is interactive; its visibility follows the finished state.
            ViewBindings.setVisible(this.submitButton, canCallValue);
        }
        if (canCancelFlags != 0L) {
            // Example: setCanCancel(false) alone gives dirtyFlags 0x8. The trip (0x82), expanded
            // (0x84) and canCall (0xc0) masks are then 0, so only this call runs.
            ViewBindings.setInteractive(this.removeButton, canCancelValue);
        }
        if (expandedFlags != 0L) {
            // infoLayout is shown only when expanded is true.
            ViewBindings.setVisible(this.infoLayout, expandedValue);
        }
    }
}
