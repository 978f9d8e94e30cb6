package com.garrenex.views.config

import android.os.Build

object ApmConstants {
    // The device as every call names it: maker, model and Android release.
    val USER_AGENT_VALUE = "${Build.MANUFACTURER}:${Build.MODEL}:${Build.VERSION.RELEASE}"

    const val FORGOT_PASSWORD_URL = "https://www.rewards-site.example/forgot-password"
}
