package com.garrenex.views.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.garrenex.views.R;

/**
 * Binding of app_bar_web: the included content_web layout with the web view and its progress bar.
 * The layouts have no variables.
 */
public class AppBarWebBinding extends NoVariablesBinding {
    public final ContentWeb contentWebInclude;

    public AppBarWebBinding(DataBindingComponent component, View root) {
        super(component, root);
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
}
