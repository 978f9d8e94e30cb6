/*
 * Gates video playback behind pre-roll ads. Ads are tried in a fallback chain picked from the
 * enabled ad channels, and the extras of the launching intent are then passed to VideoActivity
 * before this activity finishes. On each resume with no ad flow in progress and the network up, it
 * tries the Rhythm activity first, then Tremor, then an AdMarvel interstitial, and otherwise goes
 * straight to video. The launch-state booleans are shared by every path. Each launcher sets its
 * own flag and clears the rest, and the ad callbacks, timeout, back press and activity results all
 * end up in launchVideo. The AdMarvel SDK is initialized in onStart, paused and resumed with the
 * activity, and uninitialized in onStop.
 */
package com.garrenex.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.WindowManager;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.garrenex.client.utils.ChannelStatus;
import com.garrenex.client.utils.DialogUtils;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;
import com.tremorvideo.sdk.android.videoad.TremorVideo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VideoAdsActivity extends Activity implements AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {

	/**
	 * Launch-state flags that every transition checks, so that onResume and the SDK callbacks
	 * never start a second ad or video flow while one is flagged as running.
	 */
	boolean isAdMarvelLaunched = false;
	boolean isVideoLaunched = false;
	boolean isRhythmLaunched = false;
	/**
	 * Set only when TremorVideo.showAd reports an ad shown, and cleared on fallback or on any
	 * activity result.
	 */
	boolean isTramorRunning = false;

	/**
	 * intent code
	 */
	private static final int RHYTHM_INTENT_CODE = 117;

	private static final String TAG = "VideoAdsActivity";
	
	/**
	 * Holds the most recently created instance, assigned in onCreate and read through getInstance.
	 */
	private static VideoAdsActivity instance = null;

	/** AdMarvel */
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	private ProgressDialog progressdialog;
	/**
	 * Twenty-second watchdog for an interstitial request, started in onRequestInterstitialAd and
	 * cancelled in admarvelOnPause.
	 */
	private CountDownTimer adCountTimer;
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	/**
	 * Set true by onReceiveInterstitialAd; the watchdog reads it to decide whether to give up on
	 * the request.
	 */
	private boolean ifAdResponseReceived = false;
	private boolean ifPause = false;
	/**
	 * Set after the watchdog fires, so a failure callback that arrives later does not run
	 * onCloseInterstitialAd a second time.
	 */
	private boolean timerCompletedWithNoResponse = false;
	private boolean isPlayVideoCalled = false;
	/**
	 * Set by onBackPressed and cleared at each onResume; while set, every launcher refuses to run
	 * and the SDK activity-launch callbacks finish the ad activity at once.
	 */
	private boolean isBackPressed = false;

	/**
	 * Set when the Rhythm activity returns RESULT_OK, so the following onResume goes straight to
	 * launchVideo instead of restarting channel selection.
	 */
	private boolean isFromRythmActivity;

	protected LocationManager locationManager;

	private ChannelStatus mChannelStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ads);

		instance = this;

		Lg.i(TAG, "onCreate");

		if (savedInstanceState == null) {
			Lg.i(TAG, "Video Ads Activity Created First time");
		} else {
			Lg.i(TAG, "Video Ads Activity Created Again");
		}
		mChannelStatus = getChannelStatus();
	}
	
	
	/**
	 * get the ChannelStatus, loading it the first time it is called
	 */
	private ChannelStatus getChannelStatus() {
		// Loaded once and cached, so the enabled-channel status stays fixed for the life of this
		// instance.
		if (mChannelStatus == null) {
			mChannelStatus = Utility.getEnabledComponentStatus(this);
		}
		return mChannelStatus;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Initializing here, before onResume, means the SDK is ready when launchAdMarvel requests
		// an ad.
		if (getChannelStatus().isAdMarvelEnabled()) {
			initializeAdmarvel();
		}
	}

	private void initializeAdmarvel() {
		Lg.i("VideoInterstitialAdActivity", "initialize");
		try {
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
			// The same one-entry network map is rebuilt for initialize, pause, resume and
			// uninitialize, since each SDK call takes it; failures are only logged so the activity
			// carries on.
			publisherIds.put(AdMarvelUtils.SDKAdNetwork.ADCOLONY, "YOUR_ADCOLONY_IDS");
			AdMarvelView.initialize(this, publisherIds);
			AdMarvelUtils.disableLogDump();
		} catch (Exception e) {
			Lg.e("VideoInterstitialAdActivity", e.getMessage());
		}
	}

	private void adMarvelOnStart() {
		Lg.i(TAG, "adMarvelOnStart");
		try {
			Map<String, Object> targetParams = new HashMap<String, Object>();
			targetParams.put("APP_VERSION", "3.0.0");

			adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117, 65280, 0);

			// Register an AdMarvelInterstitialAdListener
			AdMarvelInterstitialAds.setListener(this);

			// Enable autoscaling of the display of interstitial ads
			adMarvelInterstitialAds.setEnableAutoScaling(true);
			AdMarvelInterstitialAds.setEnableClickRedirect(true);
			// Replies arrive through the listener methods of this class, which decide between
			// displaying the ad and falling back to video.
			adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams, "YOUR_PARTNER_ID",
					// Your partner id
					"YOUR_SITE_ID",
					// Your site id
					this);
		} catch (Exception e) {
			Lg.e("VideoInterstitialAdActivity", "Error occured while starting Admarvel session");
			e.printStackTrace();
			// The flag set by launchAdMarvel is cleared first because launchVideo refuses to run
			// while isAdMarvelLaunched is true.
			isAdMarvelLaunched = false;
			launchVideo();
		}
	}

	/*
	 * removing the keeping screen on flag in Admarvel
	 */
	@Override
	protected void onStop() {
		Lg.i(TAG, "onStop");
		super.onStop();
		if (adMarvelInterstitialAds != null) {
			// With the reference dropped, a late onReceiveInterstitialAd finishes the activity
			// instead of displaying the ad.
			adMarvelInterstitialAds = null;
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
			publisherIds.put(AdMarvelUtils.SDKAdNetwork.ADCOLONY, "YOUR_ADCOLONY_IDS");
			AdMarvelView.uninitialize(this, publisherIds);
		} catch (Exception e) {
			Lg.e("VideoInterstitialAdActivity", e.getMessage());
		}

	}


	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity adMarvelVideoActivity) {
		Lg.i(TAG, "onAdMarvelVideoActivityLaunched");
		this.adMarvelVideoActivity = adMarvelVideoActivity;
		// If back was pressed before the SDK opened its activity, that activity is finished
		// immediately with no transition animation.
		if (isBackPressed && this.adMarvelVideoActivity != null) {
			this.adMarvelVideoActivity.finish();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity) {
		Lg.i(TAG, "onAdmarvelActivityLaunched");
		this.adMarvelActivity = adMarvelActivity;
		if (isBackPressed && this.adMarvelActivity != null) {
			this.adMarvelActivity.finish();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onClickInterstitialAd(String clickUrl) {
		if (clickUrl != null) {
			Log.e("VideoInterstitialAdActivity", "onClickInterstitialAd   ClickUrl: " + clickUrl);
			// A click only leads to video when no flow is flagged; while the interstitial is
			// flagged as launched this does nothing.
			if (!isTramorRunning && !isAdMarvelLaunched && !isRhythmLaunched && !isVideoLaunched) {
				launchVideo();
			}
		}
	}

	@Override
	public void onCloseInterstitialAd() {
		Lg.i("VideoInterstitialAdActivity", "onCloseInterstitialAd");
		// Cleared first so the guard below and launchVideo's own check can pass; if Tremor, Rhythm
		// or video is already flagged, nothing starts.
		isAdMarvelLaunched = false;
		if (!isTramorRunning && !isAdMarvelLaunched && !isRhythmLaunched && !isVideoLaunched) {
			launchVideo();
		}
	}

	@Override
	public void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String publisherid, int errorCode, AdMarvelUtils.ErrorReason errorReason) {
		ifAdResponseReceived = false;
		isAdMarvelLaunched = false;
		try {
			if (progressdialog != null) {
				if (progressdialog.isShowing()) {
					progressdialog.dismiss();
				}
			}
		} catch (Exception e) {
			Lg.e("VideoInterstitialAdActivity", "onFailedToReceiveInterstitialAd progressdialog exception");
		}
		Lg.i("VideoInterstitialAdActivity", "onFailedToReceiveInterstitialAd , errorCode " + errorCode + " errorReason: " + errorReason.toString());
		// After a timeout, onCloseInterstitialAd has already run, so it is skipped here.
		if (!timerCompletedWithNoResponse) {
			onCloseInterstitialAd();
		}
	}

	
	/*
	 * returns the instance of VideoAdsActivity
	 */
	public static VideoAdsActivity getInstance() {
		return instance;
	}

	private void launchVideo() {
		// Guarded by isVideoLaunched so that repeated callbacks start VideoActivity only once; it
		// forwards the original extras and then finishes this activity.
		if (!isBackPressed) {
			if (!isVideoLaunched && !isAdMarvelLaunched) {
				isVideoLaunched = true;
				isRhythmLaunched = false;
				isAdMarvelLaunched = false;
				isFromRythmActivity = false;
				isTramorRunning = false;
				destroyAdmarvalActivities();
				Lg.i(TAG, "launchVideo()");

				Intent in = getIntent();
				Bundle bundle = in.getExtras();

								
				Intent in_video = new Intent(this, VideoActivity.class);
				in_video.putExtras(bundle);

				startActivity(in_video);
				finish();
				// Called after finish so that neither the start nor the close plays a transition
				// animation.
				overridePendingTransition(0, 0);
			}
		}
	}

	private void destroyAdmarvalActivities() {
		if (adMarvelVideoActivity != null) {
			// Both SDK activities are finished so that none stays above VideoActivity.
			if (adMarvelVideoActivity instanceof Activity) {
				adMarvelVideoActivity.finish();
			}
		}
		if (adMarvelActivity != null) {
			if (adMarvelActivity instanceof Activity) {
				adMarvelActivity.finish();
			}
		}
	}

	private void loadRhythmAds() {
		// Started for result with RHYTHM_INTENT_CODE so that its reply comes back through
		// onActivityResult.
		if (!isBackPressed && !isRhythmLaunched) {
			isRhythmLaunched = true;
			isAdMarvelLaunched = false;
			isVideoLaunched = false;
			isTramorRunning = false;
			isFromRythmActivity = false;
			Lg.i(TAG, "loadRhythmAds()");
			Intent in = getIntent();
			Bundle bundle = in.getExtras();
			Intent in_rhythm = new Intent(this, VideoRhythmAdActivity.class);
			in_rhythm.putExtras(bundle);
			startActivityForResult(in_rhythm, RHYTHM_INTENT_CODE);
		}
	}

	private void launchAdMarvel() {
			if (getChannelStatus().isAdMarvelEnabled() && !isBackPressed) {
				// The flag is set before the request, so an onResume during the request does not
				// send a second one.
				if (!isAdMarvelLaunched) {
					isRhythmLaunched = false;
					isAdMarvelLaunched = true;
					isVideoLaunched = false;
					isTramorRunning = false;
					isFromRythmActivity = false;
					Lg.i(TAG, "launchAdMarvel()");
					
					adMarvelOnStart();
				}
			}
	}

	@Override
	protected void onPause() {
		Lg.i(TAG, "OnPause");
		super.onPause();

		if (getChannelStatus().isAdMarvelEnabled()) {
			admarvelOnPause();
		}
	}

	private void admarvelOnPause() {
		try {
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
			publisherIds.put(AdMarvelUtils.SDKAdNetwork.ADCOLONY, "YOUR_ADCOLONY_IDS");
			AdMarvelView adMarvelView = (AdMarvelView) findViewById(R.id.ad);
			AdMarvelView.pause(this, publisherIds, adMarvelView);
			try {
				if (progressdialog != null) {
					if (progressdialog.isShowing()) {
						progressdialog.dismiss();
					}
				}
				// Cancelling on pause means a request still pending at that moment no longer times
				// out through this timer.
				if (adCountTimer != null) {
					adCountTimer.cancel();
				}
			} catch (Exception e) {
				Lg.e("VideoInterstitialAdActivity", "onPause progressdialog exception");
			}
		} catch (Exception e) {
			Lg.e("VideoInterstitialAdActivity", e.getMessage());
		}
	}

	protected void onDestroy() {
		Lg.i(TAG, "onDestroy");
		super.onDestroy();
	}

	protected void onResume() {
		Lg.i(TAG, "OnResume");
		// Reset at every resume so that a user who comes back can move on again.
		isBackPressed = false;
		super.onResume();
		
		// The network check runs last and only when no flow is flagged. For example, with Rhythm
		// disabled and both Tremor and AdMarvel enabled, loadTremorAds runs, and launchAdMarvel
		// follows if no Tremor ad is ready. When offline, the quit dialog is shown and neither
		// branch launches anything.
		if ((!isTramorRunning && !isFromRythmActivity) && (!isRhythmLaunched && !isAdMarvelLaunched) && isNetworkConnected()) {
			if (getChannelStatus().isRhythmEnabled()) {
				loadRhythmAds();
			}else if(getChannelStatus().isTremorEnabled()){
				loadTremorAds();
			} else if (getChannelStatus().isAdMarvelEnabled()) {
				launchAdMarvel();
			} else {
				launchVideo();
			}
		} else if (isFromRythmActivity && !isRhythmLaunched && !isAdMarvelLaunched && !isTramorRunning) {
			launchVideo();
		}
		if (getChannelStatus().isAdMarvelEnabled()) {
			admarVelOnResume();
		}
	}

	private void admarVelOnResume() {
		try {
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
			publisherIds.put(AdMarvelUtils.SDKAdNetwork.ADCOLONY, "YOUR_ADCOLONY_IDS");
			AdMarvelView adMarvelView = (AdMarvelView) findViewById(R.id.ad);
			AdMarvelView.resume(this, publisherIds, adMarvelView);
		} catch (Exception e) {
			Lg.e("VideoInterstitialAdActivity", e.getMessage());
		}
	}
	
	private void loadTremorAds(){
		try{
		    // Load the Tremor Ad with requestId 48879
			if(!TremorVideo.showAd(this, 48879)){
			    Log.e("Tremor", "No Ad Ready.");	
			    if (getChannelStatus().isAdMarvelEnabled()) {
					launchAdMarvel();
				} else {
					launchVideo();
				}
			    isTramorRunning = false;
		    }else{
		    	//tremor running.
		    	isTramorRunning = true;
		    }
		}
		catch(Exception e){
		    Log.v("Example", "" + e.getMessage());
		    // An exception falls back in the same order as the no-ad case above.
		    if (getChannelStatus().isAdMarvelEnabled()) {
				launchAdMarvel();
			} else {
				launchVideo();
			}
		    isTramorRunning = false;
		}
	}

	/*
	 * check anyone of the network, wifi or mobile data network is connected or not
	 */
	private boolean isNetworkConnected() {
		// Returns true when a connection is available; otherwise a message is shown that quits the
		// app, and the result is false.
		boolean ret = true;
		if (!Utility.isNetworkAvailable(new WeakReference<Context>(this).get())) {
			Lg.e(TAG, "network NOT connected--> should show dialog and quit");
			DialogUtils.showMessageAndQuit(new WeakReference<Context>(this).get(), DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);
			ret = false;
		} else {
			Lg.i(TAG, "network connected");
		}
		return ret;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Lg.e(TAG, "Inside VideoAds Activity. OnActivityResult");
		if (requestCode == RHYTHM_INTENT_CODE) {
			if (resultCode == RESULT_OK) {
				// onActivityResult runs before onResume, so these flags steer that resume toward
				// video rather than a new channel selection.
				isFromRythmActivity = true;
				isRhythmLaunched = false;
				Lg.e(TAG, "Finishing and Going back to the video list");
				if (data != null) {
					String launch = data.getStringExtra("launch");
					// A value of "video" starts video, and "admarvel" tries the next channels,
					// Tremor and then AdMarvel, before falling back to video.
					if (launch.equals("video")) {
						Lg.i(TAG, "onActivityResult-> return tag VIDEO");
						launchVideo();
					} else if (launch.equals("admarvel")) {
						Lg.i(TAG, "onActivityResult-> return tag ADMARVEL");
						if(getChannelStatus().isTremorEnabled()){
							loadTremorAds();
						}else if (getChannelStatus().isAdMarvelEnabled()) {
							launchAdMarvel();
						} else {
							launchVideo();
						}
					}
				}
				Lg.i(TAG, "calling finish on VideoAdsActivity inside onActivityResult");
			}

		} else if (requestCode == 48879) {
			// return from the tramor ad.
			Lg.i(TAG, "onActivityResult- Tramor completed-> Launch Video");
			// When the Tremor ad returns, playback always continues to video.
			isTramorRunning = false;
			launchVideo();

		}else {
			// Any other request code is treated like a finished ad and also leads to video.
			isTramorRunning = false;
			launchVideo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork adNetwork, String publisherid, AdMarvelAd adMarvelAd) {
		ifAdResponseReceived = true;
		// After a back press the received ad is ignored and the activity is left to close.
		if (isBackPressed) {
		} else {
			try {
				if (progressdialog != null) {
					if (progressdialog.isShowing()) {
						progressdialog.dismiss();
					}
				}
			} catch (Exception e) {
				Lg.e("VideoInterstitialAdActivity", "onReceiveInterstitialAd progressdialog exception");
			}
			Lg.i("VideoInterstitialAdActivity", "onReceiveInterstitialAd");
			// The reference is nulled in onStop; in that case the activity finishes without
			// starting video.
			if (adMarvelInterstitialAds != null) {
				adMarvelInterstitialAds.displayInterstitial(this, adNetwork, publisherid, adMarvelAd);
			} else {
				Lg.i("VideoInterstitialAdActivity", "adMarvelInterstitialAds is null");
				
				finish();
				overridePendingTransition(0, 0);
			}
			if (adNetwork.equals(AdMarvelUtils.SDKAdNetwork.ADMARVEL)) {

			}
		}
	}

	@Override
	public void onRequestInterstitialAd() {

		// Reset so that the watchdog judges only the current request.
		ifAdResponseReceived = false;
		timerCompletedWithNoResponse = false;

		try {
			if (progressdialog != null) {
				progressdialog.show();
			}
		} catch (Exception e) {
			Lg.e("VideoInterstitialAdActivity", "onRequestInterstitialAd progressdialog exception");
		}

		// A 20000 ms countdown with 1000 ms ticks. If a request sent at t=0 gets no reply,
		// onFinish at t=20 s runs onCloseInterstitialAd, which clears isAdMarvelLaunched and
		// starts video.
		adCountTimer = new CountDownTimer(20000, 1000) {
			public void onTick(long millisUntilFinished) {
				Lg.i("VideoInterstitialAdActivity", "- onTick -");
			}

			public void onFinish() {
				Lg.i("VideoInterstitialAdActivity", "- onFinish -");

				if (!ifAdResponseReceived) {
					onCloseInterstitialAd();
					timerCompletedWithNoResponse = true;
					Lg.i("VideoInterstitialAdActivity", "- inside of if DidAdReceived --");
				}
			}
		};
		adCountTimer.start();
		Log.d("VideoInterstitialAdActivity", "onRequestInterstitialAd");
	}

	@Override
	public void onBackPressed() {
		// Set before onCloseInterstitialAd so that launchVideo's guard refuses, leaving
		// super.onBackPressed to close this activity without starting video.
		isBackPressed = true;
		onCloseInterstitialAd();
		super.onBackPressed();
	}
}
