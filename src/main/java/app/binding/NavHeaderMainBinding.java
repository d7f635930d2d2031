/*
 * Binds the navigation header layout R.layout.nav_header_glowna and exposes its header text view.
 * It attaches to an already inflated view instead of inflating one.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;

public abstract class NavHeaderMainBinding extends ViewDataBinding {

    public final TextView headerText;

    protected NavHeaderMainBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView headerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerText = headerText;
    }

    public static NavHeaderMainBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NavHeaderMainBinding bind(View view, Object bindingComponent) {
        // The shorter bind overload delegates here with the default binding component.
        return (NavHeaderMainBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.nav_header_glowna);
    }
}
