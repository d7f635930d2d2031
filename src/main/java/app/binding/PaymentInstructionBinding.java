/*
 * Holds the content layout and the instruction ViewPager2 of the payment instruction screen and
 * inflates that layout as a data binding. The three-argument inflate passes the default binding
 * component to the four-argument one. That one asks ViewDataBinding.inflateInternal for the
 * binding registered for R.layout.fragment_payment_instruction and casts it to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.rallerix.blu.R;

public abstract class PaymentInstructionBinding extends ViewDataBinding {
    public final LinearLayout contentLayout;
    public final ViewPager2 instructionPager;

    /**
     * Subclasses pass in the views they found in the inflated layout, and both fields are set once
     * here.
     */
    protected PaymentInstructionBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout contentLayout
            , ViewPager2 instructionPager
    ) {
        super( _bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.instructionPager = instructionPager;
    }

    public static PaymentInstructionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PaymentInstructionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ((PaymentInstructionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_payment_instruction, root, attachToRoot, component));
    }
}
