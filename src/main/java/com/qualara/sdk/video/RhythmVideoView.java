/*
 * Plays a session of media and drives one state machine on a main-looper Handler: start() stops
 * any earlier run, then either plays the content at once or asks AdServerAPI for an ad and arms
 * the watchdog. The reply is posted back to the handler, where adLoaded or noAd picks the session,
 * and playCurrentMedia, mediaPrepared, the progress loop, mediaCompleted and mediaError then walk
 * it until finishSession. The fields session, prepared, requesting, request and quartile are
 * shared by all these steps, and the watchdog and progress runnables are posted to and removed
 * from the same handler. Taps on an ad's overlay page go through ClickHandler and become landing
 * pages, pause, resume or skip.
 */
package com.qualara.sdk.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.common.AdServerAPI;
import com.qualara.sdk.common.ClickHandler;
import com.qualara.sdk.connector.AdAPIResult;
import com.qualara.sdk.display.VideoAdPlacement;
import com.qualara.sdk.util.ActivityIPCHelper;
import com.qualara.sdk.util.RLog;
import com.qualara.sdk.util.ServiceLocator;
import com.qualara.sdk.util.Util;
import com.qualara.sdk.video.model.AdMedia;
import com.qualara.sdk.video.model.ContentMedia;
import com.qualara.sdk.video.model.Media;
import com.qualara.sdk.video.model.VideoSession;
import com.qualara.sdk.video.overlay.AdOverlayView;
import com.qualara.sdk.video.xml.AdResponseXMLHandler;

import java.io.InputStream;

/**
 * Plays a video with the ad the server places before it. It asks the ad server for its placement,
 * reads the reply with the XML handlers into a VideoSession, then plays the session's media in
 * turn (the ad, then the content) in an Android VideoView, telling its listeners each step. A
 * request that brings no ad (none, unreadable, failed, or later than the video timeout) is told as
 * a NoAdReason and the content plays alone.
 */
public class RhythmVideoView extends FrameLayout {
	/**
	 * Used both for the whole ad request and for each media's preparing, so one slow step cannot
	 * stall the view.
	 */
	private static final int DEFAULT_VIDEO_TIMEOUT = 15000;
	/**
	 * The progress loop polls the player every 250 ms while it plays.
	 */
	private static final int PROGRESS_INTERVAL = 250;

	private final VideoAdPlacement placement;
	private final VideoView videoView;
	private final VideoControlsView controls;
	/**
	 * Every callback is posted here, so the state fields are only touched on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ClickHandler clickHandler = ServiceLocator.instance.lookup(ClickHandler.class);
	private AdServerAPI adServerAPI;
	private VideoEventListener videoEventListener;
	private VideoAdEventListener adEventListener;
	private OverlayAdEventListener overlayListener;
	private int videoTimeout = DEFAULT_VIDEO_TIMEOUT;
	private boolean fullscreen;
	/**
	 * True only when setFullscreen put this view into the activity itself; finishSession then
	 * takes it out again.
	 */
	private boolean addedAsFullscreen;

	/**
	 * Null whenever nothing plays; late player or server callbacks check it and return.
	 */
	private VideoSession session;
	private String contentUrl;
	/** Counts ad requests: a reply to an earlier one is dropped. */
	private int request;
	/**
	 * True from start() until adLoaded or noAd settles the request; it tells the watchdog which
	 * phase timed out.
	 */
	private boolean requesting;
	/**
	 * Set once the current media is prepared and cleared when it ends or changes; resume and
	 * updateProgress need it.
	 */
	private boolean prepared;
	/**
	 * Quartile events already told for the current ad, 0 to 3, reset for each media.
	 */
	private int quartile;

