package com.garrenex.views.model.request

import com.garrenex.views.net.ApiKeypool
import com.google.gson.annotations.SerializedName

/** The sign-up form (apm-4), with the device's blackbox. */
class Registration(
    @SerializedName(ApiKeypool.EMAIL_ADDRESS) val email: String,
    @SerializedName(ApiKeypool.PSWD) val password: String,
    @SerializedName(ApiKeypool.BLACK_BOX) val blackbox: String
)
