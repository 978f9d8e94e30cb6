/*
 * Builds the home screen's sliding side menu from three parts: a fixed account section, channel
 * rows read from an RSS feed, and a closing "MORE" section. fetchCategories reads the feed on a
 * CallbackThread into the static sRssItemsList, which all instances share. It then reports through
 * onMenuPrepareListener and, when populateViews is true, posts MenuDisplayer to HomeScreen's
 * handler. MenuDisplayer assembles the rows, installs the adapter and wires the click, open and
 * close listeners. Splash calls fetchCategories early with populateViews false, so when
 * setDisplayables later finds the list filled, only the display step has to run.
 */
package com.garrenex.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garrenex.api.rss.RssReader;
import com.garrenex.client.adapters.SideMenuAdapter;
import com.garrenex.client.dao.HeaderItem;
import com.garrenex.client.dao.RssItem;
import com.garrenex.client.dao.SideMenuItem;
import com.garrenex.client.dao.SideMenuItemAlt;
import com.garrenex.client.dao.User;
import com.garrenex.client.db.DBHelper;
import com.garrenex.client.utils.AppCache;
import com.garrenex.client.utils.CallbackThread;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;
import com.garrenex.views.google.analytics.GAConstants;

import java.util.ArrayList;
import java.util.List;

public class SideMenuFragment extends Fragment {

	private static final String TAG = "SideMenuFragment";

	/**
	 * Row positions in the adapter list, matching the order getMenuItems adds rows: the "MY
	 * ACCOUNT" header is 0, so the user row is 1, favourites 2 and rewards 3.
	 */
	private static final int MENU_USERPROFILE = 1;
	private static final int MENU_FAVOURITES = 2;
	private static final int MENU_REWARDS = 3;

	private SideMenuAdapter adapter;
	private Handler mHandler;


	/**
	 * Lazily creates one shared instance. Splash uses it to start the feed fetch before any
	 * activity hosts the fragment, so the data travels through the static list rather than through
	 * the instance.
	 */
	public static SideMenuFragment getInstance() {
		if (menuInstance == null) {
			menuInstance = new SideMenuFragment();
		}
		return menuInstance;
	}

	/**
	 * onMenuPrepared reports whether loading the feed succeeded; onMenuPreparedComplete reports,
	 * after the rows are shown, whether channel data was present.
	 */
	public interface onMenuPrepareListener {
		public void onMenuPrepared(boolean isSuccess);
		public void onMenuPreparedComplete(boolean isSuccess);
	}

	Resources res = null;
	private ListView mListViewMenu = null;
	private static SideMenuFragment menuInstance = null;
	private ArrayList<RssItem> mItemsList = null;
	/**
	 * Null means the feed is not loaded yet or was cleared by clearMenuData; setDisplayables
	 * relies on this to decide whether to fetch again.
	 */
	private static List<RssItem> sRssItemsList;

