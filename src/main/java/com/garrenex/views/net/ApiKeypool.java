/*
 * Holds the string keys used as request parameter names, so callers can build field maps from
 * shared constants instead of literals. Each constant is a plain compile-time string with no
 * behaviour, and nothing here checks that the keys are unique.
 */
package com.garrenex.views.net;

public class ApiKeypool {
    /**
     * APP_ID, APPID and KEY_APP_ID all hold the same value, so each of them produces the same map
     * key. Putting two of them into one map keeps only the last value written.
     */
    public static final String APP_ID = "appid";
    public static final String TOKEN = "token";

    public static final String VIDEOS = "videos";
    public static final String FILLS = "fills";

    public static final String ADVERTISER_ID = "advertiserID";
    public static final String NETWORK_ID = "networkID";
    public static final String TRANSACTION_ID = "transactionid";
    public static final String APPVERSION = "appversion";
    public static final String APPID = "appid";
    public static final String HAS_OFFERS_ID = "hasOffersId";
    public static final String EXT_INFO = "extInfo";
    public static final String CXID = "cxid";
    public static final String CMP = "cmp";

    public static final String PSWD = "pswd";
    public static final String RETURNUSAMP = "returnusamp";
    public static final String KEY_REQ_TIME = "reqtime";
    public static final String KEY_RATED = "rated";
    /**
     * KEY_TOKEN equals TOKEN, KEY_SIGN equals SIG and KEY_APP_VERSION equals APPVERSION, so the
     * two sets of names address the same fields.
     */
    public static final String KEY_TOKEN = "token";
    public static final String KEY_SIGN = "sig";
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_APP_VERSION = "appversion";
    public static final String KEY_VIDEO_ID = "videoid";
    public static final String KEY_START_TIME = "starttime";
    public static final String KEY_COUNT = "count";
    public static final String ENGAGEMENT = "engagement";

    public static final String EMAIL_ADDRESS = "emailAddress";
    public static final String BLACK_BOX = "blackBox";

    /**
     * The five fill keys and the five request keys below differ only in their digit, giving one
     * counter pair per network slot numbered 1 to 5.
     */
    public static final String NETWORK_1_FILLS = "network1Fills";
    public static final String NETWORK_2_FILLS = "network2Fills";
    public static final String NETWORK_3_FILLS = "network3Fills";
    public static final String NETWORK_4_FILLS = "network4Fills";
    public static final String NETWORK_5_FILLS = "network5Fills";

    public static final String NETWORK_1_REQUESTS = "network1Requests";
    public static final String NETWORK_2_REQUESTS = "network2Requests";
    public static final String NETWORK_3_REQUESTS = "network3Requests";
    public static final String NETWORK_4_REQUESTS = "network4Requests";
    public static final String NETWORK_5_REQUESTS = "network5Requests";

    public static final String AD_DATA = "addata";
    public static final String SHOWMETER = "showmeter";
    public static final String MODEL_NUMBER = "modelNumber";

    public static final String SIG = "sig";

    public static final String OS_VERSION = "osVersion";
}
