package com.garrenex.views.storage;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

/**
 * The app's key-value settings (the session token, time stamps), in the shared preferences where
 * the log-in (AuthViewModel through AppPreference) saves the member id and the session token.
 */
public class Preferences {

    private final SharedPreferences mPrefs;

    @Inject
    public Preferences(Context context) {
        mPrefs = context.getSharedPreferences("swagbuckstv-shared-pref", Context.MODE_PRIVATE);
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
