/*
 * Shows the message screen between videos: either progress toward a reward or the reward just
 * earned, built from the VideoStatus and next VideoRssItem passed as intent extras. Its buttons
 * and its timer act on the live VideoActivity instance: back closes everything, refresh replays,
 * next or the timer advances. An 11 s CountDownTimer auto-advances while a worker thread fills a
 * progress wheel at about the same pace. The static AUTO_COUNTER_LIMIT counts auto-advances across
 * screens; when the channel setting disables the timer and 20 are reached, one screen skips the
 * timer and the counter resets. cancelTimer sets timerCancelled so a pending auto-advance does
 * nothing.
 */
package com.garrenex.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrenex.client.custom.ProgressWheel;
import com.garrenex.client.dao.VideoRssItem;
import com.garrenex.client.dao.VideoStatus;
import com.garrenex.client.utils.ChannelStatus;
import com.garrenex.client.utils.FontsUtils;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;

public class VideoUserMessageActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "VideoUserMessageActivity";

	/**
	 * Indexed by reward_amount - 1, so rewards 1 to 10 map to the ten images in order.
	 */
	private static final int[] REWARD_SB_IMAGES={R.drawable.sb_1,R.drawable.sb_2,R.drawable.sb_3,R.drawable.sb_4,R.drawable.sb_5
		,R.drawable.sb_6,R.drawable.sb_7,R.drawable.sb_8,R.drawable.sb_9,R.drawable.sb_10};

	/**
	 * Assigned only when the winner layout is used; otherwise it keeps its last value.
	 */
	private static int mFragmentId=0;
	
	// Video Status
	private VideoStatus mVideoStatus=null;
	
	// Next Video
	private VideoRssItem mNextVideo=null;
	
	CountDownTimer mCountDownTimer;
	
	private boolean runningWheel=false;
	
	private boolean timerCancelled=false;
	
	private ChannelStatus mChannelStatus;
	
	private VideoActivity.WIN_STATUS status;
	
	private boolean dailyLimitReached=false;
	
	/**
	 * Static, so the count survives from one message screen to the next in the same process.
	 */
	public static int AUTO_COUNTER_LIMIT=0;
	
	private VideoActivity mVideoActivityInstance=null;
	
	private ProgressWheel mProgressWheel;
	
	
	private ImageLoader mImgLoader = null;
	private DisplayImageOptions mOptions = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLoader();
		
		//Get Intent Data
		Bundle bundle = getIntent().getExtras();
		
		// Fetched once and used by the buttons, the timer and the Previous label, so VideoActivity
		// must still be alive.
		mVideoActivityInstance = VideoActivity.getInstance();
		
		//Next Video
		mVideoStatus = (VideoStatus) bundle.getSerializable("videoStatus");
		mNextVideo = (VideoRssItem) bundle.getSerializable("nextVideo");
		
		// With no status in the extras, no layout is set and nothing is wired up.
		if(mVideoStatus!=null){
			if(!mVideoStatus.is_winner()){
				//Set Content View
				setContentView(R.layout.fragment_interstitial_meter_messages_lyt);
				//Set Updation Status
				status=VideoActivity.WIN_STATUS.INTERMEDIATE;
			}else{
				// Set Content View
				setContentView(R.layout.fragment_interstitial_sb_messages_lyt);
				mFragmentId = R.layout.fragment_interstitial_sb_messages_lyt;
				//Set Updation Status
				status=VideoActivity.WIN_STATUS.WINNER;
			}
			
			// Example: status 200, to_win 0 and not a winner counts as the daily limit, and both
			// branches then show the limit message.
			if(mVideoStatus.getStatus()==200 && mVideoStatus.getTo_win()==0 && !mVideoStatus.is_winner()){
				dailyLimitReached=true;
			}
			
			initUserMessageView();
		}
	}
	
	private void initLoader() {
		mImgLoader = ImageLoader.getInstance();
		mOptions=new DisplayImageOptions.Builder().showImageOnLoading(null).showImageForEmptyUri(null)
				.showImageOnFail(null).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();
	}
	
	/**
	 * Initialize view for User Message
	 */
	private void initUserMessageView() {

		// ImageView
		ImageView imgNextVideoThumb = (ImageView) findViewById(R.id.i_m_next_video_thumb_imageview);

		// Text
		TextView txtNextVideoTitle = (TextView) findViewById(R.id.i_m_next_video_title_textview);

		// Button
		Button btnPrevious = (Button) findViewById(R.id.i_m_previous_textview);
		btnPrevious.setText(mVideoActivityInstance.mFrom);

		// The Next button only gets a click listener when there is a next video to show.
		if (mNextVideo != null) {
			
			mImgLoader.displayImage(mNextVideo.getThumbUrl(),
					imgNextVideoThumb, mOptions);
			txtNextVideoTitle.setText(mNextVideo.getTitle());
			
			// Button
			Button btnNext = (Button) findViewById(R.id.i_m_next_textview);
			btnNext.setOnClickListener(this);
		}

		// Button
		Button btnRefresh = (Button) findViewById(R.id.i_m_refresh_textview);

		// Click Listeners
		btnRefresh.setOnClickListener(this);
		btnPrevious.setOnClickListener(this);

		mProgressWheel = (ProgressWheel) findViewById(R.id.progressWheel);
		
		mChannelStatus=Utility.getEnabledComponentStatus(this);
		
		// Example: after 20 auto-advances, with the channel timer disabled, this screen hides the
		// wheel and starts no timer. It resets the count to 0, so the next screen runs the timer
		// again.
		if(mChannelStatus!=null && mChannelStatus.isInterstitialAdTimerDisabled() && AUTO_COUNTER_LIMIT>=20){
			mProgressWheel.setVisibility(View.GONE);
			AUTO_COUNTER_LIMIT=0;
		}else{
			if (!runningWheel) {
				progress = 0;
				mProgressWheel.resetCount();

				Thread wheelThread = new Thread(wheelFiller);
				wheelThread.start();
			}

			// Auto Timer complete after 11 seconds
			mCountDownTimer = new CountDownTimer(11000, 1000) {

				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					if (!timerCancelled) {
						// finish is called before handing control back so this screen is already
						// closing when the next video starts.
						finish();
						mVideoActivityInstance.onUserMessageComplete(true);
						// Only auto-advances count here; button presses never increment it.
						AUTO_COUNTER_LIMIT++;
					}
				}
			};
			mCountDownTimer.start();
		}
		
		refreshUserMessage();
	}
	
	int progress=0;
	int i=0;
	/**
	 * Runs on the worker thread and calls incrementProgress from there; it shares progress and
	 * runningWheel with the UI thread.
	 */
	final Runnable wheelFiller = new Runnable() {
		public void run()  {
			runningWheel = true;
			// 361 steps of 30 ms take about 10.8 s, close to the 11 s countdown; a finished screen
			// stops it.
			while (progress < 361 && !isFinishing()) {
				mProgressWheel.incrementProgress();
				progress++;
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			runningWheel = false;
		}
	};
	
	
	
	/**
	 * Refresh User Message Screen
	 */
	private void refreshUserMessage(){
		
		// Each status runs only its own case: INTERMEDIATE breaks at the check below instead of
		// falling into WINNER.
		switch (status) {
		
		case INTERMEDIATE:
			
			// Intermediate
			// TextView
			TextView txtUserMessage = (TextView) findViewById(R.id.i_m_center_meter_big_title_textview);
			
			FontsUtils.updateFonts(txtUserMessage, FontsUtils.getHelvativaNeueTypeFace(this));

			// ProgressBar
			ProgressBar sbProgressMeter = (ProgressBar) findViewById(R.id.i_m_center_sb_meter_progressbar);
			
			int to_win = mVideoStatus.getTo_win();
			int current_count = mVideoStatus.getCurrent_count();

			if(!dailyLimitReached){
				// Example: to_win 5 and current_count 3 give "2 videos away" and a meter at 60.
				// When awayCount is 0 or below, the layout's default text and meter stay.
				int awayCount=to_win-current_count;
				
				if(awayCount>0){
					
					try{
						// Text
						txtUserMessage.setText("You're "+awayCount+" video"+(awayCount<2?"":"s")+" away\nfrom earning 2 SB");
						
						Lg.e("Video", "Video Count - "+current_count);
						
						float progress = 0;
						// Avoids dividing by zero when to_win is 0 and skips the work when nothing
						// was watched.
						if (to_win == 0 || current_count == 0) {
							progress = 0;
						} else {
							progress = ((float) current_count / to_win) * 100;
						}

						sbProgressMeter.setProgress(Math.round(progress));
					}catch(Exception ex){
						Crashlytics.logException(ex);
					}
					
					
				}
				
			}else{
				// Daily Limit Reached
				txtUserMessage.setText(getString(R.string.i_m_daily_limit_reached));
				
				sbProgressMeter.setProgress(0);
				
			}
			
			if(status==VideoActivity.WIN_STATUS.INTERMEDIATE){
				break;
			}
			
		case WINNER:
			
			// Winner
			
			// TextView
			TextView txtEarnedSB = (TextView) findViewById(R.id.i_m_center_sb_big_subtitle_textview);

			// ImageView
			ImageView imgRewardImage = (ImageView) findViewById(R.id.i_m_center_sb_sb_imageview);

			// Get Reward
			int reward_amount = mVideoStatus.getReward_amount();

			if (!dailyLimitReached) {
				txtEarnedSB.setText("You earned "
						+ reward_amount + " SB");
			} else {
				txtEarnedSB
						.setText(getString(R.string.i_m_daily_limit_reached));
			}
			
			try{
				if (!dailyLimitReached){
					// Amounts outside 1 to 10 leave the image unchanged but are still saved below.
					if(reward_amount>0 && reward_amount<=10){
						imgRewardImage.setImageResource(REWARD_SB_IMAGES[reward_amount-1]);
					}
					  Utility.updateRewardAmount(this,reward_amount);
				}else{
					// Resource 0 clears the reward image when the limit is reached.
					imgRewardImage.setImageResource(0);
				}
			}catch(ArrayIndexOutOfBoundsException e){
				Lg.e("Video", "Reward Image not set due to - "+e.getMessage());
				Crashlytics.logException(e);
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.i_m_previous_textview:
			cancelTimer();
			screenCloseRequested();
			break;

		case R.id.i_m_refresh_textview:
			cancelTimer();
			// Asks VideoActivity to replay before this screen closes.
			mVideoActivityInstance.replayVideo(true);
			finish();
			break;

		case R.id.i_m_next_textview:
			cancelTimer();
			finish();
			mVideoActivityInstance.onUserMessageComplete(true);
			break;
		}
	}
	
	// Cancel the countdown timer
	private void cancelTimer(){
		// The null check makes repeat calls harmless. timerCancelled also stops an onFinish that
		// was already queued.
		if(mCountDownTimer!=null){
			timerCancelled=true;
			mCountDownTimer.cancel();
			mCountDownTimer=null;
		}
	}
	
	/**
	 * Handle screen close.
	 */
	private void screenCloseRequested() {
		
		if(VideoActivity.getInstance()!=null){
			VideoActivity.getInstance().finish();
		}
		
		if(VideoRhythmAdActivity.getInstance()!=null){
			VideoRhythmAdActivity.getInstance().finish();
		}
		finish();
	}
	
	
	public static int getFragmentId(){
		return mFragmentId;
	}
	
	@Override
	public void onBackPressed() {
		cancelTimer();
		screenCloseRequested();
	}

	@Override
	protected void onDestroy() {
		// Keeps the timer from advancing VideoActivity after this screen is gone.
		cancelTimer();
		super.onDestroy();
	}
}
