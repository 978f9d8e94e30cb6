package com.brameno.ad.sdk.settings;

import com.brameno.ad.sdk.BrameNoAd;
import com.brameno.ad.sdk.config.AdMediation;
import com.brameno.ad.sdk.config.Headers;
import com.brameno.ad.sdk.config.Tracking;
import com.brameno.ad.sdk.util.RLog;
import com.brameno.ad.sdk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class is used for storing of configuration parameters
 */
public final class RhythmAdParameters {
    /**
     * Static, so one lock is shared by every instance. It guards the single-pair put and the
     * adMediationTypes lookup in isFullscreen.
     */
    public static Object configLock = new Object();
    public HashMap<String, String> defaultsHashMap;
    public BrameNoAd mBrameNoAd;
    public boolean isAdInProcess;
    public double configVersion;
    public String masterConfigUrl;
    public String appConfigUrl;
    public ArrayList<AdMediation> adMediationUrls;
    public HashMap<String, ArrayList<Tracking>> trackingHashMap;
    public HashMap<String, String> sdkHashMap;
    public HashMap<String, String> appHashMap;
    public HashMap<String, String> uiHashMap;
    public String trackingUrl;
    public String vpaidTemplateUrl;
    public int wrapperLevels;
    public String customVpaidUrl;
    public String iframeTrackingDelegateUrl;
    public String vastVpaidJs;
    public String adTagsUrl;
    public double adRequestTimeOut;
    public int tapExpireTime;
    public String adType;
    public HashMap<String, HashMap<String, Headers>> vastTrackingHeaders;
    public String masterConfigJsonstring;
    public String appConfigJsonString;
    public double nextConfigRequestTimeInterval;
    public String isFullscreen;
    public String animationDisplay;
    /**
     * The config key value pairs.
     */
    public HashMap<String, Object> configKeyValuePairs;

    /**
     * Instantiates a new rhythm ad parameters.
     *
     * @param mBrameNoAd the m rhythm one ad
     */
    public RhythmAdParameters(BrameNoAd mBrameNoAd) {
        this.mBrameNoAd = mBrameNoAd;
    }

    /**
     * Null, or whatever Util.isNull rejects, becomes "". Any other string is returned as is.
     */
    public static String getValidString(String src) {
        return Util.isNull(src) ? "" : src;
    }

    /**
     * Creates a new hash map when the given one is null; returns the map to keep.
     *
     * @param hashmapname the hashmapname
     * @return the given map, or the new one
     */
    public static HashMap<String, String> initializeHashMap(HashMap<String, String> hashmapname) {
        if (hashmapname == null) {
            hashmapname = new HashMap<>();
        }
        return hashmapname;
    }

    /**
     * @return the appHashMap
     */
    public final HashMap<String, String> getAppHashMap() {
        appHashMap = initializeHashMap(appHashMap);
        return appHashMap;
    }

    /**
     * This method is used for getting the ad mediation network urls.
     *
     * @return the ad mediation network urls
     */
    public final ArrayList<AdMediation> getAdMediationUrls() {
        // Created on first access, so this getter never returns null.
        if (adMediationUrls == null) {
            adMediationUrls = new ArrayList<>();
        }
        return adMediationUrls;
    }

    /**
     * Gets the ui hash map.
     *
     * @return the ui hash map
     */
    public final HashMap<String, String> getUiHashMap() {
        uiHashMap = initializeHashMap(uiHashMap);
        return uiHashMap;
    }

    /**
     * This method is used for getting the tracking hashmap.
     *
     * @return the tracking hash map
     */
    public final HashMap<String, ArrayList<Tracking>> getTrackingHashMap() {
        // Created on first access, so this getter never returns null.
        if (trackingHashMap == null) {
            trackingHashMap = new HashMap<>();
        }
        return trackingHashMap;
    }

    /**
     * This method is used for getting the isFullscreen.
     *
     * @return whether the ad type is configured as fullscreen
     */
    public final boolean isFullscreen() {

        // The value is only resolved from the config when it is set but empty
        if (isFullscreen == null || !isFullscreen.isEmpty()) {
            return Util.parseBooleanValue(isFullscreen);
        }

        // The lookup path is adMediationTypes → adType → defaults → fullscreen. For example, with
        // {"banner":{"defaults":{"fullscreen":"true"}}} and adType "banner", isFullscreen becomes
        // "true" and later calls skip this block. If no value is found, it stays "" and the lookup
        // repeats on every call. A null adType is looked up under the key "".
        synchronized (configLock) {
            if (configKeyValuePairs != null && configKeyValuePairs.containsKey("adMediationTypes")) {
                Object adMediationTypes = configKeyValuePairs.get("adMediationTypes");
                if (adMediationTypes != null) {
                    try {
                        String adMediationTypesJson = adMediationTypes.toString();
                        if (!Util.isNull(adMediationTypesJson)) {
                            JSONObject json = new JSONObject(adMediationTypesJson);
                            String myAdType = getValidString(adType);
                            if (json.has(myAdType)) {
                                // getJSONObject throws JSONException when the value is not an
                                // object. The catch below then leaves isFullscreen unchanged.
                                JSONObject partialJson = json.getJSONObject(myAdType);
                                if ((partialJson != null) && (partialJson.has("defaults"))) {
                                    partialJson = partialJson.getJSONObject("defaults");
                                    if ((partialJson != null) && (partialJson.has("fullscreen"))) {
                                        isFullscreen = partialJson.getString("fullscreen");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        RLog.d("isFullscreen JSONException: " + e);
                    }
                }
            }
        }
        return Util.parseBooleanValue(isFullscreen);
    }

    /**
     * This method is used for setting the config key value pairs.
     * Initialize the config key value pairs object if not created and put the pair under the config lock.
     *
     * @param key   the key
     * @param value the value
     */
    public final void setConfigKeyValuePairs(String key, Object value) {
        // The map is created on the first put, under the lock so that no pair is lost.
        synchronized (configLock) {
            if (configKeyValuePairs == null) {
                configKeyValuePairs = new HashMap<>();
            }
            configKeyValuePairs.put(key, value);
        }
    }

    /**
     * This method is used for setting the config key value pairs.
     * Initialize the config key value pairs objects if not created
     *
     * @param params the params
     */
    public final void setConfigKeyValuePairs(HashMap<String, Object> params) {
        // Null replaces the current pairs with an empty map. Otherwise the caller's map becomes
        // the stored map itself, not a copy, so later changes the caller makes to it show up here.
        if (params == null) {
            configKeyValuePairs = new HashMap<>();
        } else {
            configKeyValuePairs = params;
        }
    }

}
