package com.qualara.sdk.video;

/**
 * Hears a RhythmVideoView play its session (the ad, then the content), on the main thread.
 */
public interface VideoEventListener {

	/**
	 * A media is ready: its duration (ms) and its index in the session.
	 */
	void onPrepared(RhythmVideoView videoView, int duration, int mediaIndex);

	/**
	 * The session is over: the index of the last media played (-1 when none was), then the number of
	 * media and of ads watched through.
	 */
	void onCompletion(RhythmVideoView videoView, int mediaIndex, int mediaCount, int adsWatched);

	/**
	 * The player failed (MediaPlayer's what and extra) at a media index and position (ms).
	 */
	void onError(RhythmVideoView videoView, int what, int extra, int mediaIndex, int position);

	/**
	 * A media starts: whether it is an ad, its index, and where it starts in the session (ms).
	 */
	void playbackStarted(RhythmVideoView videoView, boolean isAd, int mediaIndex, int sessionTime);

	/**
	 * A media ends: whether it was an ad, its index, and the position reached in it (ms).
	 */
	void playbackStopped(RhythmVideoView videoView, boolean isAd, int mediaIndex, int position);
}
