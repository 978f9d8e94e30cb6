/*
 * Shows one web page in the app bar layout, driven by the URL, source flag and title passed as
 * arguments. When the view is set up, it tints the progress bar, binds the injected wrapper to its
 * WebView, registers itself as interactor, and loads the page with the stored token. As
 * interactor, it toggles the progress bar and updates the toolbar title. It also turns the back
 * key into WebView history navigation and warns when the connection drops while a page is still
 * loading.
 */
package com.garrenex.views.ui.inappweb;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.garrenex.views.R;
import com.garrenex.views.databinding.AppBarWebBinding;
import com.garrenex.views.storage.Preferences;
import com.garrenex.views.ui.BaseFragment;
import com.garrenex.views.ui.GeneralViewModel;
import com.garrenex.views.ui.common.Dialogs;

import javax.inject.Inject;

public class WebFragment extends BaseFragment implements InAppWebInteractor {

    public static final String TAG = WebFragment.class.getCanonicalName();
    /**
     * Argument keys written by getInstance and read back in onViewsInitialized.
     */
    public static final String KEY_URL = "inapp-webview-url";
    public static final String KEY_SOURCE = "inapp-webview-source";
    public static final String KEY_TITLE = "inapp-webview-title";

    private AppBarWebBinding mBinding;

    @Inject
    public InAppWebViewWrapper mWebWrapper;
    /**
     * Replaced in onViewsInitialized by the activity-scoped instance, so the connection state
     * observed here is the one shared with the host activity.
     */
    @Inject
    GeneralViewModel generalViewModel;
    @Inject
    Preferences mPrefs;

    public WebFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_bar_web;
    }

    Observer<Boolean> connectionObserver;


    /**
     * Creates the fragment with the URL source, URL and toolbar title as arguments.
     */
    public static WebFragment getInstance(boolean isLocal, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SOURCE, isLocal);//key to decide the source of URL
        bundle.putString(KEY_URL, url);//URL to be loaded
        bundle.putString(KEY_TITLE, title);//Title to be set to the toolbar
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onViewsInitialized(ViewDataBinding binding, View view) {
        this.mBinding = (AppBarWebBinding) binding;
        mBinding.contentWebInclude.webViewProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#f06b51"), PorterDuff.Mode.SRC_ATOP);
        generalViewModel = ViewModelProviders.of(getActivity(), mViewModelFactory).get(GeneralViewModel.class);
        //Handle Bundle arguments from other activity
        Bundle bundle = getArguments();
        // Without arguments nothing is loaded, but the back-key handler and the connection
        // observer are still installed.
        if (bundle != null) {
            String url = bundle.getString(KEY_URL, "");
            // A missing source flag means remote, so the page goes through the token redirect.
            boolean isLocal = bundle.getBoolean(KEY_SOURCE, false);
            String title = bundle.getString(KEY_TITLE, "");
            //Setting the Toolbar Title
            mListener.getToolbar().setTitle(title);
            // Order matters here: prepare needs the wrapped WebView, and load needs the
            // interactor, which a local load calls immediately. The token is read from preferences
            // under the key token.
            if (mWebWrapper != null) {
                mWebWrapper.wrap(mBinding.contentWebInclude.webView);
                mWebWrapper.setContext(mAct);
                mWebWrapper.setInteractor(this);
                //Preparing WebView
                mWebWrapper.prepare();
                //Loading the URL in WebView
                mWebWrapper.load(url, mPrefs.string("token"), isLocal);
            }
        }
        //Handling Back Navigation
        mBinding.contentWebInclude.webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false when there is no history lets the back key reach the activity.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && mBinding.contentWebInclude.webView.canGoBack()) {
                    mBinding.contentWebInclude.webView.goBack();
                    return true;
                }
                return false;
            }
        });
        connectionObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isConnected) {
                // A visible progress bar means a load is under way, and only then does losing the
                // connection hide the bar and show the no-network message.
                if (!isConnected && mBinding.contentWebInclude.webViewProgressBar.getVisibility() == View.VISIBLE) {
                    mBinding.contentWebInclude.webViewProgressBar.setVisibility(View.GONE);
                    showMessage(getString(R.string.s_dialog_no_network));
                }
            }
        };
        // Tied to this fragment's lifecycle, so updates stop once the fragment is destroyed.
        generalViewModel.getIsConnected().observe(this, connectionObserver);
    }

    @Override
    public void onProgressChanged(boolean isCompleted, int progress) {
        // Completion hides the bar. Otherwise the value is applied and the bar is shown, so a late
        // partial update makes it visible again.
        if (isCompleted)
            mBinding.contentWebInclude.webViewProgressBar.setVisibility(View.GONE);
        else {
            mBinding.contentWebInclude.webViewProgressBar.setProgress(progress);
            mBinding.contentWebInclude.webViewProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(String message) {
        Dialogs.simple(mAct, message);
    }

    @Override
    public void onUrlLoad(String url) {

    }

    @Override
    public void onTitleUpdate(String title) {
        mListener.getToolbar().setTitle(title);
    }
}
