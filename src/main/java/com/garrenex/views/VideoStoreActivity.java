/*
 * Shows the videos of one channel: a ListView in portrait or a Gallery in landscape, with a row of
 * channel buttons, a login and logout bar, a points meter and a banner ad. onCreate loads the
 * channel list, builds the layout for the current orientation, then either reads an already parsed
 * channel's videos from DBHelper or starts a VideoListParser, whose ParserCallback replaces
 * videoList and calls updateUI. ChannelListner follows the same read-or-parse path when a channel
 * button is tapped. Login state sits in static fields (logStatus, selectedChannel, postMessage and
 * the user views) that LoginCallback and logoutListener update together with the meter. onDestroy
 * writes the channel list back and stops the image loaders.
 */
package com.garrenex.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.display.AdEventAdapter;
import com.qualara.sdk.display.AdView;
import com.qualara.sdksample.TakeoverSampleActivity;
import com.qualara.sdksample.VideoAdSampleActivity;
import com.welteno.api.WeltenoConnection;
import com.welteno.client.adapters.ImageAdapter;
import com.welteno.client.adapters.VideoListAdapter;
import com.welteno.client.db.DBHelper;
import com.welteno.client.service.SwagbuckService;
import com.welteno.client.util.ChannelImageLoader;
import com.welteno.client.util.ImageLoader;
import com.welteno.client.util.WelteNoUtils;
import com.welteno.client.util.VideoListParser;
import com.welteno.client.vo.Channel;
import com.welteno.client.vo.ChannelList;
import com.welteno.client.vo.Details;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deprecation warnings are suppressed because the code uses Gallery and
 * AlertDialog.Builder.setInverseBackgroundForced, which are deprecated Android APIs.
 */
@SuppressWarnings("deprecation")
public class VideoStoreActivity extends Activity {

	private LinearLayout buttonHolderLS;
	private LinearLayout buttonHolder;
	private VideoListAdapter videoListAdapter;
	private ImageLoader imageHandler;
	/**
	 * Slot 0 is never filled: setChannelButtons creates buttons only for indices 1 to
	 * channelCount-1. That is why every loop over this array starts at 1. Channel 0 is the
	 * featured list and has no button.
	 */
	private ImageButton[] channel;
	/**
	 * Holds the parser task started most recently, so a later channel load can cancel it before
	 * starting a new one.
	 */
	VideoListParser videoParserTask;
	private GoogleAnalyticsTracker tracker;
	private Animation anim;
	private Intent intent;
	private ListView listView;
	private Gallery galleryView;
	private Context mContext;
	private Configuration config = null;
	private JSONObject json = null;
	/**
	 * Videos of the selected channel, shown by the list or gallery adapters. It is replaced as a
	 * whole by DBHelper.getItemList or by the parser result.
	 */
	private ArrayList<Details> videoList = null;
	private LoginWindow login;
	private AboutUs aboutUs;
	private ChannelList channelList = new ChannelList();
	private LayoutAnimationController controller;
	private ImageView imageMeter;
	private ImageView imageRight;
	private ImageView imageMeterLeft;
	private ImageView imageMeterBackground;
	private TextView tvDummy;
	private TextView tvTitle;
	private TextView tvDescription;
	private TextView tvMeter;
	private AdView adView;
	/**
	 * Status code read from the last logout reply. It stays 0 when the reply or its "status" field
	 * is missing.
	 */
	private int status;
	private String points;
	private String title;
	/**
	 * True from onCreate until the first onResume. That onResume sees it and skips rebuilding the
	 * layout that onCreate has just built.
	 */
	private boolean startedActivity;
	private DBHelper dBHelper;
	private String uName;

	/**
	 * These fields are static, so they outlive this instance and are shared by every instance of
	 * the activity. The view fields point at whichever layout was bound last.
	 */
	public static TextView userPoints;
	public static TextView userName;
	public static boolean isLoginWindowUp = false;
	public static boolean loggedout;
	/**
	 * Index into channelList.channelList, where 0 is the featured channel. Because the field is
	 * static, the choice carries over to the next instance.
	 */
	public static int selectedChannel = 0;
	public static Button loginBtn;
	public static Button logout;
	public static boolean onSelected = false;
	public static boolean endAd = false;
	public static String postMessage;
	public static ImageView swagmeter;
	public static boolean logStatus = false;
	ProgressDialog progressDialog;
	/**
	 * Set while the exit dialog is showing, so that onSaveInstanceState can record it and
	 * onRestoreInstanceState can show it again.
	 */
	private static boolean onAlert;
	public static final String FACEBOOK_MESSAGE = "facebookmessageUSed";
	/**
	 * Filled from the size of the loaded channel list. It sizes the channel button array and
	 * bounds getSelectedChannel, and it stays 0 if loading fails.
	 */
	private int channelCount =0;
	private static ChannelImageLoader channelImageLoader;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which is called
		// further down.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		title = "";
		mContext = this;
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");
		videoList = new ArrayList<Details>();
		// The login flag is copied from WeltenoConnection. The later branches, setUserView and
		// showLoginButton all read this copy.
		logStatus = WeltenoConnection.loggedIn;
		if (logStatus) {
			postMessage = "Hey, have you heard of the WelteNo TV Mobile app? It's pretty cool actually. You earn points for watching TV on your cell and then you can use the points at rewards.example to get free stuff. The videos are pretty good too. You should check it out."+"Sign-up: http://www.rewards.example/refer/"+ WeltenoConnection.userName;
			points = String.valueOf(WeltenoConnection.welteno);
		} else {
			postMessage = "Hey, have you heard of the WelteNo TV Mobile app? It's pretty cool actually. You earn points for watching TV on your cell and then you can use the points at rewards.example to get free stuff. The videos are pretty good too. You should check it out."+"Sign-up: http://www.rewards.example";
		}

