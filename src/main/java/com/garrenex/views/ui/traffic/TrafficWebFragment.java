package com.garrenex.views.ui.traffic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The tracking server's check page, which Home's traffic check (CheckAdsTraffic) opens in GeneralActivity
 * under TAG: loads it and, once it has loaded, returns RESULT_OK to Home, which then asks for the verdict.
 */
public class TrafficWebFragment extends Fragment {

    public static final String TAG = TrafficWebFragment.class.getName();
    private static final String KEY_URL = "url";

    public static TrafficWebFragment create(String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        TrafficWebFragment fragment = new TrafficWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });
        webView.loadUrl(getArguments().getString(KEY_URL));
        return webView;
    }
}
