/*
 * Declares the abstract binding for the fragment_favorite layout. It exposes the layout's floating
 * action button, info text and list view as public final fields and offers static inflate methods
 * that create the binding from that layout. FavoriteFragmentBindingImpl supplies the concrete
 * constructor that finds those three views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rallerix.blu.R;

public abstract class FavoriteFragmentBinding extends ViewDataBinding {
    public final FloatingActionButton fab;
    public final TextView infoView;
    public final ListView favoriteList;

    protected FavoriteFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, FloatingActionButton fab, TextView infoView, ListView favoriteList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fab = fab;
        this.infoView = infoView;
        this.favoriteList = favoriteList;
    }

    public static FavoriteFragmentBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // Passes the app-wide default binding component, so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FavoriteFragmentBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_favorite, root, attachToRoot, component);
    }
}