		tracker = GoogleAnalyticsTracker.getInstance(); 
		tracker.start("UA-XXXXXXXX-X", this);
		imageHandler= new ImageLoader(this);
		controller= AnimationUtils.loadLayoutAnimation(this, R.anim.list_layout_animation);

		// If loading fails, the error goes through WelteNoUtils.showAlertAndFinish and
		// channelCount stays 0. The rest of onCreate then runs against an empty list.
		try{
			channelList.channelList = channelList.deSrialiseChannelList(mContext);
			channelCount=channelList.channelList.size();
		}
		catch (Exception e)
		{
			WelteNoUtils.showAlertAndFinish(this, getString(R.string.app_name),
					"Error, Please try again later" );
			e.printStackTrace();
		}

		startedActivity = true;
		
		anim = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		dBHelper =  new DBHelper(this);

		config = getResources().getConfiguration();
		// The title is the name of the selected channel. It stays empty when the index lies past
		// the end of the list.
		if(channelList!=null && selectedChannel<channelList.channelList.size()){
			title = channelList.channelList.get(selectedChannel).channelName;
		}

		userName = (TextView) findViewById(R.id.swagUserName);
		userPoints = (TextView) findViewById(R.id.swagPoint);
		channelImageLoader=new ChannelImageLoader(this);
		
