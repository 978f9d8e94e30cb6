/*
 * Stand-in for the AdMarvel ad SDK's com.admarvel.android.ads.AdMarvelInterstitialAds (the ad network
 * can't be had here): a request for an interstitial ad is answered as by a network with no ad: the
 * listener hears onRequestInterstitialAd, then, from the main thread's queue,
 * onFailedToReceiveInterstitialAd. Only the members the app calls.
 */
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class AdMarvelInterstitialAds {

    /** What the SDK tells the app about an interstitial ad's course. */
    public interface AdMarvelInterstitialAdListener {
        void onRequestInterstitialAd();

        void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork adNetwork, String publisherId, AdMarvelAd adMarvelAd);

        void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork adNetwork, String publisherId, int errorCode,
                AdMarvelUtils.ErrorReason errorReason);

        void onClickInterstitialAd(String clickUrl);

        void onCloseInterstitialAd();

        void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity);

        void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity adMarvelVideoActivity);
    }

    /** The error code that goes with NO_AD_FOUND. */
    private static final int NO_AD_FOUND = 204;

    private static AdMarvelInterstitialAdListener sListener;

    /** The colours and text size would style the ad's text; there is no ad here. */
    public AdMarvelInterstitialAds(Context context, int backgroundColor, int borderColor, int textColor,
            int textSize) {
    }

    public static void setListener(AdMarvelInterstitialAdListener listener) {
        sListener = listener;
    }

    public static void setEnableClickRedirect(boolean enable) {
        AdMarvelUtils.log("click redirect " + enable);
    }

    public void setEnableAutoScaling(boolean enable) {
        AdMarvelUtils.log("auto scaling " + enable);
    }

    public void requestNewInterstitialAd(Context context, Map<String, Object> targetParams, String partnerId,
            final String siteId, Activity activity) {
        final AdMarvelInterstitialAdListener listener = sListener;
        AdMarvelUtils.log("request for site " + siteId + " " + targetParams);
        if (listener == null) {
            return;
        }
        listener.onRequestInterstitialAd();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.ADMARVEL, siteId, NO_AD_FOUND,
                        AdMarvelUtils.ErrorReason.NO_AD_FOUND);
            }
        });
    }

    /** Shows an ad a listener received; none is ever received here. */
    public void displayInterstitial(Activity activity, AdMarvelUtils.SDKAdNetwork adNetwork, String publisherId,
            AdMarvelAd adMarvelAd) {
        AdMarvelUtils.log("nothing to display from " + adNetwork);
    }
}
