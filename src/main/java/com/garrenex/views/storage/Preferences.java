package com.garrenex.views.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Inject;

/**
 * The app's key-value settings (the session token, time stamps), in its default shared preferences.
 */
public class Preferences {

    private final SharedPreferences mPrefs;

    @Inject
    public Preferences(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The saved text, or "" when none is saved.
     */
    public String string(String key) {
        return mPrefs.getString(key, "");
    }

    public void save(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }
}
