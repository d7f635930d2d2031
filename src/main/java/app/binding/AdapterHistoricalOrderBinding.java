/*
 * Binds a past-order row. Setting the order or the map click listener marks a dirty bit and
 * requests a rebind, and executeBindings then writes the order's text and formatted date into the
 * two TextViews. The repeat button gets one click listener, built in the constructor around this
 * binding; on each click it reads the current listener and order fields. setVariable maps variable
 * ids 9 and 13 to the two setters and returns false for any other id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.callback.ClickHandler;
import app.model2.HistoricalOrder;
import com.rallerix.blu.R;
import com.rallerix.history.HistoricalOrderAdapter;

/**
 * Binds one past order: its address and date, and the button that hands the order to the map
 * click listener to be ordered again. Dirty bits: 0x1 order, 0x2 listener, 0x4 full rebind.
 */
public class AdapterHistoricalOrderBinding extends ViewDataBinding implements ClickHandler.Listener {

    /**
     * Read both by executeBindings and at click time. It may be null, in which case both texts are
     * set to null.
     */
    protected HistoricalOrder order;
    protected HistoricalOrderAdapter.MapClickListener onMapClickListener;

    private final LinearLayout rootLayout;
    private final TextView orderText;
    private final TextView dateText;
    private final Button repeatButton;
    private final View.OnClickListener repeatClickListener;

    /**
     * The constructor's invalidateAll replaces the starting -1 with 0x4, so the first pass fills
     * both texts and attaches the button listener.
     */
    private long mDirtyFlags = -1L;

    public AdapterHistoricalOrderBinding(DataBindingComponent bindingComponent, View root) {
        // A null id map means the four views, root included, are found through the tags the layout
        // gives them; the constructor clears each tag after taking its view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private AdapterHistoricalOrderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.orderText = (TextView) bindings[1];
        this.orderText.setTag(null);
        this.dateText = (TextView) bindings[2];
        this.dateText.setTag(null);
        this.repeatButton = (Button) bindings[3];
        this.repeatButton.setTag(null);
        setRootTag(root);
        // Source id 1 comes back to onClick as sourceId. onClick does not read it, since the
        // button is the only view given this listener.
        this.repeatClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    public static AdapterHistoricalOrderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AdapterHistoricalOrderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.adapter_historical_order, root, attachToRoot, component);
    }

    public HistoricalOrder getOrder() {
        return order;
    }

    public void setOrder(HistoricalOrder order) {
        this.order = order;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies with the same id 9 that setVariable maps to setOrder.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    public HistoricalOrderAdapter.MapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public void setOnMapClickListener(HistoricalOrderAdapter.MapClickListener onMapClickListener) {
        this.onMapClickListener = onMapClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // No mask in executeBindings tests bit 0x2, so a new listener changes no view. It takes
        // effect because onClick reads the field on each click.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (9 == variableId) {
            setOrder((HistoricalOrder) variable);
        } else if (13 == variableId) {
            setOnMapClickListener((HistoricalOrderAdapter.MapClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Both are read at click time; a null listener drops the click.
        HistoricalOrderAdapter.MapClickListener listener = onMapClickListener;
        HistoricalOrder order = this.order;
        if (listener != null) {
            listener.onMapClick(order);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HistoricalOrder order = this.order;
        // 0x5 covers a new order (0x1) and a full rebind (0x4). For example, flags of 0x3 after
        // both setters still match through 0x1, so both texts are refreshed.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.orderText, order != null ? order.getOrderText() : null);
            TextViewBindingAdapter.setText(this.dateText, order != null ? order.formatDate() : null);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.repeatButton.setOnClickListener(repeatClickListener);
        }
    }
}
