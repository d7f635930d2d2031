/*
 * Gives fragments typed access to the web page view and its progress bar. Both inflate overloads
 * inflate fragment_web through the data binding library, and the concrete subclass passes the two
 * views into this constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;

/**
 * Base binding for R.layout.fragment_web: the page that registers a card and its loading bar.
 */
public abstract class WebFragmentBinding extends ViewDataBinding {

    public final WebView webView;

    public final ProgressBar progressBar;

    /**
     * The views are fixed once here; FragmentWebBinding supplies them from binding slots 1 and 2,
     * which it looks up by id.
     */
    protected WebFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, WebView webView, ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webView = webView;
        this.progressBar = progressBar;
    }

    public static WebFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app's default binding component, so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WebFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_web, root, attachToRoot, component);
    }
}
