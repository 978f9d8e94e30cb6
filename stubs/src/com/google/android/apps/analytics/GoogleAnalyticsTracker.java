/*
 * Stand-in for the old Google Analytics SDK's com.google.android.apps.analytics.GoogleAnalyticsTracker
 * (the service can't be had here): hits tracked during a session wait until dispatch() writes them to
 * the Android log. Only the members the app calls.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

    private static final String TAG = "GoogleAnalytics";
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private final List<String> mPending = new ArrayList<String>();
    private String mAccountId;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /** Starts a session for the account; hits outside a session are dropped. */
    public synchronized void start(String accountId, Context context) {
        mAccountId = accountId;
    }

    public void trackEvent(String category, String action, String label, int value) {
        track("event " + category + " / " + action + " / " + label + " / " + value);
    }

    public void trackPageView(String page) {
        track("page " + page);
    }

    private synchronized void track(String hit) {
        if (mAccountId != null) {
            mPending.add(hit);
        }
    }

    /** Sends the waiting hits; false outside a session. */
    public synchronized boolean dispatch() {
        if (mAccountId == null) {
            return false;
        }
        for (String hit : mPending) {
            Log.i(TAG, mAccountId + ": " + hit);
        }
        mPending.clear();
        return true;
    }

    /** Ends the session; hits not dispatched are dropped. */
    public synchronized void stop() {
        mAccountId = null;
        mPending.clear();
    }
}
