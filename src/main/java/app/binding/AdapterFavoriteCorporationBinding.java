/*
 * Binds the R.layout.adapter_favorite_corporation row and exposes its name text, address text and
 * logo image, so callers set them directly. The binding declares no variables, so all content
 * comes from outside code.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;

public abstract class AdapterFavoriteCorporationBinding extends ViewDataBinding {

    public final TextView nameText;
    public final TextView addressText;
    public final ImageView logoImage;

    /**
     * Receives the three views already located by the concrete subclass and keeps them as public
     * final references for the life of the binding.
     */
    protected AdapterFavoriteCorporationBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView nameText, TextView addressText, ImageView logoImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.addressText = addressText;
        this.logoImage = logoImage;
    }

    public static AdapterFavoriteCorporationBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AdapterFavoriteCorporationBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent, Object bindingComponent) {
        // attachToParent decides whether the inflated row is added to container at once.
        return (AdapterFavoriteCorporationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.adapter_favorite_corporation, container, attachToParent, bindingComponent);
    }
}
