/*
 * Builds the relative request path for each endpoint from a shared prefix, a numeric command id
 * and a fixed suffix, alongside the base address and the call timeout. All the values are
 * compile-time constants, which is what lets RestApi use them inside @POST annotations.
 */
package com.garrenex.views.net;

/**
 * Rest API Constants
 *
 */
public class RestConstants {

    // Time out for API calls
    public static final int API_TIME_OUT = 30 * 1000;

    /**
     * REST end-point
     */
    public static final String BASE_URL = "https://app.videorewards.example/";

    /**
     * APM ID for various request
     */
    private static final String LOGIN_API_ID = "1";
    private static final String LOGOUT_API_ID = "2";
    private static final String REGISTER_API_ID = "4";
    private static final String USER_API_ID = "3";
    private static final String GLOBAL_API_ID = "15";
    private static final String VIDEO_REQUEST_API_ID = "6";
    private static final String GET_FAV_VIDEO_API_ID = "62";
    private static final String ADD_FAV_VIDEO_API_ID = "63";
    private static final String REMOVE_FAV_VIDEO_API_ID = "64";
    private static final String APP_RATING_API_ID = "50";
    private static final String VIDEO_SEGMENT_API_ID = "7";

    /**
     * REST api path
     */
    private static final String BASE_PARAMS = "?cmd=apm-";
    /**
     * Every path ends with the same appid and appversion query values, so changing them here
     * changes every request at once.
     */
    private static final String TRAIL_URL = "&appid=1&appversion=12";

    /**
     * For example, login joins "?cmd=apm-", "1" and the suffix into
     * "?cmd=apm-1&appid=1&appversion=12". Retrofit resolves this against BASE_URL as a query
     * string on the base path.
     */
    public static final String LOGIN_API = BASE_PARAMS + LOGIN_API_ID + TRAIL_URL;

    public static final String LOGOUT_API = BASE_PARAMS + LOGOUT_API_ID + TRAIL_URL;

    public static final String REGISTER_API = BASE_PARAMS + REGISTER_API_ID + TRAIL_URL;

    public static final String USER_STATUS_API = BASE_PARAMS + USER_API_ID + TRAIL_URL;

    public static final String GLOBAL_SETTINGS_API = BASE_PARAMS + GLOBAL_API_ID + TRAIL_URL;

    public static final String VIDEO_REQUEST_API = BASE_PARAMS + VIDEO_REQUEST_API_ID + TRAIL_URL;

    public static final String GET_FAV_VIDEO_API = BASE_PARAMS + GET_FAV_VIDEO_API_ID + TRAIL_URL;

    public static final String ADD_FAV_VIDEO_API = BASE_PARAMS + ADD_FAV_VIDEO_API_ID + TRAIL_URL;

    public static final String REMOVE_FAV_VIDEO_API = BASE_PARAMS + REMOVE_FAV_VIDEO_API_ID + TRAIL_URL;

    public static final String APP_RATING_API = BASE_PARAMS + APP_RATING_API_ID + TRAIL_URL;

    /**
     * The status path takes its id from VIDEO_SEGMENT_API_ID, giving "?cmd=apm-7" followed by the
     * suffix. RestApi.videoSegment posts to it.
     */
    public static final String VIDEO_STATUS_API = BASE_PARAMS + VIDEO_SEGMENT_API_ID + TRAIL_URL;

}
