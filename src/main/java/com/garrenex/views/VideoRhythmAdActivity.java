/*
 * Hosts a preroll video ad in an embedded player and turns what happens to it into an activity
 * result for the screen that launched it. The player's video, ad and overlay callbacks set flags
 * for received, no ad, started, seen, redirected and paused. completeRythym reads those flags and
 * either returns the "video" launch result, returns the alternative launch result, or cancels with
 * a plain result. Two CountDownTimers can force a decision: one 10 s after an ad arrives without
 * playback, one 2 s after a pause with no resume. A back press sets a flag that makes every later
 * completion call do nothing.
 */
package com.garrenex.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.display.VideoAdPlacement;
import com.qualara.sdk.video.OverlayAdEventListener;
import com.qualara.sdk.video.RhythmVideoView;
import com.qualara.sdk.video.VideoAdEventListener;
import com.qualara.sdk.video.VideoEventListener;
import com.garrenex.client.utils.DialogUtils;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;
import com.garrenex.views.google.analytics.GoogleAnalyticsUtils;

public class VideoRhythmAdActivity extends Activity implements VideoEventListener, VideoAdEventListener, OverlayAdEventListener {

	private static final String TAG = "VideoRhythmAdActivity";
	
	/**
	 * Set in onCreate; onDestroy clears it only while it still points at the dying object, so an
	 * older instance cannot clear a newer one.
	 */
	private static VideoRhythmAdActivity instance = null;
	
	private static int mFragmentId=0;
	
	private ImageView mImgProgressWheel;
	
	// Video
	private ViewGroup mVideoContainer;
	private RhythmVideoView mVideoView;
	
	//Analytics
	private GoogleAnalyticsUtils	analytics;

	/**
	 * Reset to false by the start event. Set true by the third-quartile or complete events, by
	 * landing-page dismissal, by the pause timeout and by onResume after a redirect. Once the ad
	 * was received, this decides between playing the video and cancelling.
	 */
	private boolean mAdSeen = false;
	
	private boolean mAdReceived = false;
	
	/**
	 * When true and mAdReceived is false, completeRythym sends the caller to the alternative
	 * launch path instead of cancelling.
	 */
	private boolean mNoAdRecieved = false;
	
	/**
	 * While true, completeRythym does nothing; onResume treats a return from the landing page as
	 * the ad having been seen.
	 */
	private boolean redirected = false;
	
	private boolean fragmentRecreated = false;
	
	/**
	 * Created on ad receipt; cancelled once playback starts or back is pressed.
	 */
	private CountDownTimer mAdTimer=null;
	
	/**
	 * Read by the 2 s pause timer; onResumeTrackingEvent clears it, which keeps that timer from
	 * completing.
	 */
	private boolean adPaused = false;
	
	/**
	 * Once set, completeRythym only logs, so late timers and callbacks cannot set a result after
	 * the user left.
	 */
	private boolean isBackPressed=false;
	
	/**
	 * Tells a received-but-unseen ad that played (cancel) from one that never started (alternative
	 * launch path).
	 */
	private boolean mAdStarted=false;
	
	public static VideoRhythmAdActivity getInstance(){
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		setContentView(R.layout.fragment_video_content);
		
		if(savedInstanceState != null){
			this.fragmentRecreated = true;
			Lg.i(TAG, "## Rhtyhm Activity Recreated ##");
		}else{
			Lg.i(TAG, "## Rhtyhm Activity onCreate ##");
		}

		// Set before the player is built and asked for an ad below.
		AdParameters.setAppId("swagbuckstv_android");
		
		//Initialize Video Ad Mode View
		initVideoAdModeView();
	}
	
	private void initializeAnalytics()
	{
		if(analytics == null){
			analytics = GoogleAnalyticsUtils.getGoogleAnalyticsInstance(this);
		}
	}

	/**
	 * Creates the tracker lazily on first use and returns the same object afterwards.
	 */
	public GoogleAnalyticsUtils getGATracker() {
		if(analytics == null){
			initializeAnalytics();
		}
		return analytics;
	}
	
	private void initVideoAdModeView() {
		
		mImgProgressWheel = (ImageView) findViewById(R.id.turnImage);
		
		// Initializing Video Container
		mVideoContainer = (ViewGroup) findViewById(R.id.embeddedvideo);
		
		//Initialize Video View
		mVideoView = new RhythmVideoView(this,VideoAdPlacement.preroll);
		// All three listeners are attached before playVideoAd, so every callback from the request
		// reaches this activity.
		mVideoView.setFullscreen(false);
		mVideoView.setVideoEventListener(this);
		mVideoView.setAdEventListener(this);
		mVideoView.setOverlayAdEventListener(this);
		mVideoContainer.addView(mVideoView);
		
		showProgressWheel(true);
		
		// A recreated activity has a new video view, so it requests the ad again.
		//Check for Network Availability
		if(Utility.isNetworkAvailable(this)){
			mVideoView.playVideoAd();
		}else{
			DialogUtils.showMessageAndQuit(this, DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);
		}	
	}
	
	@Override
	protected void onDestroy() {
		if(instance==this){
			instance=null;
		}
		super.onDestroy();
	}
	
