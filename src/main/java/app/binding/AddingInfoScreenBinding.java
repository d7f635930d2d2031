/*
 * Holds the save button and info image of the card adding info screen and inflates that layout as
 * a data binding. The three-argument inflate passes the default binding component to the
 * four-argument one. That one asks ViewDataBinding.inflateInternal for the binding registered for
 * R.layout.fragment_card_adding_info_screen and casts it to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;

public abstract class AddingInfoScreenBinding extends ViewDataBinding {
    public final Button saveButton;
    public final ImageView infoImage;

    /**
     * Subclasses pass in the views they found in the inflated layout, and both fields are set once
     * here.
     */
    protected AddingInfoScreenBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button saveButton
            , ImageView infoImage
    ) {
        super( _bindingComponent, _root, _localFieldCount);
        this.saveButton = saveButton;
        this.infoImage = infoImage;
    }

    public static AddingInfoScreenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static AddingInfoScreenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ((AddingInfoScreenBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_card_adding_info_screen, root, attachToRoot, component));
    }
}
