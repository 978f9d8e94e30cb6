/*
 * Shows the signed-in user's name, SB balance and progress toward the next reward inside
 * HomeScreen, and lets the user log out. onCreateView wires the views, tells HomeScreen a load has
 * started and, when online, asks for the user status. The status callbacks then end the load and
 * either fill the views from the cached user or show a dialog. Logging out runs a background
 * thread that clears the cache, cookies, stored user and favourites, then restarts at the welcome
 * screen.
 */
package com.garrenex.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.garrenex.client.callbacks.UserStatusCheckCallback;
import com.garrenex.client.dao.User;
import com.garrenex.client.db.DBHelper;
import com.garrenex.client.rest.RestWebInteractor;
import com.garrenex.client.utils.AppCache;
import com.garrenex.client.utils.CallbackThread;
import com.garrenex.client.utils.DialogUtils;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileFragment extends Fragment implements UserStatusCheckCallback {

	private static final String TAG = "UserProfileFragment";

	private TextView mTxtName;
	private TextView mTxtSBCount;
	private TextView mTxtVideoWatchedMessage;
	private Button mBtnLogout;
	private ProgressBar mProgressBar;
	private ProgressBar mSBMeterProgress;
	private DBHelper mDBHelper;
	/**
	 * Assigned only in newInstance. A fragment built any other way, such as by the system through
	 * the empty constructor, leaves this unchanged, so getInstance can return null or an earlier
	 * fragment.
	 */
	private static UserProfileFragment instance = null;
	
	public UserProfileFragment() {
		
	}
	
	/**
	 * Use this method to create new instance of the fragment.
	 */
	public static UserProfileFragment newInstance() {
		instance = new UserProfileFragment();
		return instance;
	}
	
	public static UserProfileFragment getInstance() {
		return instance;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent, so layout params from the container are not
		// applied to its root.
		View v = inflater.inflate(R.layout.fragment_user_profile_lyt, null);
		((HomeScreen)getActivity()).updateActionBar(AppCache.getUser(getActivity()).getUsername(), false);
		mTxtName = (TextView) v.findViewById(R.id.fragment_user_profile_username_text);
		mTxtSBCount =(TextView) v.findViewById(R.id.fragment_user_profile_welteno_text);
		mTxtVideoWatchedMessage = (TextView) v.findViewById(R.id.fragment_user_profile_sb_count_message);
		mTxtVideoWatchedMessage.setText("");
		mSBMeterProgress =(ProgressBar) v.findViewById(R.id.fragment_user_profile_sb_meter_progressbar);
		mSBMeterProgress.setVisibility(View.GONE);
		mBtnLogout = (Button) v.findViewById(R.id.fragment_user_profile_logout_btn);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		mSBMeterProgress= (ProgressBar) v.findViewById(R.id.fragment_user_profile_sb_meter_progressbar);
		mSBMeterProgress.setVisibility(View.GONE);
		mTxtVideoWatchedMessage.setText("");
		
		
		mBtnLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Shown while logging out, hidden again in onLogOut
				mProgressBar.setVisibility(View.VISIBLE);
				RestWebInteractor.logOut(getActivity(), UserProfileFragment.this);
			}
		});
		
		
		((HomeScreen) getActivity()).onFragmentLoadStart(getFragmentId());
		// Offline, the load is ended at once and HomeScreen is told the network is lost. The views
		// then keep their layout defaults, because loadData runs only from a valid status
		// response.
		if (Utility.isNetworkAvailable(getActivity())) {
			
			RestWebInteractor.checkUserStatus(getActivity(), this, false);
				
		} else {
			Lg.i(TAG, "No Internet Connection. Setting data from cache");
			((HomeScreen) getActivity()).onFragmentLoadComplete(getFragmentId());
			((HomeScreen) getActivity()).onNetworkLost(false);
		}
		
		
		// Created after the status request is sent. onLogOut checks it for null before clearing
		// favourites.
		mDBHelper = new DBHelper(getActivity());
		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Nulls the support library's private mChildFragmentManager field by reflection once
		// detached. A missing or inaccessible field is rethrown unchecked, ending onDetach with an
		// exception.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Fills the views from the user held in AppCache, not from the status response text. The
	 * stored total video count comes from shared preferences.
	 */
	private void loadData() {
		
		User user = AppCache.getUser(getActivity());
		
		boolean dataAvailable = false;
		String username = null;
		String first_name = null;
		String last_name = null;
		int welteno = 0;
		int current_video_count = 0;
		int total_video_count  = 0;
		int to_win = 0 ;
		int reward_amount ;
		String profile_image;
		int away_count = 0;
		if (user != null) {
			dataAvailable = true;
			username = user.getUsername();
			first_name = user.getFirst_name();
			last_name = user.getLast_name();
			welteno = user.getWelteno();
			current_video_count = user.getCurrent_count();
			total_video_count = Utility.getSharedPrefIntData(getActivity(), getString(R.string.PREF_KEY_TOTAL_VIDEO_COUNT));
			to_win = user.getTo_win();
			reward_amount = Utility.getRewardAmount(getActivity());
			// Counts the videos still needed for the next reward: with to_win 10 and current count
			// 7, away_count is 3.
			away_count = to_win - current_video_count;
			profile_image = user.getProfile_image();	
			Lg.i(TAG, "Username - " + username + " First Name - " + first_name
					+ " Last Name" + last_name + " SB - " + welteno
					+ " Video Count - " + current_video_count
					+ " Total Video Count - " + total_video_count
					+ " to win - " + to_win + " Reward Amount - "
					+ reward_amount + " Away From Winning - " + away_count);
			Lg.i(TAG, profile_image);
		}
		if (dataAvailable) {
			// The full name is shown only when both the first and last names are non-empty;
			// otherwise the username is shown.
			if (!first_name.equals("")) {
				if (!last_name.equals("")) {
					mTxtName.setText(first_name + " " + last_name);
					
				} else {
					mTxtName.setText(username);
				}
			} else {
				mTxtName.setText(username);
			}
			// The message and meter appear only while the user is short of the target. For
			// example, 7 of 10 watched gives a progress of 7/10*100 = 70. Any exception here goes
			// to Crashlytics, and the SB count below is still set.
			if (away_count > 0) {
				try {
					if (current_video_count < to_win) {
						String message = "You're " + away_count
								+ " videos away from earning more SB.";
						mTxtVideoWatchedMessage.setText(message);
					}
					float progress = 0;
					if (to_win != 0 && current_video_count != 0) {
						progress = ((float) current_video_count / (float) to_win) * 100;
		
					}
					mSBMeterProgress.setVisibility(View.VISIBLE);
					mSBMeterProgress.setProgress(Math.round(progress));
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}
			
			mTxtSBCount.setText(welteno + " SB");
			// Raises the stored total to the current count when it lags, so after this call the
			// preference is at least current_video_count.
			if (total_video_count < current_video_count) {
				total_video_count = current_video_count;
				Utility.setSharedPrefIntData(getActivity(), getString(R.string.PREF_KEY_TOTAL_VIDEO_COUNT), total_video_count);
			}
		}
	}
	
	@Override
	public void updateUserData(String response) {
		
	}

	/**
	 * The layout id doubles as the key HomeScreen uses to track this fragment's load start and
	 * completion.
	 */
	public static int getFragmentId() {
		return R.layout.fragment_user_profile_lyt;
	}

	@Override
	public void onUserStatusResponse(boolean valid, String response) {
		// The response is dropped once the fragment is no longer attached to an activity.
		if (getActivity() != null && isAdded()) {
			((HomeScreen) getActivity()).onFragmentLoadComplete(getFragmentId());
			try {
				JSONObject jsonObj = new JSONObject(response);
				
				// A missing logged_in key counts as logged in here. This differs from
				// onUserStatusError, where optBoolean defaults to false.
				boolean userLoggedIn = jsonObj.optBoolean("logged_in", true);
				
				if (!userLoggedIn) {
					DialogUtils.showDialogAndRedirect(getActivity(), getString(R.string.err_user_status_not_logged_sbtv));
				}
				else {
				
				
					if (valid) {
						Lg.i(TAG, "User Status Response Received and Valid - settings to views");
						loadData();
					
					} else {
						Utility.handleUserStatusError(getActivity(), response);
						
					} 
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUserStatusError(String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			if (getActivity() != null && isAdded()) {
				((HomeScreen) getActivity()).onFragmentLoadComplete(getFragmentId());
				// With no logged_in key this is false, so such an error body shows the
				// not-logged-in dialog and then one of the message dialogs below as well.
				boolean userLoggedIn = jsonObj.optBoolean("logged_in");
				if (!userLoggedIn) {
					DialogUtils.showDialogAndRedirect(getActivity(),getString(R.string.err_user_status_not_logged_sbtv));
				}
				// Text mentioning host or socket is treated as a connectivity problem. The current
				// network state then decides between the server-unreachable and no-connection
				// messages.
				if (response.toLowerCase().contains("host") || response.toLowerCase().contains("socket")) {
					
					if (Utility.isNetworkAvailable(getActivity())) {
						DialogUtils.showMessage(getActivity(), DialogUtils.MESSAGE.SERVER_UNREACHABLE);
					} else {
						DialogUtils.showMessage(getActivity(), DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);
					}
				} else {
					DialogUtils.showMessage(getActivity(), DialogUtils.MESSAGE.ERROR);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A plain message, such as the HTTP client's unresolved host or socket time-out, also
			// ends the load and is told as HomeScreen tells it.
			if (getActivity() != null && isAdded()) {
				((HomeScreen) getActivity()).onFragmentLoadComplete(getFragmentId());
				((HomeScreen) getActivity()).onUserStatusError(response);
			}
		}
		
	}

	@Override
	public void onLogOut(boolean success) {
		// The result is acted on only while the host activity is alive, not finishing, and the
		// fragment is still attached.
		if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
			mProgressBar.setVisibility(View.GONE);
			if (success) {
				// Clearing runs on CallbackThread's own thread. resetApp touches the activity, so
				// both outcomes post it to the UI thread. Failure and success end the same way, so
				// the user reaches the welcome screen even if clearing fails partway.
				CallbackThread clearThread = new CallbackThread() {
					
					@Override
					public void runThis() {
						AppCache.clearCache();
						CookieSyncManager.createInstance(getActivity()); 
						CookieManager cookieManager = CookieManager.getInstance();
						cookieManager.removeAllCookie();
						Utility.clearUser(getActivity());
						
						if (mDBHelper != null) {
							mDBHelper.clearFavItems();
						}
						
					}

					@Override
					public void onTaskFailed() {
						Lg.e(TAG, "Logout Clear thread failed");
						if (isAdded() && getActivity() != null) {
							 getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										resetApp();
									}
								});
								
						}
					}

					@Override
					public void onTaskComplete() {
						Lg.i(TAG, "Logout Clear thread complete");
						if (isAdded() && getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									resetApp();
								}
							});
							
						}
					}
				};
				clearThread.start();
				
			} else  {
				DialogUtils.showMessage(getActivity(), DialogUtils.MESSAGE.ERROR);
				
				
			}
		}
	}
	
	private void resetApp() {
		// Finishes the host and starts the welcome pager as a new task with CLEAR_TOP, passing
		// redirect_login as true for that screen to read.
		getActivity().finish();
		Intent in_logout = new Intent(getActivity(),
				WelcomeScreenPagerActivity.class);
		in_logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		in_logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in_logout.putExtra("redirect_login", true);
		startActivity(in_logout);
	}

	@Override
	public void onCookieSyncComplete(boolean success) {
		
	}
	
	@Override
	public void onRequestRedirectToLogin() {
		// Sends the user to the login page and finishes the host, unless it is already gone or
		// finishing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			Lg.e(TAG, "Redirecting to login.");
			Utility.redirectToLoginPage(getActivity());
			getActivity().finish();
		}
		
	}
}
