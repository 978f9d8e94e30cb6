package com.qualara.sdk.display;

import com.qualara.sdk.NoAdReason;

/**
 * An AdEventListener that does nothing: override the events you need.
 */
public class AdEventAdapter<T> implements AdEventListener<T> {

    @Override
    public void onWillRequestAd(T adView) {
    }

    @Override
    public void onAdReceived(T adView) {
    }

    @Override
    public void onAdReady(T adView) {
    }

    @Override
    public void onNoAdReceived(T adView, NoAdReason reason) {
    }
}
