/*
 * Stand-in for the TremorVideo ad SDK's com.tremorvideo.sdk.android.videoad.TremorVideo (the ad
 * network can't be had here): it takes the app's calls but never has an ad ready, so showAd answers
 * false and the app goes on to its next ad source. Only the members the app calls.
 */
package com.tremorvideo.sdk.android.videoad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TremorVideo {

    private static final String TAG = "TremorVideo";

    public static void initialize(Context context, String appId) {
        Log.i(TAG, "initialized for " + appId);
    }

    public static void start() {
        Log.i(TAG, "session started");
    }

    public static void destroy() {
        Log.i(TAG, "session ended");
    }

    /** Shows a ready ad, whose end returns to activity under requestCode; answers whether one showed. */
    public static boolean showAd(Activity activity, int requestCode) {
        Log.i(TAG, "no ad ready for request " + requestCode);
        return false;
    }
}
