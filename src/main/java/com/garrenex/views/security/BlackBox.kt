package com.garrenex.views.security

import android.app.Activity
import android.os.Build
import android.provider.Settings
import android.util.Base64

/**
 * Plain stand-in for the device-reputation SDK that hands sign-up a "blackbox" of the device: it encodes
 * this device's own identifiers (Android id, maker, model, release) and hands them to onComplete.
 */
abstract class BlackBox(private val activity: Activity) {

    abstract fun onComplete(blackbox: String)

    fun doIt() {
        val androidId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
        val device = listOf(androidId, Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE).joinToString("|")
        onComplete(Base64.encodeToString(device.toByteArray(), Base64.NO_WRAP))
    }
}
