package com.garrenex.views.google.analytics;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * One tracker session shared by the screens: opened on first use, closed by
 * destroyTrackerInstance(). Each view is sent as a page view.
 */
public class GoogleAnalyticsUtils {

	private static final String ACCOUNT_ID = "UA-XXXXXXXX-X";

	private static GoogleAnalyticsUtils sInstance;

	private final GoogleAnalyticsTracker mTracker;

	private GoogleAnalyticsUtils(Context context) {
		mTracker = GoogleAnalyticsTracker.getInstance();
		mTracker.start(ACCOUNT_ID, context.getApplicationContext());
	}

	public static synchronized GoogleAnalyticsUtils getGoogleAnalyticsInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalyticsUtils(context);
		}
		return sInstance;
	}

	public void sendView(String view) {
		mTracker.trackPageView(view);
		mTracker.dispatch();
	}

	public void destroyTrackerInstance() {
		synchronized (GoogleAnalyticsUtils.class) {
			if (sInstance == this) {
				mTracker.stop();
				sInstance = null;
			}
		}
	}
}
