/*
 * Declares the binding base for R.layout.fragment_about, exposing its back button and title text
 * as final fields that the constructor sets once. Callers inflate through the static inflate
 * methods, which pass the layout to ViewDataBinding.inflateInternal and cast the result; a
 * concrete subclass supplies the binding logic.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;

public abstract class AboutFragmentBinding extends ViewDataBinding {

    @NonNull
    public final Button backButton;
    @NonNull
    public final TextView titleText;

    protected AboutFragmentBinding(Object bindingComponent,View root,int localFieldCount,Button backButton,TextView titleText) {
        super(bindingComponent,root,localFieldCount);
        this.backButton = backButton;
        this.titleText = titleText;
    }

    @NonNull
    public static AboutFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's process-wide default component, so most callers never have to
        // pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AboutFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (AboutFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_about, root, attachToRoot, bindingComponent);
    }
}
