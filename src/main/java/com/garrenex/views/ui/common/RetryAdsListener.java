package com.garrenex.views.ui.common;

/**
 * The host of the feedback screens, asked for the next ad. isTimerEnable: the feedback screen after that
 * ad counts down by itself (the user asked to keep the ads coming).
 */
public interface RetryAdsListener {
    void onRetryAd(boolean isTimerEnable);
}
