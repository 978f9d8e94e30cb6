package com.garrenex.views.model.request

import com.garrenex.views.net.ApiKeypool
import com.google.gson.annotations.SerializedName

/** The log-in form (apm-1). */
class Authentication(
    @SerializedName(ApiKeypool.EMAIL_ADDRESS) val email: String,
    @SerializedName(ApiKeypool.PSWD) val password: String
)
