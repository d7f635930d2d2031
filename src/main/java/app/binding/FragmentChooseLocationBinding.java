/*
 * Declares the binding for R.layout.fragment_choose_location. It exposes the background image view
 * and holds a ChooseLocationViewModel reference. setViewModel is left to the concrete subclass,
 * which stores the model and schedules a rebind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;
import com.rallerix.preference.favorite.choose.ChooseLocationViewModel;

public abstract class FragmentChooseLocationBinding extends ViewDataBinding {

    public final ImageView backgroundImage;
    /**
     * Assigned only through setViewModel and null until then, in which case the subclass binds
     * null texts.
     */
    protected ChooseLocationViewModel viewModel;

    protected FragmentChooseLocationBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backgroundImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundImage = backgroundImage;
    }

    public static FragmentChooseLocationBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentChooseLocationBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent, Object bindingComponent) {
        // The shorter overload delegates here with the default binding component.
        return (FragmentChooseLocationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_choose_location, container, attachToParent, bindingComponent);
    }

    public abstract void setViewModel(ChooseLocationViewModel viewModel);
}
