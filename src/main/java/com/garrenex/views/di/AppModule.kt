/*
 * Registers application-wide Koin singletons: one Gson, one OkHttpClient, two Retrofit service
 * interfaces built on them, plus helper objects, shared preferences and analytics. Each single is
 * created on first get and then reused, so both services share one connection pool and one
 * interceptor chain.
 */
package com.garrenex.views.di

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.garrenex.views.ServerSetting
import com.garrenex.views.config.ApmConstants
import com.garrenex.views.model.local.preference.ApiPreference
import com.garrenex.views.model.remote.ReflectionUtil
import com.garrenex.views.model.remote.RequestParams
import com.garrenex.views.model.remote.RestApi
import com.garrenex.views.net.RestConstants
import com.garrenex.views.model.remote.TrafficApiServices
import com.garrenex.views.model.remote.interceptor.NetworkConnectionInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

val appModule = module {
    single {
        // With this policy a Kotlin field userName maps to the JSON key user_name. Lenient mode
        // also accepts slightly malformed JSON.
        GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setLenient()
            .create()
    }

    single {
        val logger =
            HttpLoggingInterceptor()
        // At level NONE the logger stays in the chain but prints nothing, so raise this level to
        // see traffic.
        logger.level = HttpLoggingInterceptor.Level.NONE
        // Interceptors run in the order they are added, so the connectivity check runs before
        // headers are set and the logger sees the final request. The Cookie value is read from
        // ApiPreference on every request, so newly saved cookies apply without rebuilding the
        // client. It is an empty string when nothing is stored.
        OkHttpClient.Builder()
            .addInterceptor(NetworkConnectionInterceptor(androidApplication()))
            .addInterceptor(ReceivedCookiesInterceptor(get()))
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                    .header("User-Agent", ApmConstants.USER_AGENT_VALUE)
                    .header("_appid", "1")
                    .header("Cookie", get<ApiPreference>().prefGetCookies() ?: "")
                    .build()
                chain.proceed(request)
            }
            .addInterceptor(logger)
            .build()
    }
    single {
        Retrofit.Builder()
            .baseUrl(ServerSetting.apply(RestConstants.BASE_URL))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .client(get<OkHttpClient>())
            .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
            .build()
    }
    single {
        get<Retrofit>().create(RestApi::class.java)
    }

    single {
        // This Retrofit is not registered and reuses the shared client, so these calls carry the
        // same headers and cookies.
        val retrofit = Retrofit.Builder()
            .baseUrl(ServerSetting.apply("https://sc.tracking.example/ms/"))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .client(get<OkHttpClient>())
            .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
            .build()
        retrofit.create(TrafficApiServices::class.java)
    }

    single {
        // Registers the RequestParams object itself, so every get returns that one instance.
        RequestParams
    }
    single {
        ReflectionUtil(get())
    }
    single {
        androidApplication().getSharedPreferences(
            "swagbuckstv-shared-pref",
            Context.MODE_PRIVATE
        )
    }

    single {
        FirebaseAnalytics.getInstance(androidApplication())
    }
}
