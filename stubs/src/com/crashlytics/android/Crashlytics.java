/*
 * Stand-in for the Crashlytics crash-reporting SDK's com.crashlytics.android.Crashlytics (the service
 * can't be had here): what it would send is written to the Android log. Only the members the app calls.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void start(Context context) {
        Log.i(TAG, "reporting for " + context.getPackageName());
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "caught", throwable);
    }
}
