/*
 * Hosts the app's main screen: it swaps fragments into a single content frame in response to
 * side-menu, load and back-navigation callbacks, and it builds an action-bar search box whose
 * autocomplete picks an item in the current video list. A static flag, isFeaturedVideoVisible, is
 * shared between updateActionBar, loadFragment, loadAboutFragments and onBackPressed. It decides
 * whether a load replaces the content and whether Back pops the stack or offers to quit. onCreate
 * must run first, because it sets the fragment manager, the adapter and the static instance that
 * later calls read. Each onResume refreshes the base channel, may warn about a slow network, and
 * checks the user's status, with results arriving through the callback methods near the end.
 */
package com.garrenex.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrenex.client.adapters.AutoCompleteAdapter;
import com.garrenex.client.callbacks.NetworkErrorCallback;
import com.garrenex.client.callbacks.UserStatusCheckCallback;
import com.garrenex.client.dao.VideoRssItem;
import com.garrenex.client.rest.RestWebInteractor;
import com.garrenex.client.utils.AppCache;
import com.garrenex.client.utils.AppUtils;
import com.garrenex.client.utils.Connectivity;
import com.garrenex.client.utils.DialogUtils;
import com.garrenex.client.utils.FragmentDataLoadCompleteListener;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;
import com.garrenex.views.about.AboutDetailFragment;
import com.garrenex.views.about.AboutFragment;
import com.garrenex.views.google.analytics.GAConstants;
import com.tremorvideo.sdk.android.videoad.TremorVideo;

import java.util.ArrayList;
import java.util.List;

