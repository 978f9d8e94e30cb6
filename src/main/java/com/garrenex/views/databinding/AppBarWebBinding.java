package com.garrenex.views.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.garrenex.views.R;

/**
 * Binding of app_bar_web: the included content_web layout with the web view and its progress bar.
 * The layouts have no variables.
 */
public class AppBarWebBinding extends ViewDataBinding {
    public final ContentWeb contentWebInclude;

    public AppBarWebBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        contentWebInclude = new ContentWeb(root.findViewById(R.id.content_web_include));
        setRootTag(root);
    }

    /**
     * The views of the included content_web layout.
     */
    public static class ContentWeb {
        public final WebView webView;
        public final ProgressBar webViewProgressBar;

        ContentWeb(View root) {
            webView = root.findViewById(R.id.web_view);
            webViewProgressBar = root.findViewById(R.id.web_view_progress_bar);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
