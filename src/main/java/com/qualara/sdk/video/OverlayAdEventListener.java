package com.qualara.sdk.video;

/**
 * Hears what happens to a playing video ad (its tracking events) and to the landing page a click
 * on its overlay opens, on the main thread.
 */
public interface OverlayAdEventListener {

	void onCreativeViewTrackingEvent();

	void onStartTarckingEvent();

	void onFirstQuartileTrackingEvent();

	void onMidQuartileTrackingEvent();

	void onThirdQuartileTrackingEvent();

	void onCompleteTrackingEvent();

	void onPauseTrackingEvent();

	void onResumeTrackingEvent();

	void onMuteTrackingEvent();

	void onUnMuteTrackingEvent();

	void onSkipTrackingEvent();

	void onCloseTrackingEvent();

	void onFullScreenEvent();

	void onExitFullScreenTrackingEvent();

	void onAdClick();

	void willPresentLandingPageView();

	void didPresentLandingPageView();

	void willDismissLandingPageView();

	void didDismissLandingPageView();
}
