/*
 * Builds ad request parameters, loads ad responses and fires tracking requests for the ad SDK.
 * directLoadUrl opens a connection through getUrlConnection, whose setRequestProperty applies
 * either the AdMediation's shared headers or a default User-Agent header, and passes a 200
 * response to a lazily created RhythmAdResponseParser; every other outcome goes to the
 * RhythmAdServerInterface's dataNotLoaded. executeTrackingUrl runs on JobRunner's worker, replaces
 * macros in the URL and headers under the static TrackEventLock, then connects after releasing it.
 * addSDKSettings fills sdkSettingsHashmap, which must already be assigned, with device, app and
 * identifier values, caching the Advertising ID and opt-out flag in static fields shared by all
 * instances.
 */
package com.brameno.ad.sdk.remote;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.brameno.ad.sdk.config.AdMediation;
import com.brameno.ad.sdk.parser.RhythmAdResponseParser;
import com.brameno.ad.sdk.parser.RhythmConfigHelper;
import com.brameno.ad.sdk.settings.RhythmAdParameters;
import com.brameno.ad.sdk.util.JobRunner;
import com.brameno.ad.sdk.util.NoAdReason;
import com.brameno.ad.sdk.util.RLog;
import com.brameno.ad.sdk.util.Util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.UUID;

/**
 * RhythmAdServerAPI loads ad responses from the ad server, executes tracking
 * urls and prepares the SDK settings sent with ad requests.
 */
public final class RhythmAdServerAPI {
    /**
     * Static and package-private, so it orders macro replacement and header setup for the tracking
     * events of every instance in the process, not just this one.
     */
    static final Object TrackEventLock = new Object();
    /**
     * Stays null when the no-argument constructor is used, and addSDKSettings dereferences it.
     */
    private Context context;
    /* creating interface for the server API */
    public RhythmAdServerInterface rhythmAdServerInterface;
    /**
     * This and the opt-out flag are static, so one successful lookup serves every instance in the
     * process. The Advertising ID lookup below runs only while it is still empty.
     */
    private static String googlePlayServicesId = "";
    /**
     * Sent as the string "true" or "false" under "trackOptOut"; it stays false until an
     * Advertising ID lookup succeeds.
     */
    private static Boolean isLimitAdTrackingEnabled = false;
    /**
     * Created on the first processResponse call and reused for every later response on this
     * instance.
     */
    private RhythmAdResponseParser rhythmAdResponseParser;
    /**
     * Public and never created here; the caller must assign it before addSDKSettings, whose first
     * line writes into it.
     */
    public HashMap<String, String> sdkSettingsHashmap;
    private final String GZIP = "gzip";
    /**
     * Read by addSDKSettings; if it is null, the resulting exception is caught there and no
     * lat/lon entries are added.
     */
    public RhythmLocationManager rhythmLocationTracker;
    /**
     * setRequestProperty sets no headers at all unless this and the rhythmAdServerInterface field
     * are both set.
     */
    public AdMediation adMediation = null;
    /**
     * directLoadUrl sets this to false, and this class never sets it back to true, so later
     * requests from this instance also send the default User-Agent.
     */
    public boolean useHeaders = true;
    public RhythmAdParameters rhythmAdParameters = null;

    /**
     * The parameters are used for macro replacement in tracking URLs and for exception reporting.
     */
    public RhythmAdServerAPI(Context context, RhythmAdParameters rhythmAdParameters) {
        this.context = context;
        this.rhythmAdParameters = rhythmAdParameters;
    }

    /**
     * Leaves context and rhythmAdParameters null, so reportException does nothing and macro
     * replacement gets null parameters.
     */
    public RhythmAdServerAPI() {
    }

    /**
     * Notifies the caller that no ad was received with a specific reason.
     * 
     * @param reason
     *            the reason of the failure
     * @param details
     *            key/value pairs describing the failure
     */
    public final void dataNotLoaded(NoAdReason reason, String[] details) {

        // With no interface set, the failure is dropped without any log.
        if (rhythmAdServerInterface != null) {
            rhythmAdServerInterface.dataNotLoaded(reason, details);
        }

    }

