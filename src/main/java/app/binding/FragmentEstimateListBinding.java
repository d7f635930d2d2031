/*
 * Declares the views and the presenter variable of the estimate list layout for a generated
 * implementation to fill. It also inflates that layout through the data binding library, whose
 * inflateInternal returns the implementation created for R.layout.fragment_estimate_list.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerix.blu.R;
import com.rallerix.order.estimate.list.EstimateListViewModel;

/**
 * Base binding for R.layout.fragment_estimate_list: the estimate list, its empty text and their
 * container, with the list's view model as the presenter variable.
 */
public abstract class FragmentEstimateListBinding extends ViewDataBinding {

    public final TextView emptyView;

    public final RecyclerView recyclerView;

    public final LinearLayout listaView;

    /**
     * Null until setPresenter runs; getPresenter returns it unchanged.
     */
    protected EstimateListViewModel presenter;

    /**
     * The subclass constructor passes the three views already cast, and because the fields are
     * final they stay fixed for the binding's life.
     */
    protected FragmentEstimateListBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView emptyView, RecyclerView recyclerView, LinearLayout listaView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.listaView = listaView;
    }

    /**
     * Implementations must store the model in presenter for getPresenter to see it.
     */
    public abstract void setPresenter(EstimateListViewModel presenter);

    public EstimateListViewModel getPresenter() {
        return presenter;
    }

    public static FragmentEstimateListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The default component is whatever was set with DataBindingUtil, possibly null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentEstimateListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_estimate_list, root, attachToRoot, component);
    }
}
