package com.garrenex.views.di

import com.garrenex.views.model.local.preference.ApiPreference
import okhttp3.Interceptor
import okhttp3.Response

/** Keeps the cookies a reply sets, for the Cookie header of the next calls. */
class ReceivedCookiesInterceptor(private val apiPreference: ApiPreference) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val setCookies = response.headers("Set-Cookie")
        if (setCookies.isNotEmpty()) apiPreference.prefSaveCookies(setCookies)
        return response
    }
}