    /**
     * Executes a tracking url in the background after replacing its macros.
     * 
     * @param eventName
     *            This is for the Debug logging
     * @param targetUrl
     *            the tracking url
     */
    public final void executeTrackingUrl(final String eventName, final String targetUrl,
            final HashMap<String, String> headerHashMap,
            final RhythmAdServerInterface rhythmAdServerInterface,
            final HashMap<String, String> mediationHashMap) {

        // When Util.isNull rejects the target URL, no job is submitted and nothing is logged or
        // reported.
        if (!Util.isNull(targetUrl))
            JobRunner.instance.submit(new Runnable() {
                public void run() {
                    HttpURLConnection urlConnection = null;
                    String url = "";
                    try {
                        // Only the preparation steps run under the lock; connect() below runs
                        // after the lock is released, so a slow tracking server does not hold up
                        // other events.
                        synchronized (TrackEventLock) {
                            RLog.d("Event " + eventName + " has the TrackEventLock lock");
                            // A new helper is built for every event, so each event reads the
                            // rhythmAdParameters current at the time the job runs.
                            RhythmConfigHelper rhythmConfigHelper = new RhythmConfigHelper(
                                    rhythmAdParameters);
                            // The URL is expanded with the flag true; header values below are
                            // expanded with false.
                            url = rhythmConfigHelper.getMacroReplacedInTrackingUrl(targetUrl, true, mediationHashMap);
                            RLog.d("Executing Tracking URL " + url);
                            // If macro replacement yields no URL, no connection is opened and the
                            // job ends without an error.
                            if (!Util.isNull(url)) {
                                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                                if (urlConnection != null) {
                                    // Only a 10-second connect timeout is set; no read timeout is
                                    // set here.
                                    urlConnection.setConnectTimeout(10 * 1000);
                                    HashMap<String, String> headers = headerHashMap == null ? null : new HashMap<>(headerHashMap);
                                    // A null or empty caller map falls back to a map holding only
                                    // the User-Agent header.
                                    if (headers == null || headers.isEmpty()) {
                                        headers = getDefaultHeaders();
                                    }
                                    if (headers != null) {
                                        
                                        for (String key : headers.keySet()) {
                                            String value = headers.get(key);
                                            value = rhythmConfigHelper.getMacroReplacedInTrackingUrl(value, false, mediationHashMap);
                                            // The macro-replaced value is written back into this
                                            // event's copy of the caller's map, which keeps its
                                            // macros for later events. Replacing the value of an
                                            // existing key is not a structural change, so
                                            // iterating keySet() while doing this is allowed.
                                            headers.put(key, value);
                                            urlConnection.setRequestProperty(key, value);
                                            
                                        }
                                    }
                                    // Logs go to the interface passed as a parameter, not to the
                                    // rhythmAdServerInterface field.
                                    if (rhythmAdServerInterface != null) {
                                        if (headers != null)
                                            dispatchLog(rhythmAdServerInterface, url + "\n"
                                                    + headers.toString());
                                        else
                                            dispatchLog(rhythmAdServerInterface, url);
                                    }

                                    RLog.d("======Event tracking headers =================== "
                                            + headers);
                                    RLog.d("Event " + eventName + " is releasing the TrackEventLock lock");
                                }
                            }
                        }
                        // getResponseCode sends the request and waits for the status; the response
                        // body is never read.
                        if (urlConnection != null) {
                            urlConnection.connect();
                            RLog.d("Tracking URL Response code" + urlConnection.getResponseCode()
                                    + " - " + url);
                        }
                    } catch (IOException e) {
                        // Network failures are only logged, not reported through mBrameNoAd.
                        RLog.e(e, "Error executeTrackingUrl %s", url);
                    } catch (Exception e) {
                        // Any other failure, such as a ClassCastException when the URL is not
                        // HTTP, is logged and reported when mBrameNoAd is present.
                        RLog.e(e, "AdServer error");
                        if (rhythmAdParameters != null
                                && rhythmAdParameters.mBrameNoAd != null) {
                            rhythmAdParameters.mBrameNoAd.reportException(e,
                                    "&Function=executeTrackingUrl");
                        }
                    } finally {
                        // Runs on every path, including after an exception, so the connection is
                        // released once the status is read.
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception ex) {
                                RLog.e(ex, "AdServer error");
                                if (rhythmAdParameters != null
                                        && rhythmAdParameters.mBrameNoAd != null) {
                                    rhythmAdParameters.mBrameNoAd.reportException(ex,
                                            "&Function=executeTrackingUrl");
                                }
                            }
                        }
                    }
                }
            });
    }

    /**
     * Hands the server response to the (lazily created) response parser.
     */
    final void processResponse(InputStream in,String url) throws IOException {
        // The parser receives this instance, so it can call back into it.
        if (rhythmAdResponseParser == null) {
            rhythmAdResponseParser = new RhythmAdResponseParser(this);
        }
        rhythmAdResponseParser.parse(in,url);
    }

    /**
     * Opens a URLConnection for the given url and sets its request headers.
     * 
     * @param url
     *            URL
     * @return the URLConnection, or null if it could not be opened
     */
    protected final URLConnection getUrlConnection(String url,
            RhythmAdServerInterface rhythmAdServerInterface) {
        URLConnection urlConnection = null;
        // A URL rejected by Util.isNull returns null without reporting anything to the interface.
        if (!Util.isNull(url)) {
            try {
                urlConnection = new URL(url).openConnection();
                if (urlConnection != null) {
                    // Opening a URLConnection does not contact the server, so request properties
                    // can still be set here before connect().
                    setRequestProperty(urlConnection, url);
                }
            } catch (IOException ioEx) {
                RLog.e(ioEx, "Error loading %s", url);
                RLog.e(ioEx, "AdServer error");

                if (rhythmAdServerInterface != null) {
                    // The details array alternates keys and values, for example "URL" followed by
                    // the URL itself and "Function" followed by "getUrlConnection".
                    rhythmAdServerInterface.dataNotLoaded(NoAdReason.AD_SERVER_ERROR,
                            new String[] { "Reason", "Exception", "Exception", ioEx.getClass()
                                    .getName(), "ExceptionMessage", ioEx.getMessage(), "URL", url,
                                    "Function", "getUrlConnection" });
                }

            }
        }

        return urlConnection;
    }

    private void setRequestProperty(URLConnection urlConnection, String url) throws IOException {
        // If the interface or adMediation is missing, the connection keeps whatever headers the
        // platform supplies by default.
        if (urlConnection != null && rhythmAdServerInterface != null && adMediation != null) {
            // adMediation.headers is shared, so it is read only while holding
            // AdMediation.headersLock.
            synchronized (AdMediation.headersLock) {
                HashMap<String, String> headers = adMediation.headers;
                // When useHeaders is false, this connection takes the default User-Agent; the map
                // shared through the AdMediation is left as it is for its other users.
                if (!useHeaders) {
                    headers = null;
                }
                RLog.d("======admediation headers=================== " + headers);
                // Both branches apply the chosen map in the same way; the fallback map holds only
                // User-Agent.
                if (headers == null || headers.isEmpty()) {
                    headers = getDefaultHeaders();
                    dispatchLog(rhythmAdServerInterface, url + "\n" + headers.toString());
                    for (String key : headers.keySet()) {
                        String value = headers.get(key);
                        urlConnection.setRequestProperty(key, value);
                    }
                } else {
                    dispatchLog(rhythmAdServerInterface, url + "\n" + headers.toString());
                    for (String key : headers.keySet()) {
                        String value = headers.get(key);
                        urlConnection.setRequestProperty(key, value);
                    }
                }
            }
        }
    }

    private void addTrackOptOut() {
        if (sdkSettingsHashmap != null) {
            // Writes the current static flag, for example "false" before any successful lookup.
            sdkSettingsHashmap.put("trackOptOut", String.valueOf(isLimitAdTrackingEnabled));
        }
    }

    /**
     * Prepares the SDK parameters for the ad server call
     */
    public final void addSDKSettings() {
        // Fails with a NullPointerException if sdkSettingsHashmap or context is null.
        sdkSettingsHashmap.put("bundleId", context.getPackageName());
        sdkSettingsHashmap.put("userAgent", Util.userAgent);
        sdkSettingsHashmap.put("networkType", Util.getNetworkType(context));
        sdkSettingsHashmap.put("cache_control", "no-transform");
        // Set the encoding type to gzip
        sdkSettingsHashmap.put("encoding", GZIP);
        sdkSettingsHashmap.put("deviceLanguage", Util.getDeviceLanguage());
        sdkSettingsHashmap.put("sdkVersion", "6.4");

        // The app name is tried from the label resource, then from the package manager's label,
        // and finally the package name is used.
        String appName = "";
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                try {
                    // labelRes is 0 when the app has no label resource, in which case getString
                    // throws and the next fallback is used.
                    appName = context.getString(applicationInfo.labelRes);
                } catch (Exception ex) {
                    RLog.d("addSDKSettings appName ex: " + ex);
                }

                if (Util.isNull(appName)) {
                    appName = context.getPackageManager().getApplicationLabel(applicationInfo)
                            .toString();
                }
            }
            if (Util.isNull(appName)) {
                appName = context.getPackageName();
            }
        } catch (Exception ex) {
            RLog.d("addSDKSettings ex: " + ex);
            reportException(ex);
        }
        sdkSettingsHashmap.put("appName", appName);
        sdkSettingsHashmap.put("screenWidth", Util.getScreenWidth());
        // Set Screen Height Parameter
        sdkSettingsHashmap.put("screenHeight", Util.getScreenHeight());
        // Set the Crrier Name Information
        sdkSettingsHashmap.put("carrierName", Util.getCarrierName(context));
        // Set the device Platform Information
        sdkSettingsHashmap.put("platform", "Android");
        // Set the cache buster Information
        sdkSettingsHashmap.put("cacheBuster",
                String.valueOf(Math.round(Math.floor(Math.random() * 10000000))));
        // Set the Operating system Information
        sdkSettingsHashmap.put("osVersion",
                String.valueOf(Build.VERSION.RELEASE));
        // Set the Device Model
        sdkSettingsHashmap.put("deviceModel", Util.getDeviceName());
        sdkSettingsHashmap.put("deviceType", Util.getDeviceType(context));
        sdkSettingsHashmap.put("orientation", Util.getOrientation(context));
        // Set the Intercept Proxy Information
        sdkSettingsHashmap.put("interceptProxy", "true");
        String uuidString = "";
        try {
            // A fresh UUID is generated on each call, so each prepared request carries its own id.
            uuidString = UUID.randomUUID().toString();
        } catch (Exception ex) {
            RLog.e("randomUUID ex:", ex);
        }
        sdkSettingsHashmap.put("sdkAdRequestId", uuidString);
        /**
         * ADD Latitude, Longitude if and only if its present from the LBS
         * listener, otherwise we will remove its from the parameter list
         */
        try {
            // Both coordinates must be non-zero, so a reading with exactly 0 latitude or longitude
            // is left out.
            if (sdkSettingsHashmap != null && rhythmLocationTracker.getLatitude() != 0
                    && rhythmLocationTracker.getLongitude() != 0) {
                sdkSettingsHashmap.put("lat", String.valueOf(rhythmLocationTracker.getLatitude()));
                sdkSettingsHashmap.put("lon", String.valueOf(rhythmLocationTracker.getLongitude()));
            }
        } catch (Exception ex) {
            RLog.d("addSdkLatLong ex: " + ex);
        }
        /**
         * Add device ID
         */
        if (sdkSettingsHashmap != null) {
            // idType "3" marks androidId as the identifier; it is replaced by "2" below when an
            // Advertising ID is known.
            String udid = Util.getUdid(context);
            sdkSettingsHashmap.put("androidId", udid);
            sdkSettingsHashmap.put("idType", "3"); // device id
        }

        // At this point the flag is the value cached by an earlier lookup, or false on the first
        // call.
        addTrackOptOut();

        sdkSettingsHashmap.put("trackOptOut", String.valueOf(isLimitAdTrackingEnabled));
        /**
         * Add Advertisement id If its not already initialized
         */
        if (Util.isNull(googlePlayServicesId)) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                // getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread;
                // that case and every other failure is reported and leaves the cache empty, so the
                // next call tries again.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (IllegalStateException ise) {

                reportException(ise);
                RLog.e("AdvertisingIdclient IllegalStateException");
            } catch (GooglePlayServicesRepairableException grea) {

                reportException(grea);
                RLog.e("AdvertisingIdclient GooglePlayServicesRepairableException");
            } catch (IOException ioe) {

                reportException(ioe);
                RLog.e("AdvertisingIdclient IOException");
            } catch (GooglePlayServicesNotAvailableException gpsnae) {

                reportException(gpsnae);
                RLog.e("AdvertisingIdclient GooglePlayServicesNotAvailableException");
            } catch (Exception ex) {

                reportException(ex);
                RLog.e("AdvertisingIdclient Exception");
            }
            if (adInfo != null) {
                try {
                    googlePlayServicesId = adInfo.getId();
                    isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                } catch (Exception e) {
                    // Both values are reset together, so a failed read never leaves an ID paired
                    // with a stale opt-out flag.
                    reportException(e);
                    googlePlayServicesId = "";
                    isLimitAdTrackingEnabled = false;
                }
            }
        }

        // androidId stays in the map, but idType switches to "2" to mark googleAdId as the
        // identifier.
        if (sdkSettingsHashmap != null && !Util.isNull(googlePlayServicesId)) {
            sdkSettingsHashmap.put("googleAdId", googlePlayServicesId);
            sdkSettingsHashmap.put("idType", "2"); // google id
        }

        // Writes the opt-out flag again so the map reflects a value just fetched by the lookup
        // above.
        addTrackOptOut();
    }

    private static HashMap<String, String> getDefaultHeaders() {
        // A new map is built on each call, so callers may write macro-replaced values into it
        // without affecting others.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", Util.userAgent);
        return headers;
    }

    private static void dispatchLog(RhythmAdServerInterface rhythmAdServerInterface,
            final String info) {
        if (rhythmAdServerInterface != null) {
            rhythmAdServerInterface.logMessage(info);
        }
    }

    public final void directLoadUrl(String url, RhythmAdServerInterface rhythmAdServerInterface) {
        // Set before getUrlConnection so that setRequestProperty sends the default User-Agent
        // instead of the mediation headers.
        useHeaders = false;
        if (!Util.isNull(url)) {
            HttpURLConnection urlConnection = null;
            try {
                RLog.d("directLoadUrl================ " + url);
                // The request runs on the caller's thread, and a null connection from
                // getUrlConnection ends the call here.
                urlConnection = (HttpURLConnection) getUrlConnection(url, rhythmAdServerInterface);
                if (urlConnection != null) {
                    urlConnection.connect();
                    int code = urlConnection.getResponseCode();
                    // Only 200 is parsed; any other status, for example 204, is reported with
                    // "ResponseCode" followed by "204".
                    if (code == HttpURLConnection.HTTP_OK) {
                        BufferedInputStream in = new BufferedInputStream(
                                urlConnection.getInputStream());
                        RLog.d("Executing URL: " + url);
                        RLog.d("Response Code: " + urlConnection.getResponseCode());
                        // An IOException thrown while parsing is handled by the IOException branch
                        // below.
                        processResponse(in, url);
                    } else {
                        RLog.e("AdServer error: unexpected server status of %d", code);
                        if (rhythmAdServerInterface != null) {
                            rhythmAdServerInterface
                                    .dataNotLoaded(NoAdReason.AD_SERVER_ERROR, new String[] {
                                            "Reason", "ResponseCode", "ResponseCode",
                                            String.valueOf(code), "URL", url, "Function",
                                            "directLoadUrl" });
                        }
                    }
                }
            } catch (IOException ioEx) {
                RLog.e(ioEx, "Error loading %s", url);
                RLog.e(ioEx, "AdServer error");
                if (rhythmAdServerInterface != null) {
                    rhythmAdServerInterface.dataNotLoaded(NoAdReason.AD_SERVER_ERROR, new String[] {
                            "Reason", "Exception", "Exception", ioEx.getClass().getName(),
                            "ExceptionMessage", ioEx.getMessage(), "URL", url, "Function",
                            "directLoadUrl" });
                }
            } catch (Exception ex) {

                // Unlike the IOException branch, this one also reports the exception through
                // mBrameNoAd.
                if (rhythmAdServerInterface != null) {
                    rhythmAdServerInterface.dataNotLoaded(NoAdReason.AD_SERVER_ERROR, new String[] {
                            "Reason", "Exception", "Exception", ex.getClass().getName(),
                            "ExceptionMessage", ex.getMessage(), "URL", url, "Function",
                            "directLoadUrl" });
                }

                reportException(ex);
            } finally {
                // Disconnects only after processResponse has returned or an error was reported.
                if (urlConnection != null) {
                    try {
                        urlConnection.disconnect();
                    } catch (Exception ex) {
                        reportException(ex);
                    }
                }
            }
        }
    }

    /**
     * This does nothing unless both rhythmAdParameters and its mBrameNoAd are present.
     */
    private void reportException(Exception ex) {
        if (rhythmAdParameters != null) {
            if (rhythmAdParameters.mBrameNoAd != null) {
                rhythmAdParameters.mBrameNoAd.reportException(ex);
            }
        }
    }
}
