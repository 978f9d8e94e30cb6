package com.qualara.sdk.display;

import com.qualara.sdk.NoAdReason;

/**
 * Hears an ad view's request: it is about to ask, an ad came back, the ad is ready to show, or
 * no ad came back. Called on the main thread.
 */
public interface AdEventListener<T> {

    void onWillRequestAd(T adView);

    void onAdReceived(T adView);

    void onAdReady(T adView);

    void onNoAdReceived(T adView, NoAdReason reason);
}
