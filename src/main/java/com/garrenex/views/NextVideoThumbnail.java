/*
 * Shows a short interstitial between videos: the thumbnail and title of the video just watched
 * next to those of the one coming up, a spinning image and a seconds countdown. onCreate reads the
 * titles, thumbnail URLs, next video URL and class code from the launching intent. It then starts
 * the showVideoThumbnail thread, which waits SHOW_DELAY and opens VideoAdSampleActivity for the
 * next video. The volatile pressed flag is shared between the UI thread and that worker thread.
 * onBackPressed sets it, so the worker only finishes the screen and VideoStoreActivity opens
 * instead.
 */
package com.garrenex.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualara.sdksample.VideoAdSampleActivity;
import com.welteno.client.util.ImageLoader;
import com.welteno.client.util.WelteNoUtils;

public class NextVideoThumbnail extends Activity{

	private ImageView upNextImage,justWatchedImage,turnImage,doneButton;
	private TextView justWatchedText,upNextText;
	private String jwThumbUrl, jwtitle, unUrl, untitle, unThumbUrl;

	private ImageLoader imageLoader;
	private int classCode;
	/**
	 * Shared by the worker thread's wait and the on-screen countdown, so both end together after
	 * 6000 ms.
	 */
	private final int SHOW_DELAY = 6000;
	private int wait = 0;
	/**
	 * Written on the UI thread by onBackPressed and read by the worker thread, hence volatile.
	 */
	private volatile boolean pressed = false;
	private Intent intent;
	private Context mContext;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When VideoAdSampleActivity's static pressed flag is set, the screen closes before any
		// layout, thread or timer is started.
		if(VideoAdSampleActivity.pressed)
		{
			finish();
			return;
		}
		
		pressed = false;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nextvideothumbnail);

		// Without a connection none of the views, extras, thread or timers below are set up.
		if(WelteNoUtils.checkNetworkStatus(this)){				
			doneButton = (ImageView)findViewById(R.id.buttonDone);
			justWatchedImage = (ImageView) findViewById(R.id.justWatchedImage);
			justWatchedText = (TextView) findViewById(R.id.justWatchedText);
			upNextImage = (ImageView) findViewById(R.id.upNextImage);
			turnImage = (ImageView) findViewById(R.id.turnImage);
			upNextText = (TextView) findViewById(R.id.upNextText);
			mContext = this;

			Intent intent = getIntent();
			jwtitle = intent.getStringExtra("JW_TITLE");
			unUrl = intent.getStringExtra("UN_URL");
			untitle = intent.getStringExtra("UN_TITLE");
			unThumbUrl = intent.getStringExtra("UN_THUMB");
			jwThumbUrl = intent.getStringExtra("JW_THUMB");
			// Falls back to 1001 when the extra is absent; the value is passed on unchanged to the
			// next video.
			classCode =intent.getIntExtra("class code", 1001);

			imageLoader = new ImageLoader(this);

			imageLoader.displayImage(jwThumbUrl, this, justWatchedImage);
			imageLoader.displayImage(unThumbUrl, this, upNextImage);

			// Appends the title to the label's layout text after a space; a missing extra appends
			// the word null through string concatenation.
			justWatchedText.setText(justWatchedText.getText().toString() + " " + jwtitle);
			upNextText.setText(upNextText.getText().toString() + " " + untitle);

			// Started only after mContext, classCode and unUrl are assigned, since the thread
			// reads them when its wait ends.
			showVideoThumbnail.start();

			Animation rotation;
			rotation = AnimationUtils.loadAnimation(NextVideoThumbnail.this, R.anim.rotate_indefinitely);
			turnImage.startAnimation(rotation);
		 
			 final TextView countDownTimer = (TextView) findViewById(R.id.timer);
			      // Runs for SHOW_DELAY so the label reaches 0 when the next
			      // video opens; a tick at 4999 ms shows " 4".
			      new CountDownTimer(SHOW_DELAY, 1000) {
			         public void onTick(long millisUntilFinished) {
			            countDownTimer.setText(" " + millisUntilFinished / 1000);
			         }
			         public void onFinish() {
			            countDownTimer.setText("0");
			         }
			      }.start();
			
			doneButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					finish();	

				}
			});	
		}

		else{
			WelteNoUtils.showAlertAndFinish(this, getString(R.string.app_name), "No network connection, unable to load");
		}
	}
	/**
	 * Counts the instance field wait up in 100 ms sleeps, so it reaches SHOW_DELAY after 60 steps.
	 */
	Thread showVideoThumbnail = new Thread()
	{
		public void run() {
			try {
				while(wait < SHOW_DELAY)
				{
					sleep(100);
					wait+=100;
				}
			} catch (Exception e){
				// an interrupted wait still moves on to the next video below
			} finally{
				// Set only by onBackPressed, so leaving by back goes to VideoStoreActivity instead
				// of the next video. A screen recreated for a new configuration leaves the next
				// video to its new instance.
				if(!pressed && !isChangingConfigurations())
				{
					intent = new Intent(mContext, VideoAdSampleActivity.class);
					intent.putExtra("class code", classCode);
					intent.putExtra("videoUrl", unUrl);
					mContext.startActivity(intent);
					finish();

				}else{
					finish();
				}
			}
		}
	};
	/**
	 * pressed is set before finish so that, when the worker's wait ends, its finally block just
	 * finishes the screen.
	 */
	public void onBackPressed()
	{
		pressed = true;
		finish();
		Intent intent = new Intent(this,VideoStoreActivity.class);
		startActivity(intent);
	}
}
