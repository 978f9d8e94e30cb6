/*
 * Builds a Retrofit client with one timeout for connect and read, Gson for bodies and
 * LiveDataCallAdapterFactory for return types, then creates the RestApi proxy.
 */
package com.garrenex.views.net;

import com.garrenex.views.ServerSetting;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the RestApi on RestConstants.BASE_URL, its calls returned as LiveData.
 */
public class ApiClient {

    public static RestApi create() {
        // Each create() builds a new OkHttpClient, so callers keep the returned RestApi rather
        // than calling create per request.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(RestConstants.API_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(RestConstants.API_TIME_OUT, TimeUnit.MILLISECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(ServerSetting.apply(RestConstants.BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build()
                .create(RestApi.class);
    }
}
