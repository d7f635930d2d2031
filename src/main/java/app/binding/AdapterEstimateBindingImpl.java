/*
 * Fills one estimate row from four bound values and sends taps on the info icon to the row
 * callback. Each setter stores its value, sets one dirty bit under the object lock and requests a
 * rebind. executeBindings takes and clears the bits in one step and refreshes only the views whose
 * inputs changed. Bit 0x10 marks a full rebind and is part of every view mask, so invalidateAll
 * refreshes everything.
 */
package app.binding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.callback.ClickHandler;
import app.order.EstimateDataItem;
import app.util.ViewBindings;
import com.rallerix.data.remote.model.Estimate;
import com.rallerix.order.estimate.list.EstimateListAdapter;

public class AdapterEstimateBindingImpl extends AdapterEstimateBinding implements ClickHandler.Listener {

    /**
     * Null, so mapBindings gets no id-to-slot table, and the constructor reads all five views by
     * slot index.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout root;
    private final TextView priceText;
    private final TextView guaranteedText;
    private final TextView estimateText;
    private final ImageView infoIcon;
    // listeners
    private final View.OnClickListener mCallback25;

    public AdapterEstimateBindingImpl(DataBindingComponent bindingComponent, View root) {
        // There are five slots: index 0 is the root layout and 1 to 4 are the bound views that the
        // private constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private AdapterEstimateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed, which is why onFieldChange returns false.
        super(bindingComponent, root, 0
            );

        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        this.priceText = (android.widget.TextView) bindings[1];
        this.priceText.setTag(null);
        this.guaranteedText = (android.widget.TextView) bindings[2];
        this.guaranteedText.setTag(null);
        this.estimateText = (android.widget.TextView) bindings[3];
        this.estimateText.setTag(null);
        this.infoIcon = (android.widget.ImageView) bindings[4];
        this.infoIcon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback25 = new ClickHandler(this, 1);
        // Replaces the all-ones start value with the full-rebind bit, so the first pass sets every
        // view and attaches the click listener.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bits are selected 0x1, estimate 0x2, guaranteed 0x4, callback 0x8, and 0x10 for a
            // full rebind. Assigning instead of OR-ing drops any smaller bits, which the full pass
            // covers anyway.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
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
        // An unknown id changes nothing and returns false, so the caller can tell the variable
        // does not belong to this layout.
        if (3 == variableId) {
            setSelected((Boolean) variable);
        } else if (9 == variableId) {
            setEstimate((EstimateDataItem) variable);
        } else if (11 == variableId) {
            setGuaranteed((Boolean) variable);
        } else if (14 == variableId) {
            setCallback((EstimateListAdapter.EstimateItemCallback) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSelected(Boolean selected) {
        this.selected = selected;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setEstimate(EstimateDataItem estimate) {
        this.estimate = estimate;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setGuaranteed(Boolean guaranteed) {
        this.guaranteed = guaranteed;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setCallback(EstimateListAdapter.EstimateItemCallback callback) {
        this.callback = callback;
        synchronized (this) {
            // Bit 0x8 is in no view mask, because the callback is read when a click happens, not
            // during binding.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg0) {
        // localize variables for thread safety
        EstimateDataItem estimate = this.estimate;
        // Both fields are copied to locals so a concurrent setter cannot swap them between the
        // null check and the call. With no callback the tap is dropped, and a null estimate is
        // passed through as is.
        EstimateListAdapter.EstimateItemCallback estimateItemCallback = callback;
        if (estimateItemCallback != null) {
            estimateItemCallback.onClick(estimate);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing under the lock means a setter that runs during this pass sets its
        // bit again, so the next pass picks it up and it is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean selected = this.selected;
        EstimateDataItem estimate = this.estimate;
        Boolean guaranteed = this.guaranteed;
        boolean guaranteedValue = false;
        // safeUnbox turns a null Boolean into false, so an unset selected flag leaves the icon
        // non-interactive.
        boolean selectedValue = (dirtyFlags & 0x11L) != 0 ? ViewDataBinding.safeUnbox(selected) : false;
        Estimate estimateEstimate = null;
        String estimateCorporationName = null;
        long estimateFlags = dirtyFlags & 0x12L;
        String estimatePriceText;
        String priceLabel;
        if (estimateFlags != 0) {
            // With no estimate item, the name and price are null and estimateEstimate stays null,
            // which selects the non-guaranteed label below.
            if (estimate != null) {
                estimateCorporationName = estimate.getCorporationName();
                estimatePriceText = estimate.getPriceText();
                estimateEstimate = estimate.getEstimate();
            } else {
                estimateCorporationName = null;
                estimatePriceText = null;
            }
            boolean estimateGuaranteed;
            if (estimateEstimate != null) {
                estimateGuaranteed = estimateEstimate.getGuaranteed();
            } else {
                estimateGuaranteed = false;
            }
            if (estimateFlags != 0) {
                dirtyFlags |= estimateGuaranteed ? 64L : 32L;
            }
            Resources resources;
            int labelRes;
            // The label follows the estimate's own guaranteed flag, not the separate guaranteed
            // variable. Example: an item whose Estimate reports true gets
            // R.string.cena_gwarantowana, and a null item or Estimate gets
            // R.string.cena_szacunkowa.
            if (estimateGuaranteed) {
                resources = estimateText.getResources();
                labelRes = com.rallerix.blu.R.string.cena_gwarantowana;
            } else {
                resources = estimateText.getResources();
                labelRes = com.rallerix.blu.R.string.cena_szacunkowa;
            }
            priceLabel = resources.getString(labelRes);
        } else {
            priceLabel = null;
            estimatePriceText = null;
        }
        long guaranteedFlags = dirtyFlags & 0x14L;
        if (guaranteedFlags != 0) {
            guaranteedValue = ViewDataBinding.safeUnbox(guaranteed);
        }

        // Example: after only setEstimate, dirtyFlags is 0x2, so this block rewrites the three
        // texts while the 0x14, 0x11 and 0x10 blocks are skipped.
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.priceText, estimateCorporationName);
            TextViewBindingAdapter.setText(this.guaranteedText, estimatePriceText);
            TextViewBindingAdapter.setText(this.estimateText, priceLabel);
        }
        if (guaranteedFlags != 0) {
            // The visibility of priceText comes from the guaranteed variable, with null treated as
            // false.
            ViewBindings.setVisible(this.priceText, guaranteedValue);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            ViewBindings.setInteractive(this.infoIcon, selectedValue);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The handler is attached only on a full rebind, and setter-only passes keep it.
            // onClick ignores the source id, so the id the handler was built with does not change
            // routing.
            this.infoIcon.setOnClickListener(mCallback25);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