public class HomeScreen extends BaseActivity implements FragmentDataLoadCompleteListener,
		SideMenuFragment.onMenuPrepareListener, DialogUtils.onQuitAppRequestListener, NetworkErrorCallback,
		DialogUtils.dialogListener, UserStatusCheckCallback {

	/* TAGs */
	private static final String TAG = "HomeScreen";

	/* Fragment types */
	public static enum FRAGMENT_TYPE {
		/**
		 * The two ABOUT types go through loadAboutFragments; the list, profile, favorites, rewards
		 * and web view types go through loadFragment.
		 */
		VIDEO_LIST_FRAGMENT, VIDEO_FRAGMENT, USER_PROFILE_FRAGMENT,
		FAVORITE_VIDEOS_FRAGMENT, REWARDS_FRAGMENT, WEBVIEW_FRAGMENT,
		ABOUT_FRAGMENT, ABOUT_DETAIL_FRAGMENT;
	}

	/* IDs */
	private static final int MAIN_CONTENT_LYT = R.id.home_screen_main_content_frame_lyt;

	/* Handlers */
	private static Handler sHandler = new Handler();

	/* UI ELEMENTS */
	private MenuInflater inflater;
	/**
	 * Set in onCreate and null before it, which is why onBackPressed checks it before use.
	 */
	private FragmentManager mFragManager;
	/**
	 * The fragment most recently built by a load method. The search filter reads it, and
	 * onBackPressed resets it to the VideoListFragment instance.
	 */
	private Fragment current_frag;
	private MenuItem mSearchbar;
	private DisplayImageOptions mOptions;
	private LinearLayout mLytProgress;
    /**
     * Set by updateActionBar; onCreateOptionsMenu inflates the search menu only while this is
     * true.
     */
    private boolean isVideoChannel = false ;

	/* Instance */
	private static HomeScreen instance = null;

	/* Adapter */
	private AutoCompleteAdapter mAutoAdapter;

	/* Constants */
	public static final int VIEW_VIDEO_INTENT = 122;
	/**
	 * Starts empty and is refreshed from AppCache on every onResume. Titles and channel parameters
	 * are compared against it to decide whether the featured screen is showing.
	 */
	private static String sBaseChannel = "";

	/* Variables */
	public static boolean isFeaturedVideoVisible = false;

	/**
	 * Written both by the load methods and by onFragmentLoadComplete. loadFragment and
	 * onBackPressed compare it with fragment ids to choose how the back stack is handled.
	 */
	private int current_fragment_id = 0;
	private AutoCompleteTextView mEtSearchbar;
	/**
	 * Passed to the adapter. updateAutoCompleteList swaps in a new list and adapter, while
	 * clearAutoCompleteSearch empties the current list in place.
	 */
	private List<VideoRssItem> mAutoCompleteList = new ArrayList<VideoRssItem>();

	public HomeScreen() {
		super(R.string.app_name);
	}

	/* LIFECYCLE METHODS */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lg.i(TAG, "Activity - onCreate");
		setContentView(R.layout.activity_home);
		initLoader();
		// Assigned on each onCreate, so getInstance returns the most recently created screen. It
		// returns null before the first one.
		instance = this;
		mLytProgress = (LinearLayout) findViewById(R.id.home_progress_bar_lyt);
		mFragManager = getSupportFragmentManager();
		inflater = new MenuInflater(getApplicationContext());
		mAutoAdapter = new AutoCompleteAdapter(this, mAutoCompleteList);
		Utility.checkEnabledComponents(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with TremorVideo.destroy in onDestroy.
		TremorVideo.start();
	}

	public static HomeScreen getInstance() {
		return instance;
	}

	/**
	 * Sets no placeholder image for loading, empty URIs or failures; images are cached in memory
	 * and on disk, and EXIF orientation is honoured.
	 */
	private void initLoader() {
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(null).showImageForEmptyUri(null)
				.showImageOnFail(null).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();
	}

	/**
	 * mImageLoader belongs to the base class; the first call fetches the library's shared
	 * instance.
	 */
	public ImageLoader getImageLoader() {
		if (mImageLoader == null)
			mImageLoader = ImageLoader.getInstance();
		return mImageLoader;
	}

	public DisplayImageOptions getLoaderOptions() {
		if (mOptions == null)
			initLoader();
		return mOptions;
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment != null) {
			Lg.e(TAG,
					"on Attach called for - " + fragment.getClass().getName());
		}
		// Each time the side menu attaches, it is told to rebuild its displayable items and its
		// base channel.
		if (fragment instanceof SideMenuFragment) {
			((SideMenuFragment) fragment).setDisplayables();
			((SideMenuFragment) fragment).setBaseChannel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utility.initializeTremorVideo(this, "YOUR_TREMOR_APP_ID", Utility.getUser(this));
		// Read before anything else in onResume, so later title and channel comparisons use the
		// current base channel.
		sBaseChannel = AppCache.getBaseChannel(instance);
		try {
			// The slow-network dialog appears only when the device is connected, not on a fast
			// link, and AppUtils reports enough delay. The time it was shown is then stored under
			// PREF_KEY_LAST_TIME_MSG_SHOWN. Any exception is logged and swallowed, so the user
			// status check below still runs.
			if (Connectivity.isConnected(this)
					&& !Connectivity.isConnectedFast(this)
					&& AppUtils.isDelaySufficient(this)) {
				DialogUtils.showOkCancelDialog(this,
						getString(R.string.s_dialog_slow_network_message));
				Utility.setSharedPrefLongData(this,
						getString(R.string.PREF_KEY_LAST_TIME_MSG_SHOWN),
						System.currentTimeMillis());
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		// This activity is both the context and the callback; results come back through
		// onUserStatusResponse or onUserStatusError.
		RestWebInteractor.checkUserStatus(this, this, true);
		VideoUserMessageActivity.AUTO_COUNTER_LIMIT = 0;
	}

	@SuppressLint("NewApi")
	public void updateActionBar(String title,boolean isVideoChannel) {
        this.isVideoChannel = isVideoChannel ;
        getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.logo_nav));
        // Makes the menu rebuild through onCreateOptionsMenu, which is how the new isVideoChannel
        // value takes effect.
        invalidateOptionsMenu();
		// title must not be null. With sBaseChannel "News", the title "News" marks the featured
		// screen visible, while "Sports" clears the flag.
		if (title.equals(sBaseChannel)) {
			isFeaturedVideoVisible = true;
		} else {
			isFeaturedVideoVisible = false;
		}
        setTitle(title);
	}

	@SuppressLint("NewApi")
	public void updateAutoCompleteList(List<VideoRssItem> videoList) {
		// The new adapter is attached to the search box only when the invalidated menu is rebuilt.
		mAutoCompleteList = videoList;
		mAutoAdapter = new AutoCompleteAdapter(this, mAutoCompleteList);
		invalidateOptionsMenu();
	}

	@SuppressLint("NewApi")
	public void clearAutoCompleteSearch() {
		if (mAutoCompleteList != null)
			mAutoCompleteList.clear();
		invalidateOptionsMenu();
	}

	public Handler getHandler() {
		if (sHandler == null)
			sHandler = new Handler();
		return sHandler;
	}

	public void loadAboutFragments(boolean addToBackStack,
			FRAGMENT_TYPE which, int type) {
		// about screens are always placed on the back stack
		boolean alwaysAddToBackStack = true;
		// Every About screen is pushed onto the back stack and clears the featured flag, then the
		// sliding menu closes to show it.
		switch (which) {
		case ABOUT_FRAGMENT:
			current_frag = AboutFragment.newInstance(true);
			current_fragment_id = AboutFragment.getFragmentId();
			isFeaturedVideoVisible = false;
			break;
		case ABOUT_DETAIL_FRAGMENT:
			current_frag = AboutDetailFragment.newInstance(true, type);
			current_fragment_id = AboutDetailFragment.getFragmentId();
			isFeaturedVideoVisible = false;
			break;
		default:
			break;
		}
		if (alwaysAddToBackStack) {
			mFragManager.beginTransaction().addToBackStack(null)
					.replace(MAIN_CONTENT_LYT, current_frag).commitAllowingStateLoss();
		} else {
			mFragManager.beginTransaction().replace(MAIN_CONTENT_LYT, current_frag)
					.commitAllowingStateLoss();
		}
		getSlidingMenu().showContent();
	}

	/**
	 * Fails fast when there is no network: the error dialog appears, the menu closes, and nothing
	 * is replaced. VIDEO_LIST_FRAGMENT reads two params; favorites, rewards and web view read one.
	 * Passing fewer throws an index exception.
	 */
	public void loadFragment(FRAGMENT_TYPE fragmentType,
			boolean addToBackStack, String... params) {
		if (!Utility.isNetworkAvailable(this)) {
			onNetworkLost(false);
			getSlidingMenu().showContent();
			return;
		}
		switch (fragmentType) {
		case VIDEO_LIST_FRAGMENT:
			current_frag = VideoListFragment.newInstance(params[0],
					params[1], false);
			current_fragment_id = VideoListFragment.getFragmentId();
            // A flag that is already false stays false. A true flag stays true only when params[0]
            // equals sBaseChannel. For example, with the base "News", loading "News" keeps the
            // featured screen, so no fragment is swapped below.
            if(!isFeaturedVideoVisible){
                isFeaturedVideoVisible = false ;
            } else {
                if(params[0].equals(sBaseChannel)){
                    isFeaturedVideoVisible = true ;
                } else {
                    isFeaturedVideoVisible = false ;
                }
            }

			break;
		case USER_PROFILE_FRAGMENT:
			Lg.i(TAG, "User Profile Fragment Exists");
            current_frag = UserProfileFragment.newInstance();
            current_fragment_id = UserProfileFragment.getFragmentId();
            isFeaturedVideoVisible = false;
            getGATracker().sendView(GAConstants.VIEW_USER_PROFILE);
			break;
		case FAVORITE_VIDEOS_FRAGMENT:
			current_frag = VideoListFragment.newInstance(params[0], "",
					true);
			current_fragment_id = VideoListFragment.getFragmentId();
			isFeaturedVideoVisible = false;
			getGATracker().sendView(GAConstants.VIEW_FAVORITED);
			break;
		case REWARDS_FRAGMENT:
			current_frag = RewardsFragment.newInstance(params[0]);
			current_fragment_id = RewardsFragment.getFragmentId();
			isFeaturedVideoVisible = false;
			getGATracker().sendView(GAConstants.VIEW_REWARDS);
			break;
		case WEBVIEW_FRAGMENT:
			current_frag = DealWebViewFragment.newInstance(
					R.string.app_name, "", params[0], false);
			current_fragment_id = DealWebViewFragment.getFragmentId();
			isFeaturedVideoVisible = false;
			break;
		default:
			break;
		}
		// check whether the screen to navigate to is not the featured screen ..
		// if so then only proceed with the fragment load
		// else just bring to the main screen content
		if (!isFeaturedVideoVisible) {
			// Except for the web view, a back-stack load first pops the whole stack. Menu
			// navigation therefore keeps a single entry, while a web view stacks on top. For
			// example, a count of 2 becomes 0 and then 1 after a rewards load, but goes from 1 to
			// 2 for a web view. commitAllowingStateLoss lets this run even after the state has
			// been saved.
			if (addToBackStack) {
				if (mFragManager.getBackStackEntryCount() > 0
						&& current_fragment_id != DealWebViewFragment
								.getFragmentId()) {
					mFragManager.popBackStackImmediate(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				mFragManager.beginTransaction().addToBackStack(null)
						.replace(MAIN_CONTENT_LYT, current_frag)
						.commitAllowingStateLoss();
			} else {
				mFragManager.beginTransaction().replace(MAIN_CONTENT_LYT, current_frag)
						.commitAllowingStateLoss();
			}
		} else {
			getSlidingMenu().showContent();
		}
	}

	@Override
	public void onFragmentLoadStart(int fragmentId) {
		// The progress overlay shown here is hidden again by onFragmentLoadComplete or
		// onNetworkLost.
		getSlidingMenu().showContent();
		if (mLytProgress != null)
			mLytProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFragmentLoadComplete(int fragmentId) {
		if (mLytProgress != null) {
			mLytProgress.setVisibility(View.GONE);
		}
		// The id reported by the finished fragment overrides the one set when it was created.
		current_fragment_id = fragmentId;
	}

	@Override
	public void onBackPressed() {
		if (mFragManager != null) {
			// popBackStack is asynchronous, so the count read just after it still includes the
			// popped entry. A count below 2 therefore means the last entry is leaving, and the
			// screen state returns to the video list. For example, a count of 1 still reads 1,
			// which triggers the reset, unless an About detail screen is current.
			if (!isFeaturedVideoVisible) {
				if (mFragManager.getBackStackEntryCount() > 0) {
					mFragManager.popBackStack();
					if (current_fragment_id != AboutDetailFragment
							.getFragmentId()
							&& mFragManager.getBackStackEntryCount() < 2) {
						current_frag = VideoListFragment.getInstance();
						current_fragment_id = VideoListFragment.getFragmentId();
						mFrag.setSelectedMenu(5);
					}
				} else {
					// On the featured screen, with an empty stack, or with no manager, Back offers
					// to quit; onQuitApp finishes if the user accepts.
					isFeaturedVideoVisible = false;
					DialogUtils.showQuitAppDialog(this,
							getString(R.string.s_dialog_quit_app_message));
				}
			} else {
				isFeaturedVideoVisible = false;
				DialogUtils.showQuitAppDialog(this,
						getString(R.string.s_dialog_quit_app_message));
			}
		} else {
			isFeaturedVideoVisible = false;
			DialogUtils.showQuitAppDialog(this,
					getString(R.string.s_dialog_quit_app_message));
		}
	}

	@Override
	protected void onDestroy() {
		// The static flag is reset because static fields outlive this activity object, and the
		// next HomeScreen would otherwise inherit it.
		SideMenuFragment.getInstance().clearMenuData();
		isFeaturedVideoVisible = false;
		TremorVideo.destroy();
		super.onDestroy();
	}

	/* Menu Prepare Callback */
	@Override
	public void onMenuPrepared(boolean success) {
		setMenuAccessible(success);
	}

	@Override
	public void onMenuPreparedComplete(boolean success) {
		// On success the base class picks the default screen; on failure the profile screen is
		// loaded, which reads no params.
		if (success) {
			setDefaultFragment();
		} else {
			loadFragment(FRAGMENT_TYPE.USER_PROFILE_FRAGMENT, false, "");
		}
	}

	/**
	 * Read only while the menu is built, so a change made through setSearchItemState shows at the
	 * next menu rebuild.
	 */
	public boolean mStateSearchIcon = true;

	public void setSearchItemState(boolean state) {
		mStateSearchIcon = state;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Lg.i(TAG,"onCreateOptionmenu called") ;
        boolean handled = false ;
		// Only video channels get the search action view. This branch reports the menu as handled
		// whatever the base class returns.
		if(isVideoChannel) {
            Lg.i(TAG,"is a video channel and onCreateOptionmenu called") ;
            inflater.inflate(R.menu.custom_search_menu, menu);
            // search function
            mSearchbar = menu.findItem(R.id.searchIcon);
            mSearchbar.setVisible(mStateSearchIcon);
            // custom item layout search edit text
            final View actionView = mSearchbar.getActionView();
            mEtSearchbar = (AutoCompleteTextView) actionView.findViewById(R.id.search_editText);
            mEtSearchbar.setAdapter(mAutoAdapter);
            mEtSearchbar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Utility.hideKeyboardForce(HomeScreen.this);
                    // Maps the dropdown position, taken from the filtered results, back to the
                    // item's position in the full list. It is captured before the text changes, so
                    // the delayed filter uses that position. The filter runs 500 ms later and only
                    // if the current fragment is a video list.
                    final int originalPos = mAutoAdapter.getOriginalPosition(position);
                    mEtSearchbar.setText(((VideoRssItem) parent.getItemAtPosition(position)).getTitle());
                    mEtSearchbar.dismissDropDown();
                    mEtSearchbar.clearFocus();
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (current_frag != null && current_frag instanceof VideoListFragment) {
                                Lg.i(TAG, "onCreateOptionmenu - perform filter called");
                                ((VideoListFragment) current_frag).filter(originalPos);
                            }
                        }
                    }, 500);
                }
            });
            // custom item layout search clear image
            ImageView imgClear = (ImageView) actionView.findViewById(R.id.search_clear_imageview);
            imgClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing triggers the collapse listener below, which clears the text and
                    // hides the keyboard.
                    mSearchbar.collapseActionView();
                }
            });
            // search action listener to hide keyboard
            mEtSearchbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returns false in both cases, so the editor's default handling of the action
                    // still runs after the keyboard is hidden.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        Utility.hideKeyboardForce(HomeScreen.this);
                        return false;
                    }
                    return false;
                }
            });
            // expand and collapse listeners
            mSearchbar.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    getSupportActionBar().setIcon(R.drawable.logo_nav);
                    return true;
                }
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    getSupportActionBar().setIcon(R.drawable.logo_nav);
                    mEtSearchbar.setText(null);
                    Utility.hideKeyboardForce(HomeScreen.this);
                    return true;
                }
            });
            // The base class still builds its part of the menu, but its return value is not used
            // here.
            super.onCreateOptionsMenu(menu);
			handled = true ;
		}
		else
		{
			handled = super.onCreateOptionsMenu(menu) ;
		}
		return handled ;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false ;
		switch (item.getItemId()) {
		case android.R.id.home:
			Lg.i(TAG, "Home Button Tapped");
			// mMenuReady comes from the base class. When the menu is not ready, sliding is
			// disabled, and with a network the side menu is asked to reload its items; without
			// one, a no-connection message appears.
			if (mMenuReady) {
				toggle();
			} else {
				getSlidingMenu().setSlidingEnabled(false);
                if(Utility.isNetworkAvailable(this)) {
                    SideMenuFragment sideMenuFrag = SideMenuFragment.getInstance();
                    if (sideMenuFrag != null) {
                        sideMenuFrag.setDisplayables();
                    }
                } else {
                    DialogUtils.showMessage(this, DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);
                }
			}
            handled = true ;
			break;
		case R.id.searchIcon:
			mEtSearchbar.clearFocus();
			Lg.i(TAG, "Search Menu Selected");
			// After 100 ms, a synthesised down and up touch at 0,0 acts as a tap on the search
			// box.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mEtSearchbar.dispatchTouchEvent(MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
							MotionEvent.ACTION_DOWN, 0, 0, 0));
					mEtSearchbar.dispatchTouchEvent(MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
							MotionEvent.ACTION_UP, 0, 0, 0));
				}
			}, 100);
			handled = true ;
			break;
		default:
			handled = super.onOptionsItemSelected(item) ;
		}
		return handled;
	}

	/* OnQuit App Request */
	@Override
	public void onQuitApp() {
		finish();
	}

	@Override
	public void onNetworkLost(boolean isServerUnreachable) {
		// Skipped while finishing so no dialog is shown on a closing window; the progress overlay
		// is hidden so it does not stay on screen after the failure.
		if (!isFinishing()) {
			DialogUtils
					.showMessage(
							this,
							isServerUnreachable ? DialogUtils.MESSAGE.SERVER_UNREACHABLE
									: DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);
			if (mLytProgress != null) {
				mLytProgress.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled video screen sends the user to login and closes this screen; the base class
		// still receives the result.
		if (requestCode == VIEW_VIDEO_INTENT && resultCode == RESULT_CANCELED) {
			Utility.redirectToLoginPage(instance);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDialogOK() {
	}

	@Override
	public void onDialogCancel() {
		// Cancelling an OK/Cancel dialog, such as the slow-network warning, closes the activity,
		// while OK leaves it open.
		finish();
	}

	@Override
	public void updateUserData(String jsonString) {
	}

	@Override
	public void onUserStatusResponse(boolean valid, String jsonMessage) {
		// Only an invalid status is acted on; its JSON message is handed to Utility.
		if (!valid) {
			Utility.handleUserStatusError(this, jsonMessage);
		}
	}

	@Override
	public void onUserStatusError(String errorMessage) {
		if (instance != null && !instance.isFinishing()) {
			// errorMessage must not be null. Text containing "host" or "socket", in any case, is
			// treated as a connection failure, and the network check then chooses between
			// server-unreachable and no-connection. Any other text gets the generic error.
			if (errorMessage.toLowerCase().contains("host")
					|| errorMessage.toLowerCase().contains("socket")) {
				if (Utility.isNetworkAvailable(instance)) {
					DialogUtils
							.showMessage(
									instance,
									DialogUtils.MESSAGE.SERVER_UNREACHABLE);
				} else {
					DialogUtils.showMessage(instance,
							DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);
				}
			} else {
				DialogUtils.showMessage(instance, DialogUtils.MESSAGE.ERROR);
			}
		}
	}

	@Override
	public void onRequestRedirectToLogin() {
		// Guarded so that a screen already finishing does not start the login page a second time.
		if (!isFinishing() && instance != null) {
			Lg.e(TAG, "Redirecting to login.");
			Utility.redirectToLoginPage(instance);
			finish();
		}
	}

    @Override
    public void onLogOut(boolean success) {
    }

	@Override
	public void onCookieSyncComplete(boolean success) {
	}
}
