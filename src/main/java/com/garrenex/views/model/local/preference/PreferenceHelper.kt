package com.garrenex.views.model.local.preference

import android.content.SharedPreferences
import com.google.gson.Gson
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Reads and writes the app's shared preferences: text as it is, any other value as JSON; null removes the key.
 */
class PreferenceHelper : KoinComponent {
    private val prefs: SharedPreferences by inject()
    private val gson: Gson by inject()

    fun string(key: String): String? = prefs.getString(key, null)

    fun <T> read(key: String, type: Class<T>): T? = string(key)?.let { gson.fromJson(it, type) }

    fun save(key: String, value: Any?) {
        val editor = prefs.edit()
        if (value == null) editor.remove(key) else editor.putString(key, value as? String ?: gson.toJson(value))
        editor.apply()
    }
}
