package com.garrenex.views.model.response

import com.google.gson.annotations.SerializedName

/**
 * The global settings (apm-15). RECATCHASUPPORT "1" asks for the captcha, INACTIVITYTIMER is in hours,
 * LIKEDISLIKETIMER in seconds, NCRAVESCORING "1" asks for the traffic check before an ad,
 * SUPPORTEDCOUNTRIES lists the country codes the app serves (comma-separated; empty: all).
 */
class Global(
    @SerializedName("RECATCHASUPPORT") val RECATCHASUPPORT: String?,
    @SerializedName("INACTIVITYTIMER") val INACTIVITYTIMER: String?,
    @SerializedName("LIKEDISLIKETIMER") val LIKEDISLIKETIMER: String?,
    @SerializedName("NCRAVESCORING") val NCRAVESCORING: String?,
    @SerializedName("SUPPORTEDCOUNTRIES") val SUPPORTEDCOUNTRIES: String?
)

class GlobalSettingsResponse(val status: Int, val message: Global?)
