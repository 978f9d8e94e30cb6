/*
 * Requests and shows a full-screen ad without a view of its own. requestNewAd() clears any earlier
 * ad, picks a unit from the screen size and asks AdServerAPI, which replies through the delegate
 * methods. The reply is parsed with AdView.parse and handled on the main thread, where a usable ad
 * is stored and onAdReceived and onAdReady are sent together. showAsTakeover() then starts
 * RhythmActivity with a VideoLandingPageView for the stored ad and fires the ad's tracking URLs.
 */
package com.qualara.sdk.display;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.RhythmActivity;
import com.qualara.sdk.common.AdServerAPI;
import com.qualara.sdk.util.ActivityIPCHelper;
import com.qualara.sdk.util.RLog;
import com.qualara.sdk.util.Util;
import com.qualara.sdk.video.VideoLandingPageView;
import com.qualara.sdk.video.model.AdMedia;
import com.qualara.sdk.video.model.VideoSession;

import java.io.InputStream;

/**
 * A full-screen ad. requestNewAd() asks the ad server for an interstitial of the screen's size;
 * once one is received it is ready, and showAsTakeover() shows its creative over the app in the
 * SDK's takeover view (RhythmActivity), with a toolbar to leave it.
 */
public class InterstitialAdView implements AdServerAPI.AdServerDelegate {
    /**
     * The smaller screen side is compared, so orientation does not matter. An 800x1280 dp screen
     * gives 800 ≥ 768 and gets fullPageGlossy, while a 411x731 dp screen gets interstitial.
     */
    private static final int LARGE_SCREEN_DP = 768;

    private final Activity activity;
    private final AdServerAPI adServerAPI;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdEventListener<InterstitialAdView> adEventListener;
    private AdServerAPI.AdDataType adDataType;
    private AdUnit adUnit = AdUnit.interstitial;
    private String requestId;
    private AdMedia ad;

    public InterstitialAdView(Activity activity) {
        this.activity = activity;
        this.adServerAPI = new AdServerAPI(activity);
    }

    public void setAdEventListener(AdEventListener<InterstitialAdView> adEventListener) {
        this.adEventListener = adEventListener;
    }

    public void requestNewAd() {
        // Cleared first, so showAsTakeover has nothing to show while the new request is pending or
        // after it fails.
        ad = null;
        Configuration configuration = activity.getResources().getConfiguration();
        adUnit = Math.min(configuration.screenWidthDp, configuration.screenHeightDp) >= LARGE_SCREEN_DP ? AdUnit.fullPageGlossy : AdUnit.interstitial;
        if (adEventListener != null) {
            adEventListener.onWillRequestAd(this);
        }
        adServerAPI.initiateAdRequest(this);
    }

    /**
     * Shows the received ad full screen; the ad counts as shown from here.
     */
    public void showAsTakeover() {
        if (ad == null) {
            RLog.w("No interstitial ad to show");
            return;
        }
        // The last parameter is the Runnable that RhythmActivity runs on dismissal, and null means
        // nothing runs. Only the returned key travels in the intent.
        String key = ActivityIPCHelper.putParams(VideoLandingPageView.class, requestId, ad.getId(), null);
        Intent intent = new Intent(activity, RhythmActivity.class)
                .putExtra(ActivityIPCHelper.IPC_KEY, key)
                .putExtra(VideoLandingPageView.INTENT_EXTRA_URL, ad.getUrl())
                .putExtra("backgroundColor", ad.getLandingPageBackgroundColor());
        activity.startActivity(intent);
        // The ad stays stored after this, so each further call starts another takeover and fires
        // the tracking URLs again.
        adServerAPI.executeUrls(ad.getTrackingUrls());
    }

    private void adLoaded(VideoSession session) {
        AdMedia received = session == null ? null : session.getNextAdAfterIndex(0);
        if (received == null || received.getUrl() == null) {
            // As in AdView, an unreadable reply gives invalidResponse, and a missing ad or URL
            // gives noAd.
            noAd(session == null ? NoAdReason.invalidResponse : NoAdReason.noAd);
            return;
        }
        requestId = session.getRequestId();
        ad = received;
        if (adEventListener != null) {
            // No page has to load first here, so received and ready are sent together.
            adEventListener.onAdReceived(this);
            adEventListener.onAdReady(this);
        }
    }

    private void noAd(NoAdReason reason) {
        if (adEventListener != null) {
            adEventListener.onNoAdReceived(this, reason);
        }
    }

    private boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public String getTargeting() {
        return adUnit.getChannelType();
    }

    @Override
    public String getAdRequestParameterString() {
        String spot = adUnit.getSpotType() != null ? "&s=" + adUnit.getSpotType() : "";
        // The dimensions follow the orientation at the time the request is built. The unit itself
        // was chosen in requestNewAd from the screen size.
        return "&w=" + (isLandscape() ? adUnit.getLandscapeWidth() : adUnit.getWidth())
                + "&h=" + (isLandscape() ? adUnit.getLandscapeHeight() : adUnit.getHeight()) + spot;
    }

    @Override
    public void setAdDataType(AdServerAPI.AdDataType adDataType) {
        this.adDataType = adDataType;
    }

    @Override
    public String getUserAgent() {
        // No WebView exists here, so the user agent comes from Util.
        return Util.getUserAgent();
    }

    @Override
    public void dataLoaded(InputStream adData) {
        // A reply that is not xml, or is unreadable, gives a null session, which adLoaded reports
        // as invalidResponse.
        final VideoSession session = AdView.parse(adDataType, adData);
        mainHandler.post(() -> adLoaded(session));
    }

    @Override
    public void dataNotLoaded(final AdServerAPI.ErrorCode errorCode) {
        mainHandler.post(() -> noAd(NoAdReason.forErrorCode(errorCode)));
    }
}
