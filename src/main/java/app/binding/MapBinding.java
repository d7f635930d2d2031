/*
 * Declares the binding for R.layout.mapa. It has no variables and only exposes its MapView, so
 * callers drive the map directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mapbox.maps.MapView;
import com.rallerix.blu.R;

public abstract class MapBinding extends ViewDataBinding {

    public final MapView mapView;

    protected MapBinding(Object _bindingComponent, View _root, int _localFieldCount, MapView mapView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mapView = mapView;
    }

    public static MapBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MapBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent, Object bindingComponent) {
        // attachToParent decides whether the inflated view is added to container at once. The
        // shorter overload supplies the default binding component.
        return (MapBinding) ViewDataBinding.inflateInternal(inflater, R.layout.mapa, container, attachToParent, bindingComponent);
    }
}
