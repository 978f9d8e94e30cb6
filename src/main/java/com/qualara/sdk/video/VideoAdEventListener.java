package com.qualara.sdk.video;

import com.qualara.sdk.NoAdReason;

/**
 * Hears a RhythmVideoView's ad request, on the main thread.
 */
public interface VideoAdEventListener {

	void onWillRequestAd(RhythmVideoView videoView, int mediaIndex, int duration);

	/**
	 * The ad's index in the session and its duration (ms).
	 */
	void onAdReceived(RhythmVideoView videoView, int mediaIndex, int duration);

	void onNoAdReceived(RhythmVideoView videoView, NoAdReason reason, int mediaIndex, int duration);
}
