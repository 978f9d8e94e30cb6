/*
 * Sample activity that sets the app ID and requests an interstitial ad on creation. It closes
 * itself however the request ends: the ad is shown as a takeover when it is ready, and skipped
 * when no ad arrives.
 */
package com.qualara.sdksample;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.display.AdEventListener;
import com.qualara.sdk.display.InterstitialAdView;
import com.garrenex.views.VideoStoreActivity;

public class TakeoverSampleActivity extends Activity implements AdEventListener<InterstitialAdView> {
	private static final String APP_ID = "YOUR_APP_ID";
	private InterstitialAdView interstitialAdView;
	public static boolean calledforSplash;
	public static boolean completed=true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content view is set, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		calledforSplash = true;
		AdParameters.setAppId(APP_ID);
		try{
			doTakeover();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	void doTakeover() {
		interstitialAdView = new InterstitialAdView(this);
		// The listener is attached before requestNewAd so that the ready and no-ad callbacks reach
		// this activity.
		interstitialAdView.setAdEventListener(this);
		interstitialAdView.requestNewAd();
	}

	public void onAdDidRequestDismissal(InterstitialAdView adManager) {
		finish();
	}

	@Override
	public void onWillRequestAd(InterstitialAdView adManager) {
	}

	@Override
	public void onAdReady(InterstitialAdView adManager) {
		adManager.showAsTakeover();
		// Sets the static VideoStoreActivity.endAd after the ad is shown, then finishes this
		// activity.
		VideoStoreActivity.endAd = true;
		finish();
	}

	@Override
	public void onNoAdReceived(InterstitialAdView adManager, NoAdReason reason) {
		// User did not get an ad, continue on with the app
		finish();
	}

	@Override
	public void onAdReceived(InterstitialAdView adManager) {

	}
}
