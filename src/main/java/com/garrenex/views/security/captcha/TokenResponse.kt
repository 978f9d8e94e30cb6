package com.garrenex.views.security.captcha

/** The captcha check's verdict on a token. */
class TokenResponse(val success: Boolean)
