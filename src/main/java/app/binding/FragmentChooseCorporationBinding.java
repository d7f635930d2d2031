/*
 * Holds the four views of the choose-corporation screen as public final fields. The constructor
 * sets them once from views that a subclass supplies. The inflate factories create the binding
 * from R.layout.fragment_choose_corporation.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;

/**
 * Base binding for R.layout.fragment_choose_corporation: the list of corporations for the
 * requested time, the view shown when it is empty, and the back and confirm buttons.
 */
public abstract class FragmentChooseCorporationBinding extends ViewDataBinding {

    public final ListView corporationList;

    public final View emptyView;

    public final Button orderButton;

    public final Button confirmButton;

    /**
     * Stores the views exactly as given, with no null or type checks, so a subclass must pass them
     * in parameter order.
     */
    protected FragmentChooseCorporationBinding(Object _bindingComponent, View _root, int _localFieldCount, ListView corporationList, View emptyView, Button orderButton, Button confirmButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.corporationList = corporationList;
        this.emptyView = emptyView;
        this.orderButton = orderButton;
        this.confirmButton = confirmButton;
    }

    public static FragmentChooseCorporationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentChooseCorporationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_choose_corporation, root, attachToRoot, component);
    }
}
