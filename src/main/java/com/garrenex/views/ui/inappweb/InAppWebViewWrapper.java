/*
 * Configures a WebView and routes its navigation so that every page load passes through this
 * class. A caller wraps the view, sets a context and interactor (or uses the two-argument
 * constructor), calls prepare to install the inner clients and settings, and then calls load. The
 * isLocal flag chosen by load is shared with the inner WebViewClient, which decides for each link
 * whether to reload it directly, hand it to an external app, or strip a marker and reload it with
 * the app-id header. Progress from the chrome client, and titles for local privacy and terms
 * pages, flow back to the interactor.
 */
package com.garrenex.views.ui.inappweb;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrenex.views.R;
import com.garrenex.client.utils.Lg;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class InAppWebViewWrapper {

    private static final String TAG = InAppWebViewWrapper.class.getCanonicalName();
    /**
     * Progress runs from 0 to 100, so only 100 counts as complete, and every lower value is
     * reported as still loading.
     */
    private static final int PROGRESSED = 99;
    private WebView mWebView;
    private Context mContext;
    private InAppWebInteractor mInteractor;
    /**
     * Set by each load call and read by the inner client for every later link, so it stays in
     * force until the next load.
     */
    private boolean isLocal = false;

    /**
     * Leaves the context, interactor and WebView null. wrap, setContext and setInteractor must all
     * run before prepare and load.
     */
    @Inject
    public InAppWebViewWrapper() {
    }

    /** A wrapper for side B's screens (uiModule), with its context and interactor set. */
    public InAppWebViewWrapper(Context context, InAppWebInteractor interactor) {
        mContext = context;
        mInteractor = interactor;
    }

    /**
     * prepare uses this view without checking it, so wrap must come first. While the view is null,
     * load does nothing.
     */
    public void wrap(WebView wv) {
        mWebView = wv;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setInteractor(InAppWebInteractor interactor) {
        this.mInteractor = interactor;
    }

    /**
     * Preparation
     */
    public void prepare() {
        mWebView.setWebViewClient(new InnerWebViewClient());
        mWebView.setWebChromeClient(new chromeClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUserAgentString(System.getProperty("http.agent"));
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.setPadding(10, 10, 10, 10);
    }

    /**
     * Loads a local URL directly, or a remote one through the redirect endpoint with the token.
     */
    public void load(String url, String token, boolean isLocal) {
        if (mWebView != null) {
            this.isLocal = isLocal;
            Log.w("Final Url to be loaded", url);
            if (this.isLocal) {
                // A local page is reported complete before it starts, so the host hides its
                // progress bar at once. Later chrome-client progress can still show the bar again.
                mInteractor.onProgressChanged(true, 0);
                mWebView.loadUrl(url);
            } else {
                // Remote pages go through the redirect endpoint, which receives the token as mc
                // and the target as url, each encoded as one query value.
                String finalURL = "https://www.rewards-site.example/?cmd=ac-redirect-app&mc=" + Uri.encode(token) + "&url=" + Uri.encode(url);
                // Only this remote request carries the app-id header. The final address is
                // whatever ServerSetting.apply returns for the redirect URL.
                mWebView.loadUrl(com.garrenex.views.ServerSetting.apply(finalURL), getHeaders());
            }
        }
    }

    private static Map<String, String> getHeaders() {
        final Map<String, String> headers = new HashMap<>();
        headers.put(InAppWebConstants.HEADER_APP_ID, String.valueOf(1));
        return headers;
    }

    private class InnerWebViewClient extends WebViewClient {

        /**
         * Always returns true, so the WebView never follows a link on its own. Each URL is either
         * reloaded here with the app-id header or handed to another app. The interactor is told
         * about every URL first.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Lg.d("URL Redirect", "redirected to -" + url);
            mInteractor.onUrlLoad(url);
            if (isLocal) {
                // In local mode only the title changes; tel and store links are not diverted and
                // load inside the WebView.
                if (url.contains("privacy.html"))//Handled only for Privacy and Terms URL
                    mInteractor.onTitleUpdate(mContext.getString(R.string.label_privacypolicy));
                else if (url.contains("terms.html"))
                    mInteractor.onTitleUpdate(mContext.getString(R.string.label_termsofuse));
                view.loadUrl(url, getHeaders());
            } else {
                if (!handleExternalNavigation(url)) {
                    // Every occurrence of the marker is removed and then surrounding spaces are
                    // trimmed. A URL without the marker reloads unchanged.
                    if (url.contains(InAppWebConstants.KEYWORD_STRIPPED)) {
                        view.loadUrl(url.replace(InAppWebConstants.KEYWORD_STRIPPED, "").trim(), getHeaders());
                    } else {
                        view.loadUrl(url, getHeaders());
                    }
                }
            }
            return true;
        }

        /**
         * Callback for older platforms. Like the request-based overload below, it only logs and
         * does not notify the interactor.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e(TAG, "Error - " + description);
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError error) {
            super.onReceivedError(view, req, error);
            Log.e(TAG, "Error - " + error);
        }

    }

    /**
     * Opens dialer and Play Store links outside the WebView.
     */
    public boolean handleExternalNavigation(String url) {
        if (url.startsWith(InAppWebConstants.KEYWORD_TEL)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            mContext.startActivity(intent);
            return true;
        }
        if (url.startsWith(InAppWebConstants.KEYWORD_MARKET_APP)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no store app on the device: the link is left unopened
            }
            return true;
        }
        if (url.contains(InAppWebConstants.KEYWORD_MARKET_URL)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Maps raw progress to the interactor. For example, 99 is sent as (false, 99) and counts as
     * still loading, while 100 is sent as (true, 100) and counts as finished.
     */
    private class chromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            Lg.d(TAG, "progressCount" + String.valueOf(progress));
            if (progress > PROGRESSED)
                mInteractor.onProgressChanged(true, progress);
            else
                mInteractor.onProgressChanged(false, progress);
        }
    }
}
