package com.garrenex.client.callbacks;

/**
 * The steps of the video chain (ad, video, reward message) report their end here.
 */
public interface OnCompleteListener {

	void onAdComplete();

	void onVideoComplete(boolean videoPlayed, int videoId, long offset);

	void onUserMessageComplete(boolean addScratcher);

	void onAdMarvelComplete();

	void onAdRejectByUser();

	void onRhythmAdFail();

	void showProgressWheel(boolean shouldShow);
}
