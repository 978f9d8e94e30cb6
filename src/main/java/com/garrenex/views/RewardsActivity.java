/*
 * Full-screen version of the reward summary: it reads the stored "POINTS" total, turns it into up
 * to four reward images and shows a six-second countdown. The next-video details arrive as intent
 * extras and are forwarded into thumbIntent. A background thread, started in onCreate and
 * interrupted in onDestroy, waits out the same six seconds, then opens NextVideoThumbnail and
 * finishes this screen. The on-screen countdown only shows the time.
 */
package com.garrenex.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.client.util.WelteNoUtils;

import java.util.ArrayList;

public class RewardsActivity extends Activity {

	private final int SHOW_DELAY = 6000;
	/**
	 * Milliseconds the showRewards thread has slept so far; only that thread changes it.
	 */
	private int wait = 0;
	private int points = 0;
	private ImageView[] imageReard = new ImageView[4];
	private TextView firstLine, secondLine;
	private String jwUrl, jwtitle, unUrl, untitle, unThumbUrl, jwThumbUrl;
	private int resId;
	private Intent thumbIntent;
	
	
	String video;
	String search = "";
	String favorite;

	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rewards);

		imageReard[0] = (ImageView)findViewById(R.id.ImageFS);
		imageReard[1] = (ImageView)findViewById(R.id.ImageSS);
		imageReard[2] = (ImageView)findViewById(R.id.ImageTS);
		imageReard[3] = (ImageView)findViewById(R.id.ImageFinal);

		secondLine = (TextView) findViewById(R.id.secondLine);
		firstLine = (TextView) findViewById(R.id.firstLine);
		
		// The thread reads thumbIntent only after about six seconds of sleep, and the rest of
		// onCreate builds it before then.
		showRewards.start();
		final TextView countDownTimer = (TextView)findViewById(R.id.timer);
		// Display only; when it ends it shows 0 and leaves navigation to the showRewards thread.
		new CountDownTimer(SHOW_DELAY, 1000) {
			public void onTick(long millisUntilFinished)
			{
				countDownTimer.setText("Next video starts in: "+millisUntilFinished/1000+"sec");
			}
			public void onFinish()
			{
				countDownTimer.setText("0");
			}
		}.start();
		thumbIntent = new Intent(this, NextVideoThumbnail.class);
		points = Integer.parseInt(WelteNoUtils.readFromApplicationMemmory(
				this, "POINTS"));
		firstLine.setText("Congratulations!");
		secondLine.setText("You just won " + points + " Swag Bucks");
		int i = 0;
		ArrayList<String> imageNames = new ArrayList<String>();

		//3. Do the welteno100 here and keep pushing image names into the
		// Array
		if (points == 100) {
			imageNames.add("welteno100");
			points = points - 100;
			i++;
		}

		if (points >= 50) {
			imageNames.add("welteno50");
			points = points - 50;
			i++;
		}
		if (points >= 40) {
			imageNames.add("welteno40");
			points = points - 40;
			i++;
		}
		if (points >= 30) {
			imageNames.add("welteno30");
			points = points - 30;
			i++;
		}
		if (points >= 20) {
			imageNames.add("welteno20");
			points = points - 20;
			i++;
		}
		if (points >= 10) {
			imageNames.add("welteno10");
			points = points - 10;
			i++;
		}
		if (points >= 5) {
			imageNames.add("welteno5");
			points = points - 5;
			i++;
		}

		//4. Do welteno4 here and keep pushing image names into the Array
		if (points == 4) {
			imageNames.add("welteno4");
			points = points - 4;
			i++;
		}
		//5. Do welteno3 here and keep pushing image names into the Array
		if (points == 3) {
			imageNames.add("welteno3");
			points = points - 3;
			i++;
		}
		//6. Do the welteno2 here and keep pushing image names into the Array
		if (points == 2) {
			imageNames.add("welteno2");
			points = points - 2;
			i++;
		}
		//7. Do the welteno1 here and keep pushing image names into the Array
		if (points == 1) {
			imageNames.add("welteno1");
			points--;
			i++;
		}

		// i is reused as a slot index here; all four slots are hidden first so unused ones take no
		// space.
		for (i = 0; i < 4; i++) {
			imageReard[i].setImageResource(0);
			imageReard[i].setVisibility(View.GONE);
		}
		for (i = 0; i < imageNames.size(); i++) {
			resId = getFlagResource(RewardsActivity.this, imageNames.get(i));
			imageReard[i].setImageResource(resId);
			imageReard[i].setVisibility(View.VISIBLE);
		}

		Intent intent = getIntent();
		jwUrl = intent.getStringExtra("JW_URL");
		jwtitle = intent.getStringExtra("JW_TITLE");
		unUrl = intent.getStringExtra("UN_URL");
		untitle = intent.getStringExtra("UN_TITLE");
		unThumbUrl = intent.getStringExtra("UN_THUMB");
		jwThumbUrl = intent.getStringExtra("JW_THUMB");
		// Falls back to 1001 when the launching intent carries no class code.
		int classCode = intent.getIntExtra("class code", 1001);
		
		thumbIntent.putExtra("JW_URL", jwUrl);
		thumbIntent.putExtra("JW_TITLE", jwtitle);
		thumbIntent.putExtra("UN_URL", unUrl);
		thumbIntent.putExtra("UN_TITLE", untitle);
		thumbIntent.putExtra("JW_THUMB", jwThumbUrl);
		thumbIntent.putExtra("UN_THUMB", unThumbUrl);	
		thumbIntent.putExtra("class code", classCode);
	}

	@Override
	public void onBackPressed() {
		// Finishing before the thread's wait ends makes its finally block skip opening the
		// thumbnail screen.
		finish();
		startActivity(new Intent(RewardsActivity.this, VideoStoreActivity.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An interrupt makes sleep throw, which ends the wait early instead of leaving the thread
		// to run out its six seconds after the screen is gone.
		showRewards.interrupt();
	}
	
	/**
	 * Returns 0 when no drawable of that name exists in the com.garrenex.views package;
	 * setImageResource(0) then shows nothing.
	 */
	public int getFlagResource(Context context, String image_name) {
		int resId = context.getResources()
				.getIdentifier(image_name, "drawable",
						"com.garrenex.views");
		return resId;
	}
	
	// Waits SHOW_DELAY ms, then opens the next video thumbnail screen
	private Thread showRewards = new Thread() {
		public void run() {
			try {
				// Sleeps in 100 ms steps until SHOW_DELAY is reached, 60 steps from a fresh start.
				while (wait < SHOW_DELAY) {
					sleep(100);
					wait += 100;
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				// A screen left by back, or destroyed (a new configuration makes a new one), opens
				// nothing.
				if (!isFinishing() && !isDestroyed())
					startActivity(thumbIntent);
				// Runs on every exit path, whether or not the next screen was opened.
				finish();

			}

		}
	};
}
