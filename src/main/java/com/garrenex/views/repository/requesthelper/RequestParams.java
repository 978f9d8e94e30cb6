/*
 * Builds the form-field maps the RestApi calls take. Each method makes a new HashMap and puts the
 * session token, where it takes one, under its ApiKeypool key. Numbers go in as decimal strings
 * through String.valueOf. Because every call returns its own map, a caller can add to it or change
 * it without touching other requests.
 */
package com.garrenex.views.repository.requesthelper;

import android.os.Build;

import com.garrenex.views.net.ApiKeypool;
import com.garrenex.views.vo.RateAppRequest;
import com.garrenex.views.vo.VideoRequest;
import com.garrenex.views.vo.VideoStatusRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Form fields of the RestApi calls (appid and appversion travel in the URL).
 */
public class RequestParams {

    /**
     * The only map here without a token; it carries just the device model and the Android release.
     */
    public static Map<String, String> getGlobalSettingsRequest() {
        Map<String, String> params = new HashMap<>();
        params.put(ApiKeypool.MODEL_NUMBER, Build.MODEL);
        params.put(ApiKeypool.OS_VERSION, Build.VERSION.RELEASE);
        return params;
    }

    public static Map<String, String> getUserStatusRequest(String token) {
        Map<String, String> params = new HashMap<>();
        params.put(ApiKeypool.TOKEN, token);
        params.put(ApiKeypool.SHOWMETER, "1");
        return params;
    }

    public static Map<String, String> getRateAppRequest(RateAppRequest request, String token) {
        Map<String, String> params = new HashMap<>();
        params.put(ApiKeypool.TOKEN, token);
        params.put(ApiKeypool.KEY_RATED, String.valueOf(request.getRated()));
        return params;
    }

    public static Map<String, String> getVideoRequest(VideoRequest request, String token) {
        Map<String, String> params = new HashMap<>();
        params.put(ApiKeypool.TOKEN, token);
        params.put(ApiKeypool.KEY_START_TIME, String.valueOf(request.getStartTime()));
        return params;
    }

    /**
     * The signature is put in as the request gives it and is not computed here; HashMap accepts a
     * null value, so a null signature is kept under KEY_SIGN.
     */
    public static Map<String, String> getVideoStatusRequest(VideoStatusRequest request, String token) {
        Map<String, String> params = new HashMap<>();
        params.put(ApiKeypool.TOKEN, token);
        params.put(ApiKeypool.KEY_VIDEO_ID, String.valueOf(request.getVideoId()));
        params.put(ApiKeypool.KEY_COUNT, String.valueOf(request.getCount()));
        params.put(ApiKeypool.KEY_REQ_TIME, String.valueOf(request.getRequestTime()));
        params.put(ApiKeypool.KEY_SIGN, request.getSignature());
        // Fills are optional. When they are null the field is left out altogether; otherwise the
        // whole fills object goes in as one JSON string made by Gson.
        if (request.getFills() != null) {
            params.put(ApiKeypool.FILLS, new Gson().toJson(request.getFills()));
        }
        return params;
    }
}
