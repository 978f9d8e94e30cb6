package com.garrenex.client.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.garrenex.views.R;

/**
 * Small app-wide rules: how often the slow network message may show, and the sign-up disclaimer.
 */
public class AppUtils {

	/** The slow network message shows at most once an hour. */
	private static final long MESSAGE_DELAY_MILLIS = 60 * 60 * 1000L;

	/** The terms and privacy pages, opened by TermsnConditionsActivity through its own scheme. */
	private static final String TERMS_LINK = "swagbucktvterms://www.welteno.com/g/terms";
	private static final String PRIVACY_LINK = "swagbucktvterms://www.welteno.com/g/privacy";

	/**
	 * True when the slow network message was never shown, or last shown long enough ago.
	 */
	public static boolean isDelaySufficient(Context context) {
		long lastShown = PreferenceManager.getDefaultSharedPreferences(context)
				.getLong(context.getString(R.string.PREF_KEY_LAST_TIME_MSG_SHOWN), 0);
		return System.currentTimeMillis() - lastShown >= MESSAGE_DELAY_MILLIS;
	}

	/**
	 * The sign-up disclaimer as HTML, linking the terms of use and the privacy policy.
	 */
	public static String getDisclaimer(Context context) {
		return "By signing up you agree to the <a href=\"" + TERMS_LINK + "\">"
				+ context.getString(R.string.label_termsofuse) + "</a> and the <a href=\"" + PRIVACY_LINK + "\">"
				+ context.getString(R.string.label_privacypolicy) + "</a>.";
	}
}
