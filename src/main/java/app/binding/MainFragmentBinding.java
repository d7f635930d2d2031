/*
 * Declares the binding base for R.layout.fragment_main: seven views exposed as final fields, plus
 * a MainViewModel held in mViewModel. Callers inflate it into an optional parent through the
 * static inflate methods, then give it a model through setViewModel, which a concrete subclass
 * implements. getViewModel returns whatever that subclass stored.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rallerix.blu.R;

import app.main.MainViewModel;

public abstract class MainFragmentBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;
    @NonNull
    public final GridLayout menuGrid;
    @NonNull
    public final FloatingActionButton addButton;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final Button settingsButton;

    /**
     * Protected so the subclass's setViewModel can store the model here; it stays null until then.
     */
    protected MainViewModel mViewModel;

    protected MainFragmentBinding(Object bindingComponent,View root,int localFieldCount,TextView titleText,GridLayout menuGrid,FloatingActionButton addButton,ImageView logoImage,TextView emptyText,LinearLayout contentLayout,Button settingsButton) {
        super(bindingComponent,root,localFieldCount);
        this.titleText = titleText;
        this.menuGrid = menuGrid;
        this.addButton = addButton;
        this.logoImage = logoImage;
        this.emptyText = emptyText;
        this.contentLayout = contentLayout;
        this.settingsButton = settingsButton;
    }

    @NonNull
    public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component. When root is null, LayoutInflater has no
        // parent to attach to, so attachToRoot has no effect.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal builds the concrete binding for R.layout.fragment_main; the cast relies
        // on that binding extending this class.
        return (MainFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_main, root, attachToRoot, bindingComponent);
    }

    public abstract void setViewModel(@Nullable MainViewModel ViewModel);

    @Nullable
    public MainViewModel getViewModel() {
        return mViewModel;
    }
}