		// When a videoUrl extra is present, the channel holding that video becomes the selected
		// one before the layout is built. getSelectedChannel returns 1 when the name is not found.
		Intent startIntent = getIntent();
		if(null!=startIntent){
			String url= startIntent.getStringExtra("videoUrl");
			if(null!=url)
				selectedChannel = getSelectedChannel(dBHelper.getChannelName(url));
		}
		// Each design method sets loginID for its layout. It therefore has to run before the login
		// button lookup below.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.video);
			this.designHomeTabForPortriatView();
			setView();
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.main_landscape);
			designHomeTabForLandscapeView();
			setLSView(title);
		}

		// loginID was just set by designHomeTabForPortriatView or designHomeTabForLandscapeView,
		// so this lookup depends on that order.
		loginBtn = (Button) findViewById(loginID);
		loginBtn.setOnClickListener(loginListener);
		logout = (Button) findViewById(R.id.logoutbutton);
		logout.setOnClickListener(logoutListener);
		// Each button slides in from the right, and later buttons take longer: button 1 takes 600
		// + 1*200 = 800 ms and button 3 takes 1200 ms.
		for (int i = 1; i < channel.length; i++) {
			channel[i].setAnimation(inFromRightAnimation(600 + i * 200));
			channel[i].setOnClickListener(new ChannelListner(i));
		}

		tvMeter = (TextView) findViewById(R.id.meterText1);
		imageMeter = (ImageView) findViewById(R.id.meter1);
		imageMeterLeft = (ImageView) findViewById(R.id.meter2);
		imageRight = (ImageView) findViewById(R.id.meter4);
		imageMeterBackground = (ImageView) findViewById(R.id.meter3);
		swagmeter = (ImageView) findViewById(R.id.Swagmeter);
		tvMeter.setTextColor(Color.WHITE);
		// The meter stays hidden until setUserView finds a logged-in user with a nonzero balance.
		swagmeter.setVisibility(View.GONE);
		setUserView();
		// A selected channel above 0 shows its own name in the featured bar. Channel 0 shows
		// WelteNoUtils.firstCategory instead.
		if(selectedChannel>0)
		{
			this.hideFeaturedBar();
		}
		else{
			this.showFeaturedBar();
		}

		// A failure in show() is caught and only printed, so loading carries on without the
		// dialog.
		if(!progressDialog.isShowing()){
			 try {
				progressDialog.show();
				} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Channels already parsed are read from the database right away. Otherwise a parser task
		// is started and the progress dialog stays up until parserCallback closes it. Without the
		// selected channel in the list (none loaded) there is nothing to read.
		if(selectedChannel>=channelList.channelList.size()){
			progressDialog.cancel();
		}else if(channelList.channelList.get(selectedChannel).isContentParsed){
			videoList = dBHelper.getItemList(title,-1);
			updateUI();
			progressDialog.cancel();
		}
		else{
			if(videoParserTask != null){
				videoParserTask.cancel(false);
				progressDialog.dismiss();
			}
			progressDialog.show();
			videoParserTask = new VideoListParser(mContext, title, dBHelper, parserCallback);
			videoParserTask.execute(channelList.channelList.get(selectedChannel));
		}
		
		// The service is started again every time onCreate runs.
		startService(new Intent(this, SwagbuckService.class));
		// The meter can only be sized once its views have been measured, so sizing is deferred to
		// a pre-draw listener.
		drawMeter();
	}

	/**
	 * Writes the selected channel's title into the featured bar. It looks up the portrait or
	 * landscape text view to match the layout now in use.
	 */
	public void hideFeaturedBar() {
		TextView featuredText = null;
		config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			featuredText = (TextView) findViewById(R.id.FeaturedText);

		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			featuredText = (TextView) findViewById(R.id.FeaturedTextLS);
		}
		featuredText.setText(title);
	}
	
	/**
	 * Uses the same orientation lookup as hideFeaturedBar, but shows the first category instead of
	 * the title.
	 */
	private void showFeaturedBar() {

		TextView featuredText = null;
		config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			featuredText = (TextView) findViewById(R.id.FeaturedText);

		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			featuredText = (TextView) findViewById(R.id.FeaturedTextLS);
		}
		// Channel 0 shows WelteNoUtils.firstCategory in the bar instead of a channel name.
		featuredText.setText(WelteNoUtils.firstCategory);
	}
	
	
	/**
	 * Id of the login button in the current layout: R.id.loginbutton in portrait and
	 * R.id.loginbuttonLS in landscape. It is 0 until one of the design methods has run.
	 */
	int loginID=0;
	/**
	 * Binds the landscape layout. It hides logout, points the static userName and userPoints at
	 * the LS views, rebuilds the channel buttons inside ButtonHolderLS and records the landscape
	 * login id.
	 */
	private void designHomeTabForLandscapeView() {

		logout = (Button) findViewById(R.id.logoutbutton);
		logout.setVisibility(View.GONE);
		userName = (TextView) findViewById(R.id.swagUserNameLS);
		userPoints = (TextView) findViewById(R.id.swagPointLS);
		buttonHolderLS = (LinearLayout) findViewById(R.id.ButtonHolderLS);
		setChannelButtons(buttonHolderLS);
		loginID = R.id.loginbuttonLS;

	}

	/**
	 * Binds the portrait layout. It points the static user views at the portrait views, rebuilds
	 * the channel buttons, puts a fresh adapter over the current videoList on the list and
	 * requests a banner ad.
	 */
	private void designHomeTabForPortriatView() {

		listView = (ListView) findViewById(R.id.home_groupedListView);
		buttonHolder = (LinearLayout) findViewById(R.id.ButtonHolder);
		logout = (Button) findViewById(R.id.logoutbutton);
		logout.setVisibility(View.GONE);
		userName = (TextView) findViewById(R.id.swagUserName);
		userPoints = (TextView) findViewById(R.id.swagPoint);
		adView=(AdView)findViewById(R.id.adview);
		setChannelButtons(buttonHolder);
		videoListAdapter = new VideoListAdapter(VideoStoreActivity.this,
				videoList, listView);
		if(null!=videoListAdapter){
			showBannerAd();
			videoListAdapter.notifyDataSetChanged();
			listView.setAdapter(videoListAdapter);
			listView.setLayoutAnimation(controller); 
		}
		
		loginID = R.id.loginbutton;

	}


	/**
	 * Skips the rebuild just after creation (startedActivity) or when returning from an ad screen
	 * (endAd, TakeoverSampleActivity.completed, VideoAdSampleActivity.pressed). In that case it
	 * clears endAd, startedActivity and completed and returns; pressed is left as is. Otherwise it
	 * rebinds the layout for the current orientation, then the featured bar, the user area, the
	 * login buttons and the channel listeners.
	 */
	@Override
	public void onResume() {
		super.onResume();
		config = getResources().getConfiguration();

		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

			if (endAd || TakeoverSampleActivity.completed || startedActivity || VideoAdSampleActivity.pressed) {
				endAd = false;
				startedActivity= false;
				TakeoverSampleActivity.completed= false;
				return;
			} else {
				this.designHomeTabForPortriatView();
				setView();
			}
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE || startedActivity) {
			if (endAd || TakeoverSampleActivity.completed || VideoAdSampleActivity.pressed) {
				endAd = false;
				TakeoverSampleActivity.completed= false;
				startedActivity =false;
				return;
			} else {
				this.designHomeTabForLandscapeView();
				// The bounds check keeps an empty or shorter channel list from being indexed.
				if(selectedChannel<channelList.channelList.size() && selectedChannel>=0)
					setLSView(channelList.channelList.get(selectedChannel).channelName);
			}

		}
		if(selectedChannel>0)
		{
			this.hideFeaturedBar();
		}else{
			this.showFeaturedBar();
		}
		if (logStatus) {
			setUserView();
		}

		showLoginButton();

		// setChannelButtons has just replaced the button array, so the slide-in animations and
		// listeners are set again, starting at index 1.
		if (channel != null)
			for (int i = 1; i < channelCount; i++) {
				channel[i].setAnimation(inFromRightAnimation(600 + i * 200));
				channel[i].setOnClickListener(new ChannelListner(i));
			}

	}

	/**
	 * Android calls this only for configuration changes the activity declares that it handles. It
	 * swaps in the layout for the new orientation. If the progress dialog is showing, a new
	 * ProgressDialog is created and shown.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		config = getResources().getConfiguration();
		if (progressDialog.isShowing()){
			progressDialog = new ProgressDialog(this);
			progressDialog.show();
		}
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.video);
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.main_landscape);
		}
		if(selectedChannel>0){
			this.hideFeaturedBar();
		}
		
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reopens the dialogs that onSaveInstanceState recorded: the AboutUs window, the login
		// window and the exit confirmation. The saved name and password are put back into
		// LoginWindow's static fields before the window is created.
		if (null != savedInstanceState) {
			if (savedInstanceState.getBoolean("AboutUs")) {
				aboutUs = new AboutUs(this);
				aboutUs.show();
			}
			if (savedInstanceState.getBoolean("Login")) {
				LoginWindow.userName = savedInstanceState.getString("UserName");
				LoginWindow.password = savedInstanceState.getString("Password");
				if (login != null && login.isShowing())
					login.dismiss();
				login = new LoginWindow(this, new LoginCallback());
				login.show();
			}

			if (savedInstanceState.getBoolean("onAlert")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				builder.setTitle("Exit ?                 ");
				builder.setInverseBackgroundForced(true);
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								onAlert = false;
								// The image cache is cleared on a separate thread, and the
								// activity finishes without waiting for it.
								new ClearCacheThread().start();
								VideoStoreActivity.this.finish();
							}

						});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onAlert = false;
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			}
		}

	}

	/**
	 * Shows the logged-in area only when WeltenoConnection has a non-empty user name, a balance
	 * other than 0, and logStatus is true. For example, a logged-in user with 0 points gets the
	 * logged-out layout, because "0" is turned into null. It also rewrites postMessage: with a
	 * referral link ending in the user name, or with the plain sign-up link.
	 */
	private void setUserView() {

		String uName = WeltenoConnection.userName;
		if (uName.equals(""))
			uName = null;

		String uPoints = String.valueOf(WeltenoConnection.welteno);
		if (uPoints.equals("0"))
			uPoints = null;

		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (uName != null && uPoints != null && logStatus) {

				postMessage = "Hey, have you heard of the WelteNo TV Mobile app? It's pretty cool actually. You earn points for watching TV on your cell and then you can use the points at rewards.example to get free stuff. The videos are pretty good too. You should check it out."+"Sign-up: http://www.rewards.example/refer/"+ uName;
				loginBtn.setVisibility(View.GONE);
				logout.setVisibility(View.VISIBLE);
				RelativeLayout registeredUser = (RelativeLayout) findViewById(R.id.RegisteredUserArea);
				registeredUser.setVisibility(View.VISIBLE);
				swagmeter.setVisibility(View.VISIBLE);
				imageMeterBackground.setVisibility(View.VISIBLE);
				userName.setText(uName);
				imageMeterBackground.setBackgroundResource(R.drawable.barcntr);
				userPoints.setText(uPoints);
			} else {
				loginBtn.setVisibility(View.VISIBLE);
				RelativeLayout registeredUser = (RelativeLayout) findViewById(R.id.RegisteredUserArea);

				// The registered area may be absent from the layout, so it is only touched when
				// found. In portrait, postMessage is reset only in that case.
				if (registeredUser != null) {
					registeredUser.setVisibility(View.VISIBLE);
					tvMeter.setTextColor(Color.WHITE);
					postMessage = "Hey, have you heard of the WelteNo TV Mobile app? It's pretty cool actually. You earn points for watching TV on your cell and then you can use the points at rewards.example to get free stuff. The videos are pretty good too. You should check it out."+"Sign-up: http://www.rewards.example";

				}
			}

		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			if (uName != null && uPoints != null && logStatus) {

				postMessage = "Hey, have you heard of the WelteNo TV Mobile app? It's pretty cool actually. You earn points for watching TV on your cell and then you can use the points at rewards.example to get free stuff. The videos are pretty good too. You should check it out."+"Sign-up: http://www.rewards.example/refer/"+ uName;
				loginBtn.setVisibility(View.GONE);
				logout.setVisibility(View.VISIBLE);
				RelativeLayout registeredUser = (RelativeLayout) findViewById(R.id.RegisteredUserAreaLS);
				registeredUser.setVisibility(View.VISIBLE);
				// The static user views are looked up again because they may still point at the
				// portrait layout's views.
				userName = (TextView) findViewById(R.id.swagUserNameLS);
				userPoints = (TextView) findViewById(R.id.swagPointLS);
				userName.setText("" + uName);
				userPoints.setText(uPoints);
				imageMeterBackground.setBackgroundResource(R.drawable.barcntr);
				imageMeterBackground.setVisibility(View.VISIBLE);
				swagmeter.setVisibility(View.VISIBLE);
			} else {

				postMessage = "Hey, have you heard of the WelteNo TV Mobile app? It's pretty cool actually. You earn points for watching TV on your cell and then you can use the points at rewards.example to get free stuff. The videos are pretty good too. You should check it out."+"Sign-up: http://www.rewards.example";
				loginBtn.setVisibility(View.VISIBLE);

				RelativeLayout registeredUser = (RelativeLayout) findViewById(R.id.RegisteredUserAreaLS);
				if (registeredUser != null) {
					registeredUser.setVisibility(View.VISIBLE);
					tvMeter.setTextColor(Color.WHITE);
				}
			}
		}
	}


	/**
	 * Rebuilds the channel buttons inside channelHolder. It clears the holder, then adds a 10x70
	 * spacer and a 120x80 button (pixel sizes) for each channel from 1 on, and loads the
	 * thumbnails. The button array is replaced, so callers must attach listeners afterwards.
	 */
	public void setChannelButtons(LinearLayout channelHolder) {


		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(120, 80);
		ViewGroup.LayoutParams paramsTV = new ViewGroup.LayoutParams(10, 70);
		channel = new ImageButton[channelCount];
		channelHolder.removeAllViews();
		for (int i = 1; i < channelCount; i++) {
			channel[i] = new ImageButton(this);
			tvDummy = new TextView(this);
			tvDummy.setLayoutParams(paramsTV);
			channel[i].setPadding(30, 0, 0, 0);
			channel[i].setLayoutParams(params);
			channelHolder.addView(tvDummy);
			channelHolder.addView(channel[i]);

		}
		setBackgroundToChannel();
	}

	/**
	 * Portrait only: it needs the listView bound by designHomeTabForPortriatView. The database is
	 * read only when videoList is null or empty, so a list that is already loaded is reused.
	 */
	public void setView() {

		if(selectedChannel<channelList.channelList.size()){
			title = channelList.channelList.get(selectedChannel).channelName;
			if(videoList==null || videoList.size()<1)
				videoList = dBHelper.getItemList(title,-1);
			videoListAdapter = new VideoListAdapter(VideoStoreActivity.this,
					videoList, listView);
			videoListAdapter.notifyDataSetChanged();
			listView.setAdapter(videoListAdapter);
			listView.setLayoutAnimation(controller); 
			listView.invalidate();

		}
	}
	
	/**
	 * Binds the landscape gallery to an ImageAdapter over videoList. Selecting an item shows its
	 * title and description; a click opens the video screen; a long press offers to add the video
	 * to favorites.
	 */
	public void setLSView(String category) {

		if(videoList==null || videoList.size()<1)
			videoList = dBHelper.getItemList(title,-1);
		tvTitle = (TextView) findViewById(R.id.videoNameLS);
		tvDescription = (TextView) findViewById(R.id.videoDescLS);
		galleryView = (Gallery) findViewById(R.id.videoGallery);
		galleryView.setAdapter(new ImageAdapter(VideoStoreActivity.this,
				videoList));

		galleryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes videoList directly, because the gallery adapter was built over
				// that same list.
				tvTitle.setText(videoList.get(position).title);
				tvDescription.setText(videoList.get(position).description);

				view.setFocusableInTouchMode(true);
				view.requestFocus();
				onSelected = true;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				tvTitle.setText("");
				tvDescription.setText("");

			}
		});

		galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Each video click is tracked as its own event category, built from the video
				// title, and sent at once with dispatch().
				tracker.trackEvent("currentvideo_"+videoList.get(position).title, 
						"button_click",  //action
						null, //label
						77); //value
				tracker.dispatch();
				Intent intent = new Intent(mContext, VideoAdSampleActivity.class);
				intent.putExtra("videoUrl", videoList.get(position).videoUrl);
				intent.putExtra("class code", 1001);
				mContext.startActivity(intent);
				// This screen closes right after starting the video screen.
				finish();


			}

		});

		galleryView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(VideoStoreActivity.this);
				builder.setCancelable(false);
				builder.setTitle("Add this video to favorites?");
				builder.setInverseBackgroundForced(true);
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						// getFavoriteUrl returns true when the URL is already stored. In that case
						// the duplicate is refused with a toast instead of being added.
						if(!dBHelper.getFavoriteUrl(videoList.get(position).videoUrl)){
							dBHelper.addFavoriteItemDetails(videoList.get(position));
							dialog.dismiss();
						}
						else{
							Toast.makeText(mContext, "Already in Favorites",
									Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}						
					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				return false;
			}
		});

	}

	/**
	 * Slides a view in from one parent width to the right of its place, speeding up as it goes.
	 * duration is in milliseconds.
	 */
	private Animation inFromRightAnimation(int duration) {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(duration);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	/**
	 * Clears LoginWindow's static name and password so the new window starts empty. Any login
	 * window still showing is dismissed before the new one is created.
	 */
	View.OnClickListener loginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loggedout = false;
			tracker.trackEvent("btn_login", //category
					"button_click",  //action
					null, //label
					77); //value
			tracker.dispatch();
			LoginWindow.userName="";
			LoginWindow.password="";

			if (login != null && login.isShowing()) {
				login.dismiss();
			}
			login = new LoginWindow(VideoStoreActivity.this, new LoginCallback());
			login.show();

		}
	};

	/**
	 * Stored login data is cleared first, then the LOGOUT request runs and the handler waits on
	 * get() for its JSON reply. logStatus becomes false whatever the reply says, but the views are
	 * reset only when the status is 200.
	 */
	View.OnClickListener logoutListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			WelteNoUtils.clearLoginData(VideoStoreActivity.this);
			WeltenoConnection sbConn = new WeltenoConnection(WeltenoConnection.Methods.LOGOUT);
			sbConn.execute(new BasicNameValuePair[0]);
			json = null;
			status = 0;
			try {
				json = sbConn.get();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// A missing reply or a missing status field leaves status at 0, which skips the view
			// reset below.
			try {
				if (json != null)
					status = json.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			logStatus = false; 

			if (status == 200) {
				// Clearing the "PersistentCookies" preferences removes the cookies saved for the
				// session.
				SharedPreferences delCookie = mContext.getSharedPreferences(
						"PersistentCookies", MODE_PRIVATE);
				if (delCookie != null) {
					SharedPreferences.Editor prefsEditor = delCookie.edit();
					prefsEditor.clear();
					prefsEditor.commit();
				}
				loginBtn.setVisibility(View.VISIBLE);
				postMessage = "Hey, have you heard of the WelteNo TV Mobile app? It's pretty cool actually. You earn points for watching TV on your cell and then you can use the points at rewards.example to get free stuff. The videos are pretty good too. You should check it out."+"Sign-up: http://www.rewards.example";
				logout.setVisibility(View.GONE);
				userName.setText("");
				userPoints.setText("");
				swagmeter.setVisibility(View.GONE);
				tvMeter.setTextColor(Color.WHITE);
				loggedout = true;
				// Passing false resets the meter to an empty bar labelled "0 %".
				setMeter(false);
			}

		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}

	/**
	 * The Search and Favorites options finish this screen after starting theirs; the other options
	 * leave it open. Every path falls through to the super call's return value.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.Search_opt:
			intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.Favorites_opt:
			intent = new Intent(this, FavoriteListActivity.class);
			startActivity(intent);
			finish();
			break;


		case R.id.AboutId:

			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", getString(R.string.aboutUrl));
			startActivity(intent);
			break;

		case R.id.How:
			intent = new Intent(this, How.class);
			startActivity(intent);
			break;

		case R.id.Second_Feed:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", getString(R.string.storeUrl));
			startActivity(intent);
			break;

		case R.id.Gmail:
			// The Gmail option always adds the referral link with WeltenoConnection.userName,
			// whatever the login state.
			postMessage = "Hey, have you heard of the WelteNo TV Mobile app? It's pretty cool actually. You earn points for watching TV on your cell and then you can use the points at rewards.example to get free stuff. The videos are pretty good too. You should check it out."+"Sign-up: http://www.rewards.example/refer/"+ WeltenoConnection.userName;
			Intent gmailIntent= new Intent(android.content.Intent.ACTION_SEND);
			gmailIntent.setType("plain/text");     
			gmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "WelteNo TV Mobile App I Just Downloaded!");
			gmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, postMessage);

			try {
				startActivity(gmailIntent);
			} catch (ActivityNotFoundException ex)
			{
				Toast.makeText(this, "There are no email clients installed.",
						Toast.LENGTH_SHORT).show();
			}
			break;


		case R.id.Mail:
			Intent mailIntent = new Intent(Intent.ACTION_SEND);    
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, "WelteNo TV Mobile App I Just Downloaded!");
			// The Mail option wraps the message in a bold paragraph. Html.fromHtml turns it into
			// styled text, and the chooser lets the user pick the sending app.
			String htmlMessage="<p><b>"+postMessage+"</b></p>";
			mailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(""+htmlMessage));
			try {
				startActivity(Intent.createChooser(mailIntent, "Send mail..."));
			} catch (ActivityNotFoundException ex)
			{
				 Toast.makeText(this, "There are no email clients installed.",
						   Toast.LENGTH_SHORT).show();
			}

			break;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation instead of leaving at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onAlert = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle("Exit ?                   ");
			builder.setInverseBackgroundForced(true);
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					imageHandler.clearCache();
					imageHandler.stopThread();
					channelImageLoader.clearCache();
					channelImageLoader.stopThread();
					new ClearCacheThread().start();
					onAlert = false;
					finish();
				}

			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					onAlert = false;
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		}
		// finishActivity(1) runs for every key, not only Back. Returning false reports the key as
		// not handled here.
		finishActivity(1);
		return false;
	}

	/**
	 * Decodes percent escapes as UTF-8; for example "a%20b+c" becomes "a b c". If the encoding is
	 * rejected, the method returns null.
	 */
	public String cleanURL(String imageurlValue) {
		String cleanURL = null;
		try {
			cleanURL = URLDecoder.decode(imageurlValue, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return cleanURL;
	}

	/**
	 * One listener is created per channel button, each holding that button's channel index.
	 */
	class ChannelListner implements View.OnClickListener {

		int index = 0;

		public ChannelListner(int selection) {
			index = selection;
		}

		public void onClick(View v) {
			selectedChannel = index;
			tracker.trackEvent("currentchannel_"+title, 
					"button_click",  //action
					null, //label
					77); //value
			tracker.dispatch();

			// A channel that was already parsed is read from the database straight away. Otherwise
			// a new parser task replaces any running one, and parserCallback closes the dialog
			// when it finishes.
			if(selectedChannel<channelList.channelList.size()){
				title =channelList.channelList.get(selectedChannel).channelName;
				hideFeaturedBar();
				if(channelList.channelList.get(selectedChannel).isContentParsed){
					progressDialog.show();
					videoList = dBHelper.getItemList(title,-1);
					updateUI();
					progressDialog.dismiss();
				}
				else{
					if(videoParserTask != null){
						videoParserTask.cancel(false);
						progressDialog.dismiss();
					}
					
					progressDialog.show();
					videoParserTask = new VideoListParser(mContext, title, dBHelper, parserCallback);
					videoParserTask.execute(channelList.channelList.get(selectedChannel));
				}
			}
		}

	}

	/**
	 * Linear search by channel name. For names [A, B, C], "C" gives 2, while "Z" runs the loop to
	 * i == 3 == channelCount and falls back to 1.
	 */
	public int getSelectedChannel(String channelName) {
		int i;
		for (i = 0; i < channelCount; i++) {
			if (channelList.channelList.get(i).channelName.equals(channelName))
				break;
		}
		if (i == channelCount)
			i = 1;
		return i;
	}

	/**
	 * Tags each button with its thumbnail URL, then asks channelImageLoader to load that image
	 * into the button.
	 */
	private void setBackgroundToChannel() {
		for (int i = 1; i < channel.length; i++) {
			channel[i].setTag(""+ channelList.channelList.get(i).thumbnailUrl);
			channelImageLoader.displayImage(channelList.channelList.get(i).thumbnailUrl, this, channel[i]);
		}
	}
	
	/**
	 * Clears the imageHandler cache on a background thread, so the caller does not wait for it.
	 */
	private class ClearCacheThread extends Thread
	{
		@Override
		public void run() {
			imageHandler.clearCache();
		}
	}

	/*
	 * Setting Advertisement
	 */

	public void showBannerAd() {
		// Requests a new ad and shows the view straight away. The listener then hides it if no ad
		// arrives and shows it when one is ready. The shared push-up animation is set to 7000 ms
		// on every call.
		AdParameters.setAppId("YOUR_AD_APP_ID");
		adView.requestNewAd();
		adView.setAdEventListener(new AdEventAdapter<AdView>() {
			@Override
			public void onAdReady(AdView adView) {
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNoAdReceived(AdView adView, NoAdReason reason) {
				adView.setVisibility(View.GONE);
			}
		});
		anim.setDuration(7000);
		adView.setAnimation(anim);
		adView.setVisibility(View.VISIBLE);
		adView.invalidate();
	}

	/**
	 * Records which dialogs are open so that onRestoreInstanceState can reopen them. An open login
	 * window is dismissed here, and its name and password are saved from LoginWindow's static
	 * fields. super is called last, after every key has been written.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		if (aboutUs != null && aboutUs.isShowing()) {
			savedInstanceState.putBoolean("AboutUs", true);
		} else
			savedInstanceState.putBoolean("AboutUs", false);

		if (isLoginWindowUp) {
			if (login != null)
				login.dismiss();
			savedInstanceState.putBoolean("Login", true);
			savedInstanceState.putString("UserName", LoginWindow.userName);
			savedInstanceState.putString("Password", LoginWindow.password);

		} else
			savedInstanceState.putBoolean("Login", false);

		if (onAlert)
			savedInstanceState.putBoolean("onAlert", true);
		else
			savedInstanceState.putBoolean("onAlert", false);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * The bar width is the room between the two end caps, scaled by the percentage. For example,
	 * meter1 = 300, meter2 = 20 and meter4 = 20 give 260 px of room, and 33 % gives 260*33/100 =
	 * 85 px with integer division. Percentages below 1 show as 0, which hides the bar and its
	 * caps.
	 */
	private void setMeter(boolean userLoggedIn) {
		int defaultMeterWidth = WelteNoUtils.getWidthOfView(VideoStoreActivity.this,
				R.id.meter1);
		int rightWidth = WelteNoUtils.getWidthOfView(VideoStoreActivity.this,
				R.id.meter4);
		int leftWidth = WelteNoUtils.getWidthOfView(VideoStoreActivity.this,
				R.id.meter2);
		int actualTotalMeterCoverage = defaultMeterWidth - leftWidth- rightWidth;

		if (!userLoggedIn) {
			resetMeterView("0 %");
		} else {
			int displayPercentage;
			RelativeLayout.LayoutParams paramsLayout = (RelativeLayout.LayoutParams) imageMeterBackground.getLayoutParams();
			if (WeltenoConnection.meterPercentage < 1)
				displayPercentage = 0;
			else
				displayPercentage = WeltenoConnection.meterPercentage;

			if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
				paramsLayout.width = (actualTotalMeterCoverage * displayPercentage) / 100;


			// Landscape applies the same width formula, measuring the three views again inline.
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
				paramsLayout.width =((WelteNoUtils.getWidthOfView(VideoStoreActivity.this,
						R.id.meter1) - WelteNoUtils.getWidthOfView(VideoStoreActivity.this,
								R.id.meter2)) - WelteNoUtils.getWidthOfView(VideoStoreActivity.this, R.id.meter4))
								* displayPercentage / 100;

			tvMeter.setText(displayPercentage + " %");
			tvMeter.setTextColor(Color.WHITE);
			if(displayPercentage>0){
				imageMeterBackground.setVisibility(View.VISIBLE);
				imageMeterLeft.setVisibility(View.VISIBLE);
				imageRight.setVisibility(View.VISIBLE);
			}else{
				imageMeterBackground.setVisibility(View.INVISIBLE);
				imageMeterLeft.setVisibility(View.INVISIBLE);
				imageRight.setVisibility(View.INVISIBLE);
			}
			imageMeterBackground.setLayoutParams(paramsLayout);

		}
	}

	/**
	 * Collapses the bar to width 0, hides every meter part and shows message as the label.
	 */
	private void resetMeterView(String message) {
		RelativeLayout.LayoutParams paramsLayout = (RelativeLayout.LayoutParams) imageMeterBackground.getLayoutParams();
		paramsLayout.width = 0;
		imageMeterBackground.setLayoutParams(paramsLayout);
		tvMeter.setText(message);
		imageMeterLeft.setVisibility(View.INVISIBLE);
		imageRight.setVisibility(View.INVISIBLE);
		imageMeterBackground.setBackgroundResource(R.drawable.barcntr);
		imageMeterBackground.setVisibility(View.INVISIBLE);
		tvMeter.setTextColor(Color.WHITE);
		imageMeter.setVisibility(View.INVISIBLE);
	}

	/*
	 * update Ui after parsing a Category
	 */
	private void updateUI(){
		// In portrait, a new adapter over the new videoList replaces the old one. In landscape,
		// setLSView rebuilds the gallery, and any exception it throws is only printed. Both cases
		// then rebind the login buttons.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			videoListAdapter = new VideoListAdapter(VideoStoreActivity.this, videoList, listView);
			listView.setAdapter(videoListAdapter);
			listView.setLayoutAnimation(controller); 
			showBannerAd();
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			try {
				setLSView(title);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		showLoginButton();
	}
	
	/**
	 * The buttons are looked up again through loginID because the layout may have been replaced
	 * since they were last bound. Their visibility follows logStatus.
	 */
	private void showLoginButton(){
		loginBtn = (Button) findViewById(loginID);
		loginBtn.setOnClickListener(loginListener);
		logout = (Button) findViewById(R.id.logoutbutton);
		logout.setOnClickListener(logoutListener);
		if (logStatus) {
			logout.setVisibility(View.VISIBLE);
			loginBtn.setVisibility(View.GONE);
		} else {
			logout.setVisibility(View.GONE);
			loginBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A String result reports a failed fetch and shows an alert through showAlertAndFinish. Any
	 * other non-null result is taken as the new video list. A null result only closes the dialog.
	 */
	private class ParserCallback implements VideoListParser.VideoListParserCallback {

		@SuppressWarnings("unchecked")
		@Override
		public void onParsingFinished(Object result) {
			try{
				progressDialog.cancel();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if(null!= result){
				if(result instanceof String)
				{
					WelteNoUtils.showAlertAndFinish(VideoStoreActivity.this, mContext.getString(R.string.app_name), "The server cannot be reached. Please try again later" );
				}
				else
				{
					if(videoList==null)
						videoList= new ArrayList<Details>();
					videoList.clear();
					// Unchecked cast: a non-String result has to be an ArrayList<Details>, or a
					// ClassCastException is thrown here.
					videoList = (ArrayList<Details>) result;
					updateUI();
				}
			}
		}
	}

	/**
	 * A reply whose "message" equals "Success" (ignoring case) logs the user in and refreshes the
	 * user area and meter. Any other message is shown as an alert. A null reply or a JSONException
	 * shows a generic login failure instead.
	 */
	private class LoginCallback implements WeltenoConnection.ResponseListener<JSONObject> {

		final String MEMBER_ID = "member_id";
		String outputMessage= null;
		private String firstName=null;

		@Override
		public void onResponse(JSONObject json) {

			if(json!=null){
				try {
					outputMessage= json.isNull("message") ? null 
							: json.getString("message");
					if("Success".equalsIgnoreCase(outputMessage)) {
						// Missing fields get defaults: first_name "", welteno "0", member_id
						// null.
						firstName = json.isNull("first_name") ? "" 
								: json.getString("first_name");
						// This assigns the activity's points field, not a local variable.
						points = json.isNull("welteno") ? "0" 
								: json.getString("welteno");
						String memberId= json.isNull(MEMBER_ID) ? null : 
							json.getString(MEMBER_ID);
						logStatus = true;
						WeltenoConnection.loginUser(json);
						// The member id, first name and points are stored under the keys "member
						// ID", "Swag Name" and "Swag Points".
						WelteNoUtils.writeToApplicationMemmory(mContext, "member ID",memberId);
						WelteNoUtils
						.writeToApplicationMemmory(mContext, "Swag Name",
								firstName);
						WelteNoUtils.writeToApplicationMemmory(mContext,
								"Swag Points", points);
						// setUserView reads WeltenoConnection's name and balance, so it runs
						// after loginUser.
						setUserView();
						setMeter(true);

					} else {
						WelteNoUtils.showAlertbox(
								mContext,
								mContext.getString(R.string.app_name),
								outputMessage);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					WelteNoUtils.showAlertbox(
							mContext,
							mContext.getString(R.string.app_name),
							"Login failed, System Error");
				}
			}
			else{
				WelteNoUtils
				.showAlertbox(
						mContext,
						mContext.getString(R.string.app_name),
						"Login failed, System Error");
			}
		}
	}

	/**
	 * Writes channelList back through ChannelList so that the next onCreate can load it again.
	 * Cache clearing and the loader threads are stopped after super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		
		try {
			channelList.seriliseChannelList(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		super.onDestroy();
		new ClearCacheThread().start();
		tracker.stop();
		imageHandler.stopThread();
		channelImageLoader.clearCache();
		channelImageLoader.stopThread();
		listView= null;
		galleryView =null;
		videoList = null;
		System.gc();
		
	}
	/**
	 * Widths are 0 until layout, so setMeter runs again from a pre-draw listener whenever meter1's
	 * width differs from the last one seen. For example, it runs once when the width goes from 0
	 * to 300 and again if a new layout changes it. Returning true lets each frame draw.
	 */
	private void drawMeter(){
		imageMeter.getViewTreeObserver().addOnPreDrawListener
		(new ViewTreeObserver.OnPreDrawListener() {
			@Override		
			public boolean onPreDraw() {
				
					if(imageMeter.getWidth() != meterWidthLast){
						setMeter(logStatus);
						meterWidthLast = imageMeter.getWidth();
					}
				return true;
			}
		});
	}
	
	/**
	 * Starts at 0, so the meter is not sized while meter1 is still 0 wide.
	 */
	int meterWidthLast = 0;
	
	/**
	 * One callback instance is shared by every parser task started from onCreate and
	 * ChannelListner.
	 */
	ParserCallback parserCallback = new ParserCallback();
}
