package com.garrenex.client.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.garrenex.client.dao.User;

/**
 * In-memory copies of the signed-in user and the base (featured) channel. Once cleared, the user
 * is read again from the one Utility saved, and the base channel from the preferences.
 */
public class AppCache {

	private static final String KEY_BASE_CHANNEL = "BASE_CHANNEL";

	/** Set when a status reply says nothing more can be won today. */
	public static boolean isDailyLimitReached = false;

	private static User sCurrentUser;
	private static String sBaseChannel;

	public static User getUser(Context context) {
		if (sCurrentUser == null && context != null)
			sCurrentUser = Utility.getUser(context);
		return sCurrentUser;
	}

	public static void setCurrentUser(User user) {
		sCurrentUser = user;
	}

	public static String getBaseChannel(Context context) {
		if (sBaseChannel == null && context != null)
			sBaseChannel = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_BASE_CHANNEL, null);
		return sBaseChannel;
	}

	public static void setBaseChannel(Context context, String channel) {
		sBaseChannel = channel;
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_BASE_CHANNEL, channel).apply();
	}

	public static void clearBaseChannel() {
		sBaseChannel = null;
	}

	public static void clearCache() {
		sCurrentUser = null;
	}
}