	public void showProgressWheel(boolean isToShow){
		if(mImgProgressWheel!=null){
			
			if(isToShow){
				// Checking isShown keeps repeated calls from restarting the rotation; the hide
				// branch likewise only acts on a visible wheel.
				if(!mImgProgressWheel.isShown()){
					mImgProgressWheel.setVisibility(View.VISIBLE);
					final Animation an = AnimationUtils.loadAnimation(this,R.anim.rotate_indefinitely);
					mImgProgressWheel.startAnimation(an);
				}	
			}else{
				if(mImgProgressWheel.isShown()){
					mImgProgressWheel.clearAnimation();
					mImgProgressWheel.setVisibility(View.GONE);
				}
			}
			
		}
	}
	
	@Override
	public void onResume(){
		// Returning from the landing page counts as a seen ad. redirected is cleared first because
		// completeRythym ignores calls while it is true.
		if(redirected){
			Lg.i(TAG, "Rhythm Was redirected. Now going to video");
			redirected = false;
			mAdReceived = true;
			mAdSeen = true;
			completeRythym();
		}
		super.onResume();
		Lg.i(TAG, "onResume Called");
	}
	
	
	/**
	 * Chooses the outcome from the flags. Received and seen gives playVideo. Received, unseen but
	 * started gives a cancel. Received but never started (10 s timer) gives the alternative launch
	 * path. No ad gives the alternative path. Neither flag, as after onError with no no-ad event,
	 * gives a cancel.
	 */
	private void completeRythym(){
		
		if(!isBackPressed){
			
			if(!redirected){
				Lg.i(TAG, "Complete Called - not redirected");
				showProgressWheel(false);
				if(mAdReceived){
					Lg.i(TAG, "Complete Called - Ad Was received");
					if(mAdSeen){
						Lg.i(TAG, "Complete Called - Ad was seen");
						playVideo();
					}else{
						
						if(mAdStarted){
							Lg.i(TAG, "Complete Called - ad was not seen");
							onRythmAdCancel();
						}else{
							Lg.i(TAG, "Complete Called - ad was recieved but didn't start for 10 seconds- moving to AdMarvel");
							goBacktoAdsMainActivity();
						}
						
					}
					
				}else if(mNoAdRecieved){
					Lg.i(TAG, "Complete Called - Ad was not recieved - launching ad marvel");
					// Marks the instance redirected, so any completion call that arrives after
					// this decision is ignored.
					redirected=true;
					goBacktoAdsMainActivity();
					
				}else{
					Lg.i(TAG, "Complete Called - cancelling ads.");
					onRythmAdCancel();	
				}
				
			}
			
		}else{
			Lg.w(TAG, "Back Pressed. Complete Was Called but Not Going Ahead! TATA!");
		}
		
	}
	
	private void playVideo(){
		showProgressWheel(false);
		Lg.i(TAG, "play video Called");
		Intent in_video=new Intent();
		// The caller reads the "launch" extra to decide what to start next.
		in_video.putExtra("launch", "video");
		setResult(RESULT_OK,in_video);
		finish();
		overridePendingTransition(0, 0);
	}
	
	private void goBacktoAdsMainActivity(){
		showProgressWheel(false);
		Lg.i(TAG, "launch admarvel Called");
		Intent in_admarvel=new Intent(this,VideoAdsActivity.class);
		in_admarvel.putExtra("launch", "admarvel");
		setResult(RESULT_OK,in_admarvel);
		finish();
		overridePendingTransition(0, 0);
	}
	
	
	private void onRythmAdCancel(){
		showProgressWheel(false);
		Lg.i(TAG, "onAdCancel Called");
		// Detaches the player before finishing so it leaves the layout.
		mVideoContainer.removeAllViews();
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onAdReceived(RhythmVideoView videoView, int adType,
			int adLength) {
		Lg.i(TAG, "on Ad received");
		mAdReceived=true;
		// Give up on the ad if playback has not started within 10 seconds
		mAdTimer = new CountDownTimer(10000, 1000) {
			public void onTick(long millisUntilFinished) {
				Lg.i(TAG, "- onTick -");
			}

			public void onFinish() {
				// If playback began, the normal completion callbacks decide the outcome instead.
				if(!mAdStarted){
					completeRythym();
				}
			}
		};
		mAdTimer.start();
	}

	@Override
	public void onCloseTrackingEvent() {
		Lg.i(TAG, "onCloseTrackingEvent");

	}

	@Override
	public void onCompleteTrackingEvent() {
		Lg.i(TAG, "onCompleteTrackingEvent");
		mAdSeen=true;
	}

	@Override
	public void onCreativeViewTrackingEvent() {
		Lg.i(TAG, "onCreativeViewTrackingEvent");

	}

	@Override
	public void onExitFullScreenTrackingEvent() {
		Lg.i(TAG, "onExitFullScreenTrackingEvent");

	}

	@Override
	public void onFirstQuartileTrackingEvent() {
		Lg.i(TAG, "onFirstQuartileTrackingEvent");

	}

	@Override
	public void onFullScreenEvent() {
		Lg.i(TAG, "onFullScreenEvent");

	}

	@Override
	public void onMidQuartileTrackingEvent() {
		Lg.i(TAG, "onMidQuartileTrackingEvent");

	}

	@Override
	public void onMuteTrackingEvent() {
		Lg.i(TAG, "onMuteTrackingEvent");

	}

	@Override
	public void onNoAdReceived(RhythmVideoView videoView, NoAdReason reason,
			int extra1, int extra2) {
		Lg.i(TAG, "onNoAdReceived");
		mAdReceived=false;
		mNoAdRecieved=true;
	}

	@Override
	public void onPauseTrackingEvent() {
		Lg.i(TAG, "onPauseTrackingEvent");
		showProgressWheel(true);
		adPaused = true;
		// If no resume event arrives within 2 s of a pause, the ad is treated as seen and the flow
		// completes toward the video.
		CountDownTimer pauseTimer = new CountDownTimer(2000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				if (adPaused) {
					mAdReceived = true;
					redirected = false;
					mAdSeen = true;
					completeRythym();
				}
			}
		};
		pauseTimer.start();
	}