	/** The ad request, or the current media's loading, took longer than the video timeout. */
	private final Runnable watchdog = new Runnable() {
		@Override
		public void run() {
			// The same runnable is armed for the request and again for each media's loading, so
			// this flag picks which failure to report.
			if (requesting) {
				noAd(NoAdReason.timeout);
			} else {
				mediaError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_TIMED_OUT);
			}
		}
	};

	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			// The loop re-posts itself only while the player runs; pause removes it and resume or
			// mediaPrepared post it again.
			if (videoView.isPlaying()) {
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public RhythmVideoView(Context context) {
		// A view made without a placement asks for a preroll ad.
		this(context, VideoAdPlacement.preroll);
	}

	public RhythmVideoView(Context context, VideoAdPlacement placement) {
		super(context);
		this.placement = placement;
		setBackgroundColor(Color.BLACK);
		videoView = new VideoView(context);
		// The VideoView's three callbacks are the only ways a media leaves the loading and playing
		// steps.
		videoView.setOnPreparedListener(mp -> mediaPrepared());
		videoView.setOnCompletionListener(mp -> mediaCompleted());
		videoView.setOnErrorListener((mp, what, extra) -> {
			mediaError(what, extra);
			// Returning true marks the error as handled, so the VideoView does not also call the
			// completion listener.
			return true;
		});
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		controls = new VideoControlsView(context);
		controls.setControlsListener(new VideoControlsView.VideoControlsListener() {
			public void playButtonClicked() {
				resume();
			}

			public void pauseButtonClicked() {
				pause();
			}

			public void scrubbingStarted() {
				// Updates stop while the user drags, so the bar is not pulled back to the old
				// position.
				handler.removeCallbacks(progress);
			}

			public void scrubbedTo(int millis) {
				videoView.seekTo(millis);
			}

			public void scrubbingFinished() {
				handler.post(progress);
			}

			public void controlsWillShow(VideoControlsView sender) {
				updateProgress();
			}
		});
		// Controls stay off until a content media plays.
		controls.disable();
		addView(controls);
	}

	public void setVideoEventListener(VideoEventListener videoEventListener) {
		this.videoEventListener = videoEventListener;
	}

	public void setAdEventListener(VideoAdEventListener adEventListener) {
		this.adEventListener = adEventListener;
	}

	public void setOverlayAdEventListener(OverlayAdEventListener overlayListener) {
		this.overlayListener = overlayListener;
	}

	/**
	 * How long (ms) the ad request, and each media's loading, may take.
	 */
	public void setVideoTimeout(int videoTimeout) {
		this.videoTimeout = videoTimeout;
	}

	/**
	 * Full screen hides the status bar; a view that is in no layout yet is laid over the whole
	 * activity until its session ends.
	 */
	public void setFullscreen(boolean fullscreen) {
		// Asking for the present state does nothing, so no fullscreen tracking event is told
		// twice.
		if (this.fullscreen == fullscreen) {
			return;
		}
		this.fullscreen = fullscreen;
		if (getContext() instanceof Activity) {
			Activity activity = (Activity) getContext();
			if (fullscreen) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Only a view with no parent is added, and only such a view is removed again by
				// finishSession.
				if (getParent() == null) {
					activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					addedAsFullscreen = true;
				}
			} else {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		// Fullscreen tracking is told only while an ad media is current.
		if (isAdPlaying() && overlayListener != null) {
			if (fullscreen) {
				overlayListener.onFullScreenEvent();
			} else {
				overlayListener.onExitFullScreenTrackingEvent();
			}
		}
	}

	/** The content at url, after the ad the server places before it. */
	public void playVideo(String url) {
		start(url, true, null, null);
	}

	public void playVideoWithoutAd(String url) {
		start(url, false, null, null);
	}

	/** The player takes an audio stream as it takes a video. */
	public void playAudio(String url) {
		start(url, false, null, null);
	}

	/** The ad alone. */
	public void playVideoAd() {
		start(null, true, null, null);
	}

	/** The ad a creative names, alone. */
	public void playInteractiveVideoAd(String creativeId, String adId) {
		start(null, true, creativeId, adId);
	}

	public void pause() {
		// Returning when not playing keeps the pause tracking event from being told for an already
		// paused ad.
		if (!videoView.isPlaying()) {
			return;
		}
		videoView.pause();
		handler.removeCallbacks(progress);
		controls.playbackStateChanged(false);
		if (isAdPlaying() && overlayListener != null) {
			overlayListener.onPauseTrackingEvent();
		}
	}

	public void resume() {
		// Resuming needs a session whose current media is prepared; before that mediaPrepared
		// starts playback itself.
		if (session == null || !prepared || videoView.isPlaying()) {
			return;
		}
		videoView.start();
		controls.playbackStateChanged(true);
		handler.postDelayed(progress, PROGRESS_INTERVAL);
		if (isAdPlaying() && overlayListener != null) {
			overlayListener.onResumeTrackingEvent();
		}
	}

	public boolean isAdPlaying() {
		return session != null && session.getCurrentMedia() instanceof AdMedia;
	}

	private void start(String url, boolean withAd, String creativeId, String adId) {
		// stop() bumps the request counter first, so a reply to any earlier request is dropped.
		stop();
		contentUrl = url;
		if (!withAd) {
			play(contentSession());
			return;
		}
		requesting = true;
		if (adEventListener != null) {
			// Index and duration are 0 because nothing is known about the ad yet.
			adEventListener.onWillRequestAd(this, 0, 0);
		}
		// Armed before the request, so a server that never answers ends in noAd(timeout).
		handler.postDelayed(watchdog, videoTimeout);
		requestAd(request, url, creativeId, adId);
	}

	private void stop() {
		// Invalidates the ad request in flight; its reply carries the old number and is ignored.
		request++;
		requesting = false;
		handler.removeCallbacks(watchdog);
		handler.removeCallbacks(progress);
		// Only a session has a player and possibly an overlay to tear down.
		if (session != null) {
			removeOverlay();
			videoView.stopPlayback();
		}
		session = null;
		prepared = false;
	}

	/**
	 * Made on first use, so playing without an ad never creates the server client.
	 */
	private AdServerAPI adServerAPI() {
		if (adServerAPI == null) {
			adServerAPI = new AdServerAPI(getContext());
		}
		return adServerAPI;
	}

	private void requestAd(final int number, final String content, final String creativeId, final String adId) {
		adServerAPI().initiateAdRequest(new AdServerAPI.AdServerDelegate() {
			private AdServerAPI.AdDataType adDataType;

			// The placement's enum name is the targeting, e.g. "preroll".
			public String getTargeting() {
				return placement.name();
			}

			public String getAdRequestParameterString() {
				// For content "clip one" with no creative or ad id this gives
				// "&type=video&content=clip+one".
				StringBuilder s = new StringBuilder("&type=video");
				if (content != null) {
					s.append("&content=").append(Util.urlEncode(content));
				}
				if (creativeId != null) {
					s.append("&requestId=").append(Util.urlEncode(creativeId));
				}
				if (adId != null) {
					s.append("&adId=").append(Util.urlEncode(adId));
				}
				return s.toString();
			}

			public void setAdDataType(AdServerAPI.AdDataType adDataType) {
				this.adDataType = adDataType;
			}

			public String getUserAgent() {
				return Util.getUserAgent();
			}

			// Only an XML reply is parsed; any other data type or a parse exception leaves the
			// reply null, which adLoaded reports as invalidResponse.
			public void dataLoaded(InputStream adData) {
				VideoSession reply = null;
				try {
					if (adDataType == AdServerAPI.AdDataType.xml) {
						reply = new AdResponseXMLHandler().parse(adData);
					}
				} catch (Exception e) {
					RLog.e(e, "Unreadable ad reply");
				}
				final VideoSession session = reply;
				// The result is handed to the main handler, where the request number is checked
				// against the current one.
				handler.post(() -> adLoaded(number, session));
			}

			public void dataNotLoaded(final AdServerAPI.ErrorCode errorCode) {
				handler.post(() -> {
					// Same guard as adLoaded: a failure for an old or already settled request
					// changes nothing.
					if (number == request && requesting) {
						noAd(NoAdReason.forErrorCode(errorCode));
					}
				});
			}
		});
	}

	private void adLoaded(int number, VideoSession reply) {
		if (number != request || !requesting) {
			return;
		}
		// A null reply means it could not be read (invalidResponse); a reply without an ad from
		// getNextAdAfterIndex(0) means noAd.
		AdMedia ad = reply == null ? null : reply.getNextAdAfterIndex(0);
		if (ad == null) {
			noAd(reply == null ? NoAdReason.invalidResponse : NoAdReason.noAd);
			return;
		}
		requesting = false;
		handler.removeCallbacks(watchdog);
		if (adEventListener != null) {
			// The ad's position in the reply's media list and its duration in ms.
			adEventListener.onAdReceived(this, reply.getMediaList().indexOf(ad), ad.getDuration());
		}
		play(reply);
	}

	private void noAd(NoAdReason reason) {
		requesting = false;
		handler.removeCallbacks(watchdog);
		if (adEventListener != null) {
			adEventListener.onNoAdReceived(this, reason, 0, 0);
		}
		// With no content URL (playVideoAd) there is nothing left to play, so the session ends at
		// once.
		if (contentUrl != null) {
			play(contentSession());
		} else {
			finishSession();
		}
	}

	private VideoSession contentSession() {
		// A one-media session with no request id and a duration of 0.
		VideoSession content = new VideoSession(null);
		content.addMedia(new ContentMedia("content", contentUrl, null, 0));
		return content;
	}

	private void play(VideoSession videoSession) {
		session = videoSession;
		// Every session starts from its first media.
		session.setCurrentMediaIndex(0);
		playCurrentMedia();
	}

	private void playCurrentMedia() {
		Media media = session.getCurrentMedia();
		prepared = false;
		quartile = 0;
		// During an ad the controls are off, so the user can neither scrub nor pause it from them;
		// onTouchEvent also ignores taps then.
		if (media instanceof AdMedia) {
			controls.disable();
		} else {
			controls.enable();
		}
		videoView.setVideoURI(Uri.parse(media.getUrl()));
		// The watchdog is re-armed for loading; mediaPrepared cancels it, otherwise it ends in
		// mediaError with MEDIA_ERROR_TIMED_OUT.
		handler.postDelayed(watchdog, videoTimeout);
	}

	private void mediaPrepared() {
		// A second prepared callback for the same media is ignored.
		if (session == null || prepared) {
			return;
		}
		prepared = true;
		handler.removeCallbacks(watchdog);
		Media media = session.getCurrentMedia();
		int index = session.getCurrentMediaIndex();
		controls.setDuration(videoView.getDuration());
		if (videoEventListener != null) {
			videoEventListener.onPrepared(this, videoView.getDuration(), index);
		}
		// Playback starts on its own once the listener has heard the duration.
		videoView.start();
		controls.playbackStateChanged(true);
		if (media instanceof AdMedia) {
			adStarted((AdMedia) media);
		}
		if (videoEventListener != null) {
			videoEventListener.playbackStarted(this, media instanceof AdMedia, index, session.getStartingPlaybackTimeForCurrentMedia());
		}
		handler.postDelayed(progress, PROGRESS_INTERVAL);
	}

	private void adStarted(AdMedia ad) {
		// The acknowledged flag makes the ad's tracking URLs fire once, even if the ad is prepared
		// again.
		if (!ad.isAcknowledged()) {
			ad.setAcknowledged(true);
			adServerAPI().executeUrls(ad.getTrackingUrls());
		}
		if (ad.getOverlayUrl() != null) {
			showOverlay(ad);
		}
		if (overlayListener != null) {
			overlayListener.onCreativeViewTrackingEvent();
			overlayListener.onStartTarckingEvent();
		}
	}

	private void updateProgress() {
		if (session == null || !prepared) {
			return;
		}
		int position = videoView.getCurrentPosition();
		// Time is counted over the whole session: a media starting at 15000 ms and at position
		// 3000 ms gives 18000.
		int time = session.getStartingPlaybackTimeForCurrentMedia() + position;
		session.setCurrentPosition(time);
		Media media = session.getCurrentMedia();
		if (media instanceof AdMedia) {
			// An ad only feeds the quartile events; the content moves the controls' bar.
			reportQuartiles(session.percentOfMediaWatchedForPlaybackTime(media, time));
		} else {
			controls.updateProgress(position, videoView.getBufferPercentage());
		}
	}

	private void reportQuartiles(double percent) {
		// Catches up several quartiles at once: with quartile 0 and percent 60, it tells first
		// (25) and mid (50), then stops at 75; more than three are never told.
		while (quartile < 3 && percent >= 25 * (quartile + 1)) {
			quartile++;
			if (overlayListener == null) {
				continue;
			}
			if (quartile == 1) {
				overlayListener.onFirstQuartileTrackingEvent();
			} else if (quartile == 2) {
				overlayListener.onMidQuartileTrackingEvent();
			} else {
				overlayListener.onThirdQuartileTrackingEvent();
			}
		}
	}

	private void mediaCompleted() {
		if (session == null) {
			return;
		}
		// mediaEnded runs first because it reads the current media, which next() moves on.
		mediaEnded(true);
		next();
	}

	private void mediaError(int what, int extra) {
		if (session == null) {
			return;
		}
		// Whether an ad failed is taken before the listener is called and playback is stopped.
		boolean ad = isAdPlaying();
		if (videoEventListener != null) {
			videoEventListener.onError(this, what, extra, session.getCurrentMediaIndex(), videoView.getCurrentPosition());
		}
		// The onError listener may stop this view or start another video, so the session is
		// checked again.
		if (session == null) {
			return;
		}
		mediaEnded(false);
		videoView.stopPlayback();
		// a failed ad gives way to the content; a failed content ends the session
		if (ad) {
			next();
		} else {
			finishSession();
		}
	}

	private void skipAd() {
		if (overlayListener != null) {
			overlayListener.onSkipTrackingEvent();
		}
		mediaEnded(false);
		videoView.stopPlayback();
		next();
	}

	/**
	 * When incrementCurrentMediaIndex returns false, the last media has ended and the session
	 * finishes.
	 */
	private void next() {
		if (session.incrementCurrentMediaIndex()) {
			playCurrentMedia();
		} else {
			finishSession();
		}
	}

	private void mediaEnded(boolean completed) {
		handler.removeCallbacks(progress);
		handler.removeCallbacks(watchdog);
		Media media = session.getCurrentMedia();
		boolean ad = media instanceof AdMedia;
		if (ad) {
			removeOverlay();
			if (completed) {
				// A completed ad is told all its missing quartiles, then marked watched for
				// finishSession's count.
				reportQuartiles(100);
				((AdMedia) media).setWatched(true);
				if (overlayListener != null) {
					overlayListener.onCompleteTrackingEvent();
				}
			}
		}
		// A media that never got prepared ends with no playbackStopped, only onError or nothing.
		if (prepared && videoEventListener != null) {
			videoEventListener.playbackStopped(this, ad, session.getCurrentMediaIndex(), videoView.getCurrentPosition());
		}
		prepared = false;
	}

	private void finishSession() {
		handler.removeCallbacks(progress);
		handler.removeCallbacks(watchdog);
		int count = 0;
		int watched = 0;
		// -1 is reported when there was no session, e.g. when the ad request failed with no
		// content to play.
		int played = -1;
		if (session != null) {
			played = session.getCurrentMediaIndex();
			for (Media media : session.getMediaList()) {
				count++;
				if (media instanceof AdMedia && ((AdMedia) media).wasWatched()) {
					watched++;
				}
			}
		}
		// Cleared before the listener is told, so isAdPlaying is false and late callbacks are
		// ignored.
		session = null;
		controls.disable();
		if (videoEventListener != null) {
			videoEventListener.onCompletion(this, played, count, watched);
		}
		// setFullscreen(false) clears the window flag before the view leaves the activity.
		if (addedAsFullscreen && getParent() instanceof ViewGroup) {
			setFullscreen(false);
			addedAsFullscreen = false;
			((ViewGroup) getParent()).removeView(this);
		}
	}

	private void showOverlay(AdMedia ad) {
		AdOverlayView overlay = new AdOverlayView(getContext());
		overlay.setBackgroundColor(Color.TRANSPARENT);
		// A fade alpha of 0 or none keeps the overlay's own alpha.
		if (ad.getFadeAlpha() > 0) {
			overlay.setAlpha((float) ad.getFadeAlpha());
		}
		Util.setupJavascriptInterface(overlay, new Util.ProcessCallback() {
			@Override
			public void process(final String data) {
				// The bridge is called on the WebView's JavaScript thread, so the click is posted
				// to the main thread.
				handler.post(() -> overlayClicked(data));
			}
		});
		overlay.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation the overlay tries is taken as a click and the page itself never
				// moves.
				overlayClicked(url);
				return true;
			}
		});
		addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The overlay is kept on its AdMedia so removeOverlay can find and destroy it.
		ad.setAdOverlayView(overlay);
		overlay.loadUrl(ad.getOverlayUrl());
	}

	private void removeOverlay() {
		// Works on the current media, so it must run before the media index moves on.
		Media media = session.getCurrentMedia();
		if (media instanceof AdMedia && ((AdMedia) media).getAdOverlayView() != null) {
			AdOverlayView overlay = ((AdMedia) media).getAdOverlayView();
			((AdMedia) media).setAdOverlayView(null);
			removeView(overlay);
			overlay.destroy();
		}
	}

	/**
	 * A link or command from the ad's overlay: a plain link opens the landing page.
	 */
	private void overlayClicked(String url) {
		// A click arriving after the ad has ended is ignored.
		if (!isAdPlaying()) {
			return;
		}
		AdMedia ad = (AdMedia) session.getCurrentMedia();
		AdAPIResult result = clickHandler.handleClick(url, getContext(), null, session.getRequestId(), ad.getId());
		// Only event types that ask for tracking are told to the listener and reported to the
		// server with their label.
		if (result.eventType.shouldTrack()) {
			if (overlayListener != null) {
				overlayListener.onAdClick();
			}
			adServerAPI().reportClick(session.getRequestId(), ad.getId(), result.eventType, result.label);
		}
		// clickUrl opens the landing page, videoPause and videoPlay drive the player, dismiss
		// skips the ad, and other types have no effect here.
		switch (result.eventType) {
			case clickUrl:
				openLandingPage(ad, url);
				break;
			case videoPause:
				pause();
				break;
			case videoPlay:
				resume();
				break;
			case dismiss:
				skipAd();
				break;
			default:
				break;
		}
	}

	private void openLandingPage(AdMedia ad, String url) {
		if (overlayListener != null) {
			overlayListener.willPresentLandingPageView();
		}
		// The ad is paused before the landing page covers it and resumes in landingPageDismissed.
		pause();
		// The request id, ad id and a dismissal callback are held by ActivityIPCHelper under a key
		// that the intent carries to the landing page.
		String key = ActivityIPCHelper.putParams(VideoLandingPageView.class, session.getRequestId(), ad.getId(), (Runnable) this::landingPageDismissed);
		Intent intent = new Intent(getContext(), RhythmVideoActivity.class)
				.putExtra(ActivityIPCHelper.IPC_KEY, key)
				.putExtra(VideoLandingPageView.INTENT_EXTRA_URL, url)
				.putExtra("backgroundColor", ad.getLandingPageBackgroundColor());
		if (!(getContext() instanceof Activity)) {
			// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		getContext().startActivity(intent);
		if (overlayListener != null) {
			overlayListener.didPresentLandingPageView();
		}
	}

	private void landingPageDismissed() {
		if (overlayListener != null) {
			overlayListener.willDismissLandingPageView();
			overlayListener.didDismissLandingPageView();
		}
		resume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap toggles the controls only while content plays; returning true consumes all
		// touches.
		if (event.getAction() == MotionEvent.ACTION_UP && session != null && !isAdPlaying()) {
			controls.toggle();
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// The close tracking event must be told before stop() clears the session.
		if (isAdPlaying() && overlayListener != null) {
			overlayListener.onCloseTrackingEvent();
		}
		stop();
		super.onDetachedFromWindow();
	}
}
