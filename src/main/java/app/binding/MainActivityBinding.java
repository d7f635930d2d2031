/*
 * Declares the binding base for R.layout.activity_main, exposing the drawer layout, the fragment
 * container, the navigation view and the toolbar as final fields set by the constructor. Both
 * inflate methods inflate the layout with no parent and attachToRoot false, which is how an
 * activity's content view is built, and cast the result to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.navigation.NavigationView;
import com.rallerix.blu.R;

public abstract class MainActivityBinding extends ViewDataBinding {

    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final FragmentContainerView navHostContainer;
    @NonNull
    public final NavigationView navView;
    @NonNull
    public final Toolbar toolbar;

    protected MainActivityBinding(Object bindingComponent,View root,int localFieldCount,DrawerLayout drawerLayout,FragmentContainerView navHostContainer,NavigationView navView,Toolbar toolbar) {
        super(bindingComponent,root,localFieldCount);
        this.drawerLayout = drawerLayout;
        this.navHostContainer = navHostContainer;
        this.navView = navView;
        this.toolbar = toolbar;
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Falls back to DataBindingUtil's default component for callers that have none to pass.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (MainActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, null, false, bindingComponent);
    }
}
