/*
 * Declares the binding for the R.layout.adapter_estimate row. It holds four bound values: an
 * estimate item, two Boolean flags and a click callback. It inflates the layout through the data
 * binding library and exposes getters for the values. The concrete subclass supplies the setters,
 * which store a value and schedule a rebind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.order.EstimateDataItem;
import com.rallerix.blu.R;
import com.rallerix.order.estimate.list.EstimateListAdapter;

public abstract class AdapterEstimateBinding extends ViewDataBinding {

    /**
     * Only the subclass setters write these fields. Each getter returns the last value set, or
     * null before any call.
     */
    protected EstimateDataItem estimate;
    protected Boolean guaranteed;
    protected EstimateListAdapter.EstimateItemCallback callback;
    protected Boolean selected;

    protected AdapterEstimateBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public static AdapterEstimateBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AdapterEstimateBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent, Object bindingComponent) {
        // The three-argument overload delegates here with the default binding component. The cast
        // relies on inflateInternal returning this binding type for the layout.
        return (AdapterEstimateBinding) ViewDataBinding.inflateInternal(inflater, R.layout.adapter_estimate, container, attachToParent, bindingComponent);
    }

    public abstract void setSelected(Boolean selected);

    public abstract void setEstimate(EstimateDataItem estimate);

    public abstract void setGuaranteed(Boolean guaranteed);

    public abstract void setCallback(EstimateListAdapter.EstimateItemCallback callback);

    public EstimateDataItem getEstimate() {
        return estimate;
    }

    public Boolean getGuaranteed() {
        return guaranteed;
    }

    public Boolean getSelected() {
        return selected;
    }

    public EstimateListAdapter.EstimateItemCallback getCallback() {
        return callback;
    }
}
