/*
 * Plays one video, with ads, through RhythmVideoView under a header that shows the title and a
 * progress meter, then reports the view to a server and moves on to a next-video or reward screen.
 * onCreate reads the URL and classCode from the launching intent, loads the matching video list
 * from DBHelper, builds the layout and starts playback. Player callbacks drive the rest: a non-ad
 * start sends vstart, whose reply sets currentVideoID and offsetTime, and a non-ad stop sends
 * vstatus, whose reply updates WeltenoConnection.meterPercentage and picks the next screen. The
 * static pressed flag, set on network loss or completion, makes later steps exit instead. A
 * broadcast receiver and a phone state listener pause playback on network loss and incoming calls,
 * and onDestroy unregisters both.
 */
package com.qualara.sdksample;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.video.RhythmVideoView;
import com.qualara.sdk.video.VideoAdEventListener;
import com.qualara.sdk.video.VideoEventListener;
import com.welteno.api.WeltenoConnection;
import com.welteno.client.db.DBHelper;
import com.welteno.client.util.WelteNoUtils;
import com.welteno.client.vo.Details;
import com.garrenex.views.FavoriteListActivity;
import com.garrenex.views.LoginWindow;
import com.garrenex.views.NextVideoThumbnail;
import com.garrenex.views.R;
import com.garrenex.views.RewardScreenDialog;
import com.garrenex.views.VideoStoreActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdSampleActivity extends Activity implements VideoEventListener,
		VideoAdEventListener {

	/**
	 * Passed to AdParameters.setAppId in onCreate, before any RhythmVideoView is created.
	 */
	private static final String APP_ID = "YOUR_RHYTHM_APP_ID";

	/**
	 * Static, so it is shared across instances of this activity; onDestroy sets it to null, and
	 * the lifecycle and listener code checks for null before using it.
	 */
	public static RhythmVideoView videoView;

	private String videoUrl;

	private Intent videoStore;

	/*
	 * Index of the current video in videoList.
	 */
	private int currentVideoPlaying;
	/**
	 * Videos of the current set, taken from favorites, search items or the current video's
	 * category; currentVideoPlaying indexes into it, and onDestroy clears it, which is why the
	 * screen loaders rebuild it when null.
	 */
	private ArrayList<Details> videoList;

	private boolean userLoggedIn = false;
	/**
	 * Set true when an ad is requested and set to isAd on each playback stop; onResume resumes
	 * playback only while it is true, and onCompletion uses it to choose between onBackPressed and
	 * finish.
	 */
	private boolean wasplayingAd;
	private TextView swagmetername;

	/**
	 * Static; once true, loadNextVideoThumbnail and loadRewardScreen go back instead of moving on,
	 * and StatusCallback finishes instead of showing a screen.
	 */
	public static boolean pressed = false;

	private LinearLayout videoAdSampleParentLayout, videoAdSampleHeaderLayout;
	private Intent thumbIntent;
	private Intent rewardIntent;

	private Intent intent;


	private TextView tvMeter;
	private ImageView meterBackGround, meterCount, meterLeft, meterRight;
	private Context mContext;
	private boolean networkErrorShown = false;

	private boolean isFullScreen = false;

	/**
	 * Forwarded unchanged as the "send" extra to NextVideoThumbnail; nothing in this class assigns
	 * it.
	 */
	public static String send;
	
	Bundle b = new Bundle();
	/**
	 * Falls back to 1001 when the intent has no "class code" extra; 1011 and 1111 select the list
	 * source and the screen onBackPressed returns to.
	 */
	int classCode = 0;
	
	boolean vstatusRequested = false;
	/**
	 * Set by onError and cleared by playbackStarted; onCompletion goes straight to the next-video
	 * screen while it is set.
	 */
	boolean hasError = false;
	Details videoDetails = null;
	WeltenoConnection videoStatusTask = null, sbConnLogin;
	private String currentVideoID;
	LayoutInflater inflater;
	View swagMeter;
	/**
	 * Set when the phone rings and cleared on ad request or prepare; onCompletion then stays on
	 * this screen so the phone listener can restart playback.
	 */
	private boolean callReceived = false;
	private SBPhoneStateListener phoneListener;

	/**
	 * Last measured width of the meter background; drawMeter compares against it so the meter is
	 * only recomputed when the width changes.
	 */
	int meterWidth = 0;
	/**
	 * Width available to the fill image, which is the background width minus the two end caps;
	 * setUserStatusView scales the percentage against it.
	 */
	int meterWidthCalc = 0;

	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before the first setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videoadsample);

		// Set your AppId before using RhythmVideoView.
		AdParameters.setAppId(APP_ID);

		mContext = this;
		pressed = false;

		videoStore = new Intent(VideoAdSampleActivity.this, VideoStoreActivity.class);

		/*
		 * Get initial video details from intent.
		 */
		intent = getIntent();
		classCode = intent.getIntExtra("class code", 1001);

		mContext = this;

		/*
		 * Video URL.
		 */
		videoUrl = intent.getStringExtra("videoUrl");

		/*
		 * Populated details video details of the current video form DB. This is
		 * used to traverse through the videos list further.
		 */
		DBHelper db = new DBHelper(this);

		// Supplies the category used to load the video list when classCode is neither 1011 nor
		// 1111.
		videoDetails = db.getVideoDetails(videoUrl);

		/*
		 * Video list in the specific category from DB. This is used to parse
		 * through the video details and get the neccesary details of the
		 * neccessary videos in the list.
		 */
		videoList = new ArrayList<Details>();
		// 1011 loads db.getFavorites(), 1111 loads db.getSearchItems(), and any other code loads
		// the items of this video's category.
		if (classCode == 1011) {
			videoList = db.getFavorites();
		} else {
			if (classCode == 1111)
				videoList = db.getSearchItems();
			else
				videoList = db.getItemList(videoDetails.category, -1);
		}

		/*
		 * Get the index of the current video. This is used to traverse further
		 * to the next videos.
		 */
		currentVideoPlaying = getVideoIndex(videoUrl);

		/*
		 * Check if network is available and show dialog if not available.
		 */
		if (!WelteNoUtils.checkNetworkStatus(this))
			WelteNoUtils.showDialog(this, mContext.getString(R.string.app_name),
					"No network connection, unable to load", networkListener);

		/*
		 * Register broadcast receiver to listen to connectivity changed events.
		 */
		startListening();

		// Order matters: setMeterLayout creates the layouts and meter views,
		// setRhythmVideoViewLayout then adds the header and player to them and uses tvMeter, and
		// this setContentView replaces the layout set earlier from the resource.
		setMeterLayout();

		setRhythmVideoViewLayout();

		setContentView(videoAdSampleParentLayout);

		userLoggedIn = WeltenoConnection.loggedIn;
		// The parent layout starts INVISIBLE; the pre-draw listener registered here calls
		// setUserStatusView, which shows it once the meter has a measured width.
		drawMeter();

		/*
		 * Phone State listener to handle incoming calls. If a call is received
		 * the playing video is paused and played again when the call ends.
		 */
		phoneListener = new SBPhoneStateListener();
		TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Registered with LISTEN_CALL_STATE here and removed with LISTEN_NONE in onDestroy.
		manager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

	}

	private void setRhythmVideoViewLayout() {
		videoAdSampleParentLayout.addView(videoAdSampleHeaderLayout);
		videoView = new RhythmVideoView(this);
		videoView.setFullscreen(false);

		videoView.setVideoEventListener(this);
		videoView.setAdEventListener(this);
		videoView.setVideoTimeout(50000);

		// Playback starts before the view is added to the layout; ad and playback events arrive
		// through the two listeners set just above.
		videoView.playVideo(videoUrl);

		videoView.setVisibility(View.VISIBLE);
		// Returning false lets the key event continue to the activity; repeated back handling is
		// harmless because onBackPressed acts only once.
		videoView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					onBackPressed();
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					onBackPressed();
				}
				return false;
			}

		});

		videoAdSampleParentLayout.addView(videoView);

		tvMeter.setClickable(true);
		// No click handler is attached yet; setUserStatusView attaches the login listener when the
		// user is logged out.
		tvMeter.setOnClickListener(null);
	}

	/*
	 * In case of any app state change to pause hide video before changing.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Hidden on pause and shown again in onStart and onResume.
		if (videoView != null)
			videoView.setVisibility(View.GONE);
	}

	/*
	 * Show videoView if it was hidden in pause
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (videoView != null)
			videoView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onWillRequestAd(RhythmVideoView videoView, int playList, int position) {
		// Marks that an ad is coming so onResume will resume the view and onCompletion takes the
		// back path.
		wasplayingAd = true;
		callReceived = false;
	}

	@Override
	public void onAdReceived(RhythmVideoView videoView, int playList, int position) {
		swagmetername.setText("Video will start after Ad");
	}

	@Override
	public void onNoAdReceived(RhythmVideoView videoView, NoAdReason reason, int playList, int position) {
		// Shows the current title only when the index is inside the list; the index is -1 when the
		// URL was not found.
		if(videoList != null)
			if (currentVideoPlaying < videoList.size() && currentVideoPlaying >= 0)
				if (videoList.get(currentVideoPlaying) != null)
					swagmetername.setText(videoList.get(currentVideoPlaying).title);
	}

	@Override
	public void onPrepared(RhythmVideoView videoView, int playList, int position) {
		callReceived = false;
	}

	@Override
	public void onCompletion(RhythmVideoView videoView, int playIndex, int playList, int positionInfo) {

		// An earlier error skips the completion logic and moves to the next-video screen;
		// otherwise only a playIndex of -1 is handled.
		if (hasError) {
			loadNextVideoThumbnail();
		} else if (playIndex == -1) {

			// With no call, both branches cancel the pending status request and set pressed so
			// later callbacks exit; after an ad the exit goes through onBackPressed, otherwise
			// through finish. After a call, only the request is cancelled and the activity stays
			// open.
			if (!callReceived) {
				if (wasplayingAd) {
					if (videoStatusTask != null) {
						videoStatusTask.cancel(false);
					}
					pressed = true;
					onBackPressed();
				} else {
					if (videoStatusTask != null) {
						videoStatusTask.cancel(false);
					}
					pressed = true;
					finish();
				}
			} else {
				if (videoStatusTask != null) {
					videoStatusTask.cancel(false);
				}
			}
		}
		// Runs on every completion, so the offline dialog can appear even after the activity has
		// started finishing.
		if (!WelteNoUtils.checkNetworkStatus(this))
			WelteNoUtils.showDialog(this, mContext.getString(R.string.app_name),
					"No network connection, unable to load", networkListener);
	}

	@Override
	public void onError(RhythmVideoView videoView, int type, int errorCode, int playList,
			int position) {

		// handle other error code if needed
		hasError = true;

	}

	@Override
	public void playbackStarted(RhythmVideoView videoView, boolean isAd, int playList, int position) {

		// A successful start clears any error recorded by onError.
		hasError = false;

		try{
			if (isAd) {
				swagmetername.setText("Video will start after Ad");
			} else if (!isAd) {

				// The index can be -1, so the range check keeps get from throwing.
				if (currentVideoPlaying >= 0 && currentVideoPlaying < videoList.size())
					swagmetername.setText(videoList.get(currentVideoPlaying).title);

				// A new WebView with JavaScript enabled loads a page for each non-ad playback and
				// stays invisible; playbackStopped stops and destroys it.
				webView = new WebView(mContext);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebViewClient(new WebViewClient()
				{
					// Every link is loaded into the same WebView instead of being handed to
					// another app.
					public boolean shouldOverrideUrlLoading(WebView view, String url){
						view.loadUrl(url);
						return true;
					}
					public void onPageFinished(WebView view, String url)
					{
						super.onPageFinished(view, url);
					}
				});
				webView.loadUrl(com.garrenex.views.ServerSetting.apply("http://player.videorewards.example/chartbeatmobile.htm"));
				webView.setVisibility(View.INVISIBLE);
				webView.setOnKeyListener(new View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							onBackPressed();
						} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
							onBackPressed();
						}
						return false;
					}

				});
				// Sends the start time; the reply sets currentVideoID and offsetTime, which
				// vstatus needs when this video stops.
				vstart(videoView);
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			// Clears the flag first so the view is resumed only once per ad.
			if (wasplayingAd) {
				wasplayingAd = false;
				if (videoView != null) {
					videoView.resume();
					videoView.setVisibility(View.VISIBLE);
				}
			}
		}catch( Exception e ) {
			e.printStackTrace();
		}
	}


	@Override
	public void playbackStopped(RhythmVideoView videoView, boolean isAd, int playbackIndex,
			int positionInfo) {

		try {
			// Records whether the stopped item was an ad, for onResume and onCompletion.
			wasplayingAd = isAd;
			if (isAd) {
				swagmetername.setText("Loading video");
			}

			// Tears down the WebView made in playbackStarted and then reports the view; an
			// exception here, which the catch absorbs, also skips vstatus.
			if (!isAd) {
				webView.stopLoading();
				webView.setVisibility(View.GONE);
				webView.destroy();
				vstatus(videoView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * Create the option menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.videoadmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case (R.id.ToggleScreen):
			// isFullScreen tracks the state: the header is hidden and the full-screen flag set, or
			// the reverse, and the menu title is flipped to match.
			if (isFullScreen) {
				videoAdSampleHeaderLayout.setVisibility(View.VISIBLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				item.setTitle("Full Screen");
				isFullScreen = false;
			} else {
				videoAdSampleHeaderLayout.setVisibility(View.GONE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				item.setTitle("Exit Full Screen");
				isFullScreen = true;
			}

		}
		return true;
	}
	
	/**
	 * Makes onBackPressed act only once, since the key listeners, completion handling and the
	 * screen loaders can all call it.
	 */
	private boolean activityFinished = false;
	@Override
	public void onBackPressed() {
		/*
		 * When back button is pressed.
		 * Cancel a pending status call and return to the calling screen.
		 */
		if(!activityFinished){
			activityFinished = true;
			if(videoStatusTask != null){
				videoStatusTask.cancel(false);
			}
			// 1111 just finishes; 1011 reopens FavoriteListActivity; every other code reopens the
			// video store.
			if(classCode == 1111){
				finish();
			}else if(classCode == 1011){
				finish();
				startActivity(new Intent(this, FavoriteListActivity.class));
			}else{
				finish();
				startActivity(videoStore);
			}
		}
	}
	
	/*
	 * Get the index of the current video in videoList.
	 * Returns -1 if the URL is not in the list.
	 */
	public int getVideoIndex(String url) {
		// Linear, case-insensitive match on videoUrl: for a three-item list with the URL at
		// position 2 it returns 2; with no match i reaches 3, equals the size, and -1 is returned,
		// as it is for an empty list.
		int i = 0;
		while (i < videoList.size()) {
			if (videoList.get(i).videoUrl.equalsIgnoreCase(url))
				break;
			i++;
		}
		if (i == videoList.size())
			return -1;
		else
			return i;
	}

	/**
	 * Server offset from the vstart reply, added to the local clock in vstatus and reset to 0 by
	 * StatusCallback.
	 */
	private long offsetTime;

	/*
	 * Vstart
	 */
	public void vstart(View view) throws Exception {
		WeltenoConnection sbConn = new WeltenoConnection(WeltenoConnection.Methods.VIDEO_REQUEST, new VstartCallback());
		BasicNameValuePair starttime = new BasicNameValuePair("starttime",
				String.valueOf(System.currentTimeMillis()));
		// starttime is the device clock in milliseconds when non-ad playback began.
		sbConn.execute(starttime);
	}

	/*
	 * Vstatus
	 */
	public void vstatus(View view) {
		vstatusRequested = true;
		// Kept in a field so onBackPressed and onCompletion can cancel it.
		videoStatusTask = new WeltenoConnection(WeltenoConnection.Methods.VIDEO_STATUS, new StatusCallback());
		// Adjusted by the server offset: a clock of 1000000 with offset 250 sends reqtime
		// "1000250".
		String reqTime = String.valueOf(System.currentTimeMillis() + offsetTime);
		BasicNameValuePair reqTimeParam = new BasicNameValuePair("reqtime", reqTime);
		BasicNameValuePair videoIDParam = new BasicNameValuePair("videoid", currentVideoID);
		// The signature hashes the video ID, a fixed string and the same reqtime string, so it
		// matches the values sent beside it.
		BasicNameValuePair signatureParam = new BasicNameValuePair("sig",
				WeltenoConnection.createHashFromString(currentVideoID + "SIGNATURE_SALT_PLACEHOLDER"
						+ reqTime));
		BasicNameValuePair videoCountParam = new BasicNameValuePair("count", String
				.valueOf(videoCount));

		videoStatusTask.execute(reqTimeParam, videoIDParam, signatureParam, videoCountParam);
	}

	public void loadNextVideoThumbnail() {
		// Goes back when the user or a network loss has set pressed, or when the current video was
		// not in the list.
		if (pressed || currentVideoPlaying < 0)
			onBackPressed();
		else {

			/*
			 * Check if network is available.
			 */
			if (!WelteNoUtils.checkNetworkStatus(this))
				WelteNoUtils.showDialog(this, mContext.getString(R.string.app_name),
						"No network connection, unable to load", networkListener);
			else {

				// onDestroy nulls videoList, so it is rebuilt here with the same source rules as
				// onCreate.
				if (videoList == null) {
					/*
					 * Video list in the specific category from DB. This is used
					 * to parse through the video details and get the neccesary
					 * details of the neccessary videos in the list.
					 */
					videoList = new ArrayList<Details>();
					DBHelper db = new DBHelper(this);
					if (classCode == 1011)
						videoList = db.getFavorites();
					else if (classCode == 1111)
						videoList = db.getSearchItems();
					else {
						if (videoDetails == null)
							videoDetails = db.getVideoDetails(videoUrl);
						videoList = db.getItemList(videoDetails.category, -1);
					}
				}

				// Wraps around: with three videos and current index 2, watched is 2 and up_next
				// becomes 3, which resets to 0; with index 0, up_next is 1.
				int watched = currentVideoPlaying;
				if (watched >= videoList.size())
					watched = 0;

				int up_next = (currentVideoPlaying + 1);
				if (up_next >= videoList.size())
					up_next = 0;

				/*
				 * Thumb intent starts the next video on thumb nail click.
				 */
				thumbIntent = new Intent(VideoAdSampleActivity.this, NextVideoThumbnail.class);
				/*
				 * Video URL of the watched video.
				 */
				thumbIntent.putExtra("JW_URL", videoList.get(watched).videoUrl);
				/*
				 * Video title of the watched video.
				 */
				thumbIntent.putExtra("JW_TITLE", videoList.get(watched).title);
				
				/*
				 * Video URL of the next video to play.
				 */
				thumbIntent.putExtra("UN_URL", videoList.get(up_next).videoUrl);
				/*
				 * Video title of the next video to play.
				 */
				thumbIntent.putExtra("UN_TITLE", videoList.get(up_next).title);
				/*
				 * Thumbnail of the watched video.
				 */
				thumbIntent.putExtra("JW_THUMB", videoList.get(watched).imageName);
				/*
				 * Thumbnail of the next video to play.
				 */
				thumbIntent.putExtra("UN_THUMB", videoList.get(up_next).imageName);
				thumbIntent.putExtra("Video", "Video");
				
				thumbIntent.putExtra("send", send);
				thumbIntent.putExtra("class code", classCode);
				// Finishing first removes this player from the back stack; the thumbnail screen
				// gets the class code so it can carry the list source on.
				finish();
				startActivity(thumbIntent);
			}
		}
	}

	/**
	 * Builds the same watched and up-next data as loadNextVideoThumbnail but passes it as a String
	 * map to a RewardScreenDialog shown over this activity, which is not finished.
	 */
	private void loadRewardScreen() {
		if (pressed || currentVideoPlaying < 0)
			onBackPressed();
		else {

			/*
			 * Check if network is available.
			 */
			if (!WelteNoUtils.checkNetworkStatus(this))
				WelteNoUtils.showDialog(this, mContext.getString(R.string.app_name),
						"No network connection, unable to load", networkListener);
			else {

				if (videoList == null) {
					/*
					 * Video list in the specific category from DB. This is used
					 * to parse through the video details and get the neccesary
					 * details of the neccessary videos in the list.
					 */
					videoList = new ArrayList<Details>();
					DBHelper db = new DBHelper(this);
					if (classCode == 1011)
						videoList = db.getFavorites();
					else if (classCode == 1111)
						videoList = db.getSearchItems();
					else {
						if (videoDetails == null)
							videoDetails = db.getVideoDetails(videoUrl);
						videoList = db.getItemList(videoDetails.category, -1);
					}
				}

				int watched = currentVideoPlaying;
				if (watched >= videoList.size())
					watched = 0;

				int up_next = (currentVideoPlaying + 1);
				if (up_next >= videoList.size())
					up_next = 0;

				Map<String,String> extras = new HashMap<String,String>();
				/*
				 * Video URL of the watched video.
				 */
				extras.put("JW_URL", videoList.get(watched).videoUrl);
				/*
				 * Video title of the watched video.
				 */
				extras.put("JW_TITLE", videoList.get(watched).title);
				
				/*
				 * Video URL of the next video to play.
				 */
				extras.put("UN_URL", videoList.get(up_next).videoUrl);
				/*
				 * Video title of the next video to play.
				 */
				extras.put("UN_TITLE", videoList.get(up_next).title);
				/*
				 * Thumbnail of the watched video.
				 */
				extras.put("JW_THUMB", videoList.get(watched).imageName);
				/*
				 * Thumbnail of the next video to play.
				 */
				extras.put("UN_THUMB", videoList.get(up_next).imageName);
				// The map holds only Strings, so the class code is sent as text.
				extras.put("class code", String.valueOf(classCode));
				
				RewardScreenDialog rewardDialog = new RewardScreenDialog(this, extras);
				rewardDialog.show();
				
			}
		}
	}
	
	private class VstartCallback implements WeltenoConnection.ResponseListener<JSONObject>{

		@Override
		public void onResponse(JSONObject result) {
			try {
				if (result != null) {
					// A missing video_id gives null and a missing offset gives 0.
					currentVideoID = result.isNull("video_id") ? null : result
							.getString("video_id");
					offsetTime = result.isNull("offset") ? 0 : result.getInt("offset");
					if (offsetTime == 0 && currentVideoID == null) {
						String errorMessage = result.isNull("message") ? "NULL" : result
								.getString("message");
						if (errorMessage.equalsIgnoreCase("Blocked IP")) {
							// No alert is shown for a blocked IP.
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private int videoCount = 0;
	private class StatusCallback implements WeltenoConnection.ResponseListener<JSONObject>{
		@Override
		public void onResponse(JSONObject result) {
			
			if (result != null) {

				String errorMessage;
				// Cleared before parsing so a later vstatus never reuses this video's ID or
				// offset.
				currentVideoID = null;
				offsetTime = 0;

				try {
					errorMessage = result.isNull("message") ? "NULL" : result
							.getString("message");

					// "Not Authorized" moves straight on; "Not Logged In" also logs the user out
					// and shows a toast; anything else is treated as a status reply.
					if (errorMessage.equalsIgnoreCase("Not Authorized")) {
						loadNextVideoThumbnail();
						return;
					} else if (errorMessage.equalsIgnoreCase("Not Logged In")) {
						WeltenoConnection.logoutUser();
						Toast.makeText(VideoAdSampleActivity.this,
								"You are not logged in", Toast.LENGTH_LONG).show();
						loadNextVideoThumbnail();
						return;
					} else {
						boolean isWinner;
						WeltenoConnection.setWelteno(result);
						isWinner = result.isNull("is_winner") ? false : result
								.getBoolean("is_winner");

						if (!isWinner) {
							int currentCount = result.isNull("current_count") ? 0
									: result.getInt("current_count");

							// to_win defaults to 1; integer percentage, so 3 of 4 gives 75 and 1
							// of 3 gives 33; a to_win of 0 stores -1, which setUserStatusView
							// shows as the daily limit message.
							int maxCount = result.isNull("to_win") ? 1 : result
									.getInt("to_win");

							if(maxCount == 0){
								WeltenoConnection.meterPercentage = -1;
							}else
								WeltenoConnection.meterPercentage = currentCount * 100 / maxCount;
						} else {

							// A winner's meter restarts at 0 and the award_amount is added and
							// saved under "POINTS".
							WeltenoConnection.meterPercentage = 0;
							int weltenoCount = result.isNull("award_amount") ? 0
									: result.getInt("award_amount");
							WeltenoConnection.addWelteno(weltenoCount);

							/*
							 * Write the welteno won to application memory.
							 */
							WelteNoUtils.writeToApplicationMemmory(mContext, "POINTS",
									weltenoCount + "");
						}
						// pressed wins over both screens; a win shows the reward dialog, otherwise
						// the next-video screen.
						if (pressed)
							finish();
						else if (isWinner)
							loadRewardScreen();
						else
							loadNextVideoThumbnail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				vstatusRequested = false;

			} else {
				// A null reply still releases the request flag and moves to the next video.
				vstatusRequested = false;
				loadNextVideoThumbnail();
			}
		}
	}

	/**
	 * Listens for connectivity changes and pauses the video when no network
	 * is available.
	 */
	BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		// Counts the device as offline only when both Wi-Fi and mobile are missing or unavailable;
		// it then sets pressed, pauses the video and shows the dialog at most once per activity
		// through networkErrorShown.
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if ((wifi == null || !wifi.isAvailable()) && (mobile == null || !mobile.isAvailable())) {
				pressed = true;
				if (videoView != null)
					videoView.pause();
				if (!networkErrorShown) {
					networkErrorShown = true;
					WelteNoUtils.showDialog(VideoAdSampleActivity.this, mContext
							.getString(R.string.app_name), "No network connection, unable to load",
							networkListener);
				}
			}
		}
	};

	/*
	 * Call to start broadcast receiver, to listen to events.
	 */
	public void startListening() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered in onCreate and unregistered in onDestroy.
		registerReceiver(networkStateReceiver, filter);
	}

	/**
	 * On click listener for no network connection dialog.
	 */
	DialogInterface.OnClickListener networkListener = new DialogInterface.OnClickListener() {
		// Every offline dialog leaves this screen for the video store.
		public void onClick(DialogInterface dialog, int button) {
			finish();
			startActivity(new Intent(VideoAdSampleActivity.this, VideoStoreActivity.class));
		}
	};

	/*
	 * Called when activity is destroyed. 1. Set view to null. 2. Set the video
	 * list to null. So that garbage collector can free these objects from
	 * memory. 3. Unregister network state receiver and phone state listener, so
	 * that they are not listening to conectivity events and calls. 4. Run
	 * garbage collector to free space.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Other listeners check the static view for null, so clearing it stops them touching a
		// destroyed view.
		videoView = null;
		videoList = null;
		unregisterReceiver(networkStateReceiver);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		System.gc();
	}

	/**
	 * Empties the meter: zero fill width, background and end caps hidden, the message shown in
	 * white and the title cleared.
	 */
	private void resetMeterView(String displayMessage) {
		LayoutParams meterParams = (LayoutParams) meterCount.getLayoutParams();
		meterParams.width = 0;
		meterBackGround.setBackgroundResource(R.drawable.meterbg);
		meterCount.setLayoutParams(meterParams);
		meterBackGround.setVisibility(View.INVISIBLE);
		meterLeft.setVisibility(View.INVISIBLE);
		meterRight.setVisibility(View.INVISIBLE);
		tvMeter.setTextColor(Color.WHITE);
		tvMeter.setText(displayMessage);
		swagmetername.setText("");

	}
	/**
	 * For a logged-in user, -1 shows the limit message and disables the click; values of 1 or less
	 * are shown as 0; the fill width is the percentage of meterWidthCalc, so 75 with 200 px gives
	 * 150 px. A logged-out user gets a login prompt with a click listener.
	 */
	private void setUserStatusView() {
		if (userLoggedIn) {

			int meterCountValue = WeltenoConnection.meterPercentage;
			if(meterCountValue == -1){
				tvMeter.setClickable(false);
				tvMeter.setOnClickListener(null);
				resetMeterView("Daily Rewards Limit Reached");
			}else{
				if (meterCountValue <= 1)
					meterCountValue = 0;


				LayoutParams meterParams = (LayoutParams) meterCount.getLayoutParams();
				meterParams.width = (meterCountValue * meterWidthCalc) / 100;
				meterCount.setLayoutParams(meterParams);
				meterBackGround.setVisibility(View.VISIBLE);
				meterBackGround.setBackgroundResource(R.drawable.meterbg);
				if (meterCountValue > 0){
					meterLeft.setVisibility(View.VISIBLE);
					meterCount.setVisibility(View.VISIBLE);
					meterRight.setVisibility(View.VISIBLE);
				}else{
					meterLeft.setVisibility(View.INVISIBLE);
					meterCount.setVisibility(View.INVISIBLE);
					meterRight.setVisibility(View.INVISIBLE);
				}

				tvMeter.setTextColor(android.graphics.Color.WHITE);
				tvMeter.setText(meterCountValue + "%");
			}
		} else {
			resetMeterView("Login to earn Welteno");
			tvMeter.setClickable(true);
			tvMeter.setOnClickListener(tvMeterListener);
		}
		// This is where the initially invisible parent layout first becomes visible.
		videoAdSampleParentLayout.setVisibility(View.VISIBLE);
	}

	private class LoginCallback implements WeltenoConnection.ResponseListener<JSONObject>{
		final private String MEMBER_ID = "member_id";

		String outputMessage = null, firstName = null, points = null;
		@Override
		public void onResponse(JSONObject result) {
			if(result != null){
				try {
					outputMessage = result.isNull("message") ? null : result
							.getString("message");
					// Only a "Success" message logs the user in; any other message is shown as an
					// alert, and a null reply or bad JSON shows a failure alert.
					if ("Success".equalsIgnoreCase(outputMessage)) {
						firstName = result.isNull("first_name") ? "" : result
								.getString("first_name");
						points = result.isNull("welteno") ? "0" : result
								.getString("welteno");
						String memberID = result.isNull(MEMBER_ID) ? null : result
								.getString(MEMBER_ID);
						VideoStoreActivity.logStatus = true;

						userLoggedIn = true;
						WeltenoConnection.loginUser(result);


						WelteNoUtils.writeToApplicationMemmory(mContext, "member ID", memberID);
						WelteNoUtils.writeToApplicationMemmory(mContext, "Swag Name", firstName);
						WelteNoUtils.writeToApplicationMemmory(mContext, "Swag Points", points);

						// Redraws the meter now that the user is logged in.
						setUserStatusView();
					} else {
						WelteNoUtils.showAlertbox(mContext, mContext
								.getString(R.string.app_name), outputMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					WelteNoUtils.showAlertbox(mContext, mContext
							.getString(R.string.app_name), "Login failed, System Error");
				}
			}else{
				WelteNoUtils.showAlertbox(mContext, mContext
						.getString(R.string.app_name), "Login failed, System Error");
			}
		}
	}

	private LoginWindow login;
	View.OnClickListener tvMeterListener = new View.OnClickListener() {

		// Pauses the video and opens the login window; the reply goes to a new LoginCallback.
		public void onClick(View v) {
			if(videoView!= null)
				videoView.pause();
			login = new LoginWindow(VideoAdSampleActivity.this, new LoginCallback() );
			login.show();
		}
	};


	/**
	 * Ringing pauses the video and sets callReceived; a later idle state restarts the video from
	 * its URL.
	 */
	public class SBPhoneStateListener extends PhoneStateListener{

		boolean phoneBusy = false;
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				phoneBusy = true;
				callReceived = true;
				if(videoView != null)
					videoView.pause();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				if (phoneBusy) {
					if (videoView != null) {
						// If an ad is still playing the video is restarted with its ad, otherwise
						// without one.
						if(videoView.isAdPlaying()){
							videoView.playVideo(videoUrl);
						}else{
							videoView.playVideoWithoutAd(videoUrl);
						}
						videoView.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
	}

	/**
	 * The pre-draw listener runs before each frame but recomputes only when the background width
	 * changes; returning true lets the frame draw.
	 */
	private void drawMeter() {
		meterBackGround.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if(meterBackGround.getWidth() != meterWidth){
					meterWidth  = meterBackGround.getWidth();
					// Subtracts the two end caps so a 100% fill fits between them.
					meterWidthCalc = meterWidth - meterLeft.getWidth() - meterRight.getWidth();
					setUserStatusView();
				}
				return true;
			}
		});
	}

	/**
	 * 1.Create a LinearLayout videoAdSampleParentLayout. 2.Create a
	 * LinearLayout header. 3.Add the video title text to the header.
	 * 4.Inflate the swagmeter layout into the header.
	 */
	private void setMeterLayout() {
		// Kept INVISIBLE until setUserStatusView has sized the meter.
		videoAdSampleParentLayout = new LinearLayout(this);
		videoAdSampleParentLayout.setVisibility(View.INVISIBLE);
		videoAdSampleParentLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutParams layoutparamParent = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		videoAdSampleParentLayout.setLayoutParams(layoutparamParent);

		// header layout
		videoAdSampleHeaderLayout = new LinearLayout(VideoAdSampleActivity.this);
		videoAdSampleHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutparamHeader = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		videoAdSampleHeaderLayout.setPadding(2, 2, 0, 2);
		videoAdSampleHeaderLayout.setLayoutParams(layoutparamHeader);
		videoAdSampleHeaderLayout.setBackgroundResource(R.drawable.meter_bg);

		RelativeLayout textlayout = new RelativeLayout(VideoAdSampleActivity.this);

		LayoutParams textlayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		textlayout.setLayoutParams(textlayoutParams);

		swagmetername = new TextView(VideoAdSampleActivity.this);
		RelativeLayout.LayoutParams nameParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		swagmetername.setPadding(5, 0, 0, 0);
		nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		// The RIGHT_OF rule on meterHolder refers to this id.
		swagmetername.setId(3);
		swagmetername.setTextSize(15);
		swagmetername.setTextColor(Color.WHITE);
		swagmetername.setLayoutParams(nameParam);
		textlayout.addView(swagmetername);

		RelativeLayout meterHolder = new RelativeLayout(VideoAdSampleActivity.this);

		LayoutParams meterHolderParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		meterHolderParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		meterHolderParams.addRule(RelativeLayout.RIGHT_OF, 3);
		meterHolder.setLayoutParams(meterHolderParams);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		swagMeter = inflater.inflate(R.layout.swagmeter_video, null, false);

		meterHolder.addView(swagMeter);
		
		textlayout.addView(meterHolder);
		videoAdSampleHeaderLayout.addView(textlayout);

		// These views live inside the inflated meter layout; drawMeter and setUserStatusView size
		// and show them.
		tvMeter = (TextView) swagMeter.findViewById(R.id.meterText1);
		meterCount = (ImageView) swagMeter.findViewById(R.id.meter3);

		meterRight = (ImageView) swagMeter.findViewById(R.id.meter4);
		meterLeft = (ImageView) swagMeter.findViewById(R.id.meter2);
		meterBackGround = (ImageView) swagMeter.findViewById(R.id.meter1);
	}

}
