package com.qualara.sdk.util;

import android.content.Context;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class Util {

    /**
     * Receives what a creative's script hands to RhythmJSBridge.process(), on the WebView's
     * JavaScript thread.
     */
    public interface ProcessCallback {
        void process(String data);
    }

    private Util() {
    }

    /**
     * The device's id (ANDROID_ID), sent with every request as the user; empty when the device
     * has none.
     */
    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * The platform's HTTP user agent.
     */
    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static String urlEncode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Decodes "+" and %XX escapes; a string that is not well-formed is returned as it stands.
     */
    public static String urlDecode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * Turns on JavaScript and exposes RhythmJSBridge.process(String) to the pages of the web view,
     * the call the connectors' scripts make.
     */
    public static void setupJavascriptInterface(WebView webView, final ProcessCallback callback) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void process(String data) {
                callback.process(data);
            }
        }, "RhythmJSBridge");
    }
}
