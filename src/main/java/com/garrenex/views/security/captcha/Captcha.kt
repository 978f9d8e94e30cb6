package com.garrenex.views.security.captcha

import android.app.Activity
import com.garrenex.views.ServerSetting
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Plain stand-in for the captcha sign-in service's client: it asks the captcha service (TOKEN_URL, with
 * the app's SITE_KEY) for a token and hands it on to be checked (onVerified(true, token)); the check
 * itself is VERIFY_URL's (with SECRET), which the view model calls. A failed or timed-out request reaches
 * the listener as such.
 */
class Captcha(private val activity: Activity) : KoinComponent {

    interface CaptchaVerificationListener {
        fun onVerified(verifyToken: Boolean, token: String?)
        fun onVerificationFailed(success: Boolean, message: String?)
        fun onTimeout()
    }

    private val client: OkHttpClient by inject()
    private var mListener: CaptchaVerificationListener? = null

    fun setListener(listener: CaptchaVerificationListener) {
        mListener = listener
    }

    fun verify() {
        val form = FormBody.Builder().add("sitekey", SITE_KEY).build()
        val request = Request.Builder().url(ServerSetting.apply(TOKEN_URL)).post(form).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = activity.runOnUiThread {
                if (e is SocketTimeoutException) mListener?.onTimeout() else mListener?.onVerificationFailed(false, e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                val token = response.body()?.string()?.let { JSONObject(it).optString("token") }
                activity.runOnUiThread {
                    if (response.isSuccessful && !token.isNullOrEmpty()) mListener?.onVerified(true, token)
                    else mListener?.onVerificationFailed(false, response.message())
                }
            }
        })
    }

    companion object {
        const val TOKEN_URL = "https://www.google.com/recaptcha/api/token"
        const val VERIFY_URL = "https://www.google.com/recaptcha/api/siteverify"
        // the app's keys at the captcha service
        const val SITE_KEY = "side-b-site-key"
        const val SECRET = "side-b-secret"
    }
}