	@Override
	public void onResumeTrackingEvent() {
		Lg.i(TAG, "onResumeTrackingEvent");
		showProgressWheel(false);
		adPaused = false;
	}

	@Override
	public void onSkipTrackingEvent() {
		Lg.i(TAG, "onSkipTrackingEvent");

	}

	@Override
	public void onStartTarckingEvent() {
		Lg.i(TAG, "onStartTarckingEvent");
		// A new start clears earlier progress, so only a third-quartile or completion event after
		// it counts as seen.
		mAdSeen=false;
		showProgressWheel(false);
	}

	@Override
	public void onThirdQuartileTrackingEvent() {
		Lg.i(TAG, "onThirdQuartileTrackingEvent");
		mAdSeen=true;
	}

	@Override
	public void onUnMuteTrackingEvent() {
		Lg.i(TAG, "onUnMuteTrackingEvent");

	}

	@Override
	public void onWillRequestAd(RhythmVideoView videoView, int adType,
			int adLength) {
		Lg.i(TAG, "onWillRequestAd");

	}

	@Override
	public void onCompletion(RhythmVideoView videoView,
			int maxSegmentPlayed, int segmemntAvialable, int adPlayed) {
		Lg.i(TAG, "onCompletion");
		completeRythym();
	}

	@Override
	public void onError(RhythmVideoView rhythmVideoView, int what, int extra,
			int mediaIndex, int position) {
		Lg.i("VideoContent", "onError");
		// Clearing mAdReceived routes completion to the no-ad branch if onNoAdReceived fired,
		// otherwise to a cancel.
		mAdReceived=false;
		completeRythym();
	}

	@Override
	public void onPrepared(RhythmVideoView videoView, int duration,
			int mediaIndex) {
		Lg.i(TAG, "onPrepared");

	}

	@Override
	public void playbackStarted(RhythmVideoView videoView,
			boolean isAdPlaying, int maxSegmemntAviable, int adMaxPlayed) {
		Lg.i(TAG, "playbackStarted");
		// Also read by the 10 s timer's onFinish, so a start that races its expiry still prevents
		// completion.
		mAdStarted=true;
		if(mAdTimer != null){
			mAdTimer.cancel();
			Lg.i(TAG, "Ad Timer Cancelled");
		}
	}

	@Override
	public void playbackStopped(RhythmVideoView videoView,
			boolean adPlayed, int videoDuration, int adType) {
		Lg.i(TAG, "playbackStopped");
	}
	
	public static int getFragmentId(){
		return mFragmentId;
	}


	@Override
	public void didDismissLandingPageView() {
		Lg.i(TAG, "didDismissLandingPageView");
		// Dismissing the landing page ends the redirect and completes as a seen ad, the same as
		// onResume does.
		redirected=false;
		mAdReceived=true;
		mAdSeen=true;
		completeRythym();
	}

	@Override
	public void didPresentLandingPageView() {
		Lg.i(TAG, "didPresentLandingPageView");
	}

	@Override
	public void onAdClick() {
		Lg.i(TAG, "onAdClick");
	}

	@Override
	public void willDismissLandingPageView() {
		Lg.i(TAG, "willDismissLandingPageView");
	}

	@Override
	public void willPresentLandingPageView() {
		Lg.i(TAG, "willPresentLandingPageView");
		redirected=true;
	}
	
	@Override
	public void onBackPressed() {
		
		Lg.i(TAG,"Back Pressed");
		try{
			// Set first, so anything that fires during the rest of this teardown is ignored by
			// completeRythym.
			isBackPressed=true;
			if(mAdTimer != null){
				mAdTimer.cancel();
			}
			
			showProgressWheel(false);
			
			mVideoContainer.removeAllViews();
			
			// Clears the launching screen's flag; any exception here or below is only logged by
			// the catch.
			VideoAdsActivity.getInstance().isRhythmLaunched=false;
			
			finish();
			
			overridePendingTransition(0, 0);
			
		}catch(Exception e){
			Lg.e(TAG, "Error Occurred On back press - "+e.getMessage());
		}
	}
}
