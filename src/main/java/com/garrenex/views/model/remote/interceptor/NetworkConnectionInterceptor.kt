/*
 * An OkHttp interceptor that checks connectivity before passing the request down the chain.
 */
package com.garrenex.views.model.remote.interceptor

import android.content.Context
import android.net.ConnectivityManager
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/** Fails a call at once when the device has no network. */
class NetworkConnectionInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A missing active network, or one not connected, throws IOException before anything is
        // sent. Inside load in ApiResponse.kt this becomes an ERROR state.
        if (connectivity.activeNetworkInfo?.isConnected != true) throw IOException("No network connection")
        return chain.proceed(chain.request())
    }
}