	private CallbackThread mChannelThread=null;
	/**
	 * Row count from the last MenuDisplayer run; the click handler finds the About and app rows by
	 * counting back from the end with it.
	 */
	private int menuSize = 0;
	private DBHelper mDBHelper = null;
	/**
	 * Set by the first tap and cleared only when the sliding menu closes, so later taps while the
	 * menu is open do nothing.
	 */
	private boolean isWorking = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Lg.i(TAG, "Fragment onCreateView");
		View v =  inflater.inflate(R.layout.fragment_home_menu_lyt, null);
		mListViewMenu = (ListView) v.findViewById(R.id.menu_list);
		// The cast requires the hosting activity to be HomeScreen; the handler is where all menu
		// UI work is posted.
		mHandler = ((HomeScreen)getActivity()).getHandler();

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lg.i(TAG, "Fragment onCreate");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mHandler = ((HomeScreen)getActivity()).getHandler();
		Lg.i(TAG, "Fragment onAttach");

	}

	
	/**
	 * Saves the first feed item's title as the base channel in AppCache. It does nothing when the
	 * list is null, empty or starts with null, or when the fragment is detached. It runs both
	 * right after a fetch, on the worker thread, and after each menu build.
	 */
	public void setBaseChannel(){
		if(sRssItemsList!=null && !sRssItemsList.isEmpty() && sRssItemsList.get(0)!=null && (getActivity()!=null)){
			String baseChannel = sRssItemsList.get(0).getTitle();
			AppCache.setBaseChannel(getActivity(), baseChannel);

		}
	}

	/**
	 * Uses already loaded channels when present: it reports success to HomeScreen and queues a
	 * display. Otherwise it starts a fetch with populateViews true, so the menu is built when that
	 * fetch ends.
	 */
	public void setDisplayables() {

		if (sRssItemsList != null) {
			((HomeScreen) getActivity()).onMenuPrepared(true);
			// Called from onAttachFragment, before the fragment counts as added; MenuDisplayer
			// runs after that.
			if(mHandler !=null){
				mHandler.post(new MenuDisplayer());
			}

		}
		else {
			try {
				Lg.e(TAG, "Loading icons agains");
				// The activity must implement onMenuPrepareListener; a failing cast lands in the
				// catch, and no fetch starts.
				fetchCategories((onMenuPrepareListener) getActivity(),true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Returns a fresh list of five rows: header, user, favourites, rewards and the "CHANNELS"
	 * header. Channel rows therefore begin at position 5.
	 */
	private ArrayList<RssItem> getMenuItems() {

		ArrayList<RssItem> staticMenuItems = new ArrayList<RssItem>(6);

		HeaderItem headerAccount = new HeaderItem();
		headerAccount.setTitle("MY ACCOUNT");

		HeaderItem headerChannel = new HeaderItem();
		headerChannel.setTitle("CHANNELS");

		staticMenuItems.add(headerAccount);

		SideMenuItemAlt userItem = new SideMenuItemAlt();
		// Without a cached user, the row shows the placeholder "Username", no image and a count of
		// 0.
		final User user = AppCache.getUser(getActivity());
		userItem.setTitle(user != null ? user.getUsername() : "Username");
		userItem.setImgUrl(user != null ? user.getProfile_image() : null);
		userItem.setResId(R.drawable.default_avatar);
		userItem.setSbcount(user != null ? user.getWelteno() : 0);

		staticMenuItems.add(userItem);

		SideMenuItem favouriteItem = new SideMenuItem();
		favouriteItem.setTitle(this.getResources().getString(R.string.side_menu_favourites));
		favouriteItem.setResId(R.drawable.favorite_icon);

		// The favourite count is read from the database only while the fragment is attached. Any
		// error leaves the count unset, and the row is still added.
		try{
			if(getActivity() != null && isAdded()){
				if(mDBHelper== null){
					mDBHelper = new DBHelper(this.getActivity());
				}
				int favItemCount = mDBHelper.getFavoriteItemCount();
				favouriteItem.setFavitemCount(favItemCount);
			}
		}catch(Exception e){

		}

		SideMenuItem rewardItem = new SideMenuItem();
		rewardItem.setTitle(this.getResources().getString(R.string.side_menu_rewards));
		rewardItem.setResId(R.drawable.reward_icon);

		staticMenuItems.add(favouriteItem);
		staticMenuItems.add(rewardItem);
		staticMenuItems.add(headerChannel);

		return staticMenuItems;
	}

	/**
	 * Appends the last three rows: the "MORE" header, About and the app launcher. This puts About
	 * at menuSize-2 and the launcher at menuSize-1. mItemsList must already be non-null.
	 */
	private void addSBAppMenu() {
		HeaderItem headerMore = new HeaderItem();
		headerMore.setTitle("MORE");

		mItemsList.add(headerMore);

		SideMenuItem aboutItem = new SideMenuItem();
		aboutItem.setTitle(this.getResources().getString(R.string.lbl_about));
		aboutItem.setResId(R.drawable.abouticon);

		mItemsList.add(aboutItem);

		SideMenuItem sbAppitem = new SideMenuItem();
		sbAppitem.setTitle(this.getResources().getString(R.string.side_menu_sb_app));
		sbAppitem.setResId(R.drawable.logo_icon);

		mItemsList.add(sbAppitem);
	}

	/**
	 * Empties and nulls the shared list and clears the base channel, so the next setDisplayables
	 * call fetches the feed again.
	 */
	protected void clearMenuData() {
		if(sRssItemsList!=null){
			sRssItemsList.clear();
			sRssItemsList = null;
			AppCache.clearBaseChannel();
			Lg.i(TAG, "Side Menu Data Cleared");
		}

	}

	/**
	 * Opens the first channel, position 5 right after the "CHANNELS" header, without adding it to
	 * the back stack, and highlights it. It needs mItemsList to have been built by MenuDisplayer.
	 */
	public void loadFeaturedVideos(){

		if(sRssItemsList!=null && sRssItemsList.size()>0){
			loadItem(5,false);
			setSelectedMenu(5);
		}


	}

	/**
	 * On success, runThis replaces the shared list with the feed items. If reading throws, the
	 * catch itself notifies the listener of failure and may post a display. The completion
	 * callbacks notify the listener and post a display as well. A display is posted only when
	 * populateViews is true and the fragment is added with a handler and an activity; Splash
	 * passes false, so its call only fills the list.
	 */
	protected void fetchCategories(final onMenuPrepareListener listener, final boolean populateViews) throws Exception {

		Lg.i(TAG, "Fetch Categories Called");
		mChannelThread = new CallbackThread(){

			@Override
			public void runThis() {
				try{


					final RssReader rssReader = new RssReader("http://rss.example/mobile/startrssios2x2014.xml".trim());
					sRssItemsList = rssReader.getItems();
					setBaseChannel();

				}catch(Exception e){
					e.printStackTrace();
					Lg.e("RSS Parsing failed",e.toString());
					interrupt();
					if(listener!=null){
						listener.onMenuPrepared(false);
					}
					if(isAdded() && populateViews && mHandler !=null && getActivity()!=null){
						mHandler.post(new MenuDisplayer());
					}
				}

			}

			@Override
			public void onTaskComplete() {
				Lg.e("RSS Thread Complete","RSS channel Thread task Complete!");
				if(listener!=null){
					listener.onMenuPrepared(true); 
				}

				if(isAdded() && populateViews && mHandler !=null && getActivity()!=null){
					mHandler.post(new MenuDisplayer());
				}

			}

			@Override
			public void onTaskFailed() {
				Lg.e("RSS Thread failed","RSS channel Thread task failed");
				if(listener!=null){
					listener.onMenuPrepared(false);
				}

				if(isAdded() && populateViews && mHandler !=null && getActivity()!=null){
					mHandler.post(new MenuDisplayer());
				}
			}


		};

		mChannelThread.start();

	}

	/**
	 * Marks the row in the adapter and redraws the visible rows. Both the adapter and the list
	 * view may be null before the first build, hence the separate checks.
	 */
	protected void setSelectedMenu(int pos) {

		if (adapter != null) {
			adapter.setSelectedPos(pos);
		}
		if (mListViewMenu != null) {
			mListViewMenu.invalidateViews();
		}
	}

	/**
	 * Opens the video list for the row's title and link, then records an analytics view named
	 * after the channel title.
	 */
	private void loadItem(int pos, boolean addTobackStack) {
		RssItem item = mItemsList.get(pos);

		Lg.e("SideMenuFragment", "called - " + item.getTitle() + " - " + item.getLink());

		((HomeScreen)getActivity()).loadFragment(HomeScreen.FRAGMENT_TYPE.VIDEO_LIST_FRAGMENT, addTobackStack, mItemsList.get(pos).getTitle(),mItemsList.get(pos).getLink());        
		trackEventAnalytics(pos, mItemsList.get(pos).getTitle());

	}

	private void trackEventAnalytics(int pos, String rssTitle) {
		if(getActivity() instanceof HomeScreen){
			((HomeScreen)getActivity()).getGATracker().sendView(GAConstants.VIEW_RSS_CHANNELS + rssTitle);
		}

	}

	/**
	 * Starts the installed app through its launch intent. If it is not installed or starting
	 * fails, it opens its store page; if no handler exists for the store link, nothing happens.
	 */
	private void launchSBApp() {
		if(getActivity() instanceof HomeScreen){
			((HomeScreen)getActivity()).getGATracker().sendView(GAConstants.WELTENO_APP_LAUNCHED);
		}

		Intent tvAppIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.prodege.swagbucksmobile");

		if (tvAppIntent != null) {         
			try {
				startActivity(tvAppIntent);

			}
			catch (Exception e) {
				Lg.e("SideMenu", "Launching SB App failed! Opening PlayStore to download" + e.toString());
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.prodege.swagbucksmobile")));

				} catch (ActivityNotFoundException anfe) {
				}
			}
		}
		else {
			Lg.e("SideMenu", "SB App not installed! Opening PlayStore to download");
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.prodege.swagbucksmobile")));

			} catch (ActivityNotFoundException anfe) {
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();


	}
	
	/**
	 * Runs on HomeScreen's handler. It rebuilds the rows (static section, channels, then "MORE"
	 * section), installs a new adapter, tells HomeScreen whether channels were present, and sets
	 * the listeners. It works from whatever sRssItemsList holds at that moment, so a failed fetch
	 * still yields a menu without channel rows.
	 */
	private class MenuDisplayer implements Runnable {

		@Override
		public void run() {
			if(getActivity()!=null && isAdded()){
				mItemsList = getMenuItems();
			}

			
			if (mItemsList != null) {
				if(sRssItemsList!=null){
					mItemsList.addAll(sRssItemsList);
				}
			}
			else {
				mItemsList = getMenuItems();
				if(mItemsList !=null && sRssItemsList!=null){
					mItemsList.addAll(sRssItemsList);
				}
			}
			
			addSBAppMenu();
			setBaseChannel();
			if (mItemsList != null) {

				adapter = new SideMenuAdapter(SideMenuFragment.this.getActivity(), mItemsList);
				mListViewMenu.setAdapter(adapter);
				
			}
			
			if (sRssItemsList != null){
				((HomeScreen)getActivity()).onMenuPreparedComplete(true);
			}
			else{
				((HomeScreen)getActivity()).onMenuPreparedComplete(false);
			}

			// Taken after the "MORE" section is added. Example: 5 static rows + 10 channels + 3 =
			// 18, so channels are 5..14, "MORE" is 15, About 16 and the launcher 17.
			menuSize = mItemsList.size();
			mListViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

					if (!isWorking) {  // to prevent multiple touches
						isWorking = true;

						// The launcher row is not highlighted, since tapping it leaves the app.
						if (pos != menuSize - 1) {
							setSelectedMenu(pos);
						}

						switch (pos) {
						case MENU_USERPROFILE:
							((HomeScreen) getActivity()).loadFragment(HomeScreen.FRAGMENT_TYPE.USER_PROFILE_FRAGMENT, true, "");
							break;

						case MENU_REWARDS:
							((HomeScreen) getActivity()).loadFragment(HomeScreen.FRAGMENT_TYPE.REWARDS_FRAGMENT,true, "http://rss.example/mobile/startrssios2x2014.xml");
							break;

						case MENU_FAVOURITES:
							((HomeScreen) getActivity()).loadFragment(HomeScreen.FRAGMENT_TYPE.FAVORITE_VIDEOS_FRAGMENT, true,"Favourites");
							break;


						default:
							// Any position not handled by the cases above is sorted here. With 18
							// rows, 16 opens About, 17 launches the app, and 5..14 open channels.
							// Headers 0, 4 and 15 match no branch, though the tap still sets
							// isWorking.
							if (pos == menuSize - 2) { //About Fragment
								((HomeScreen) getActivity()).loadAboutFragments(true, HomeScreen.FRAGMENT_TYPE.ABOUT_FRAGMENT, -1);
							}
							else if (pos == menuSize - 1) { //Launching SB Mobile App
								((HomeScreen) getActivity()).getSlidingMenu().showContent();
								// The menu is closed first, and the app is launched 500 ms later.
								mHandler.postDelayed(new Runnable() {
									public void run() {
										launchSBApp();
									}

								}, 500);
							}
							else if (pos > 4 && pos < menuSize - 3) { // RSS channel items
								// The first channel stays off the back stack, matching
								// loadFeaturedVideos.
								if (pos == 5) {  // first channel is not added to the back stack
									loadItem(pos, false);
								}
								else {
									loadItem(pos, true);
								}
							}
							break;
						}
					}
				}
			});

			((HomeScreen)getActivity()).getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

				@Override
				public void onOpened() {

					// Refresh the FavItem Count Asynchronously
					CallbackThread favthread = new CallbackThread(){

						@Override
						public void runThis() {
							
							SideMenuItem item = (SideMenuItem) adapter.getItem(MENU_FAVOURITES);
							if(mDBHelper == null){
								mDBHelper = new DBHelper(getActivity());
							}
							
							item.setFavitemCount(mDBHelper.getFavoriteItemCount());

							SideMenuItemAlt useritem = (SideMenuItemAlt) adapter.getItem(MENU_USERPROFILE);
							useritem.setSbcount(Utility.getUser(getActivity()).getWelteno());

						}

						@Override
						public void onTaskFailed() {
							Lg.e(TAG, "Fav Item Count not updated. error");

						}

						@Override
						public void onTaskComplete() {
							Lg.i(TAG, "Fav Item Count updated on side menu");
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									adapter.notifyDataSetChanged();

								}

							});
						}

					};
					favthread.start();
				}
			});

			((HomeScreen)getActivity()).getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {

				@Override
				public void onClosed() {
					// Closing the menu re-enables taps and scrolls the list back to the top.
					isWorking = false;

					if (mListViewMenu != null) {
						mListViewMenu.setSelectionAfterHeaderView(); // scroll to the top
					}

				}
			});
		}

	}
}
