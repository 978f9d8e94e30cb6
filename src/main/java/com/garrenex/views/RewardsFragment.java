/*
 * Loads a list of rewards from the server inside HomeScreen and opens a tapped reward's page in
 * HomeScreen's web-view fragment. onCreateView reports a load start to HomeScreen, then either
 * sends the request or at once reports completion and shows a no-connection message. The request
 * callbacks store the parsed list in mListRewards and post a RewardsDisplayer to HomeScreen's
 * handler, which binds the adapter or shows an error and then reports completion. The host
 * activity must be a HomeScreen, since onCreateView casts getActivity without checking.
 */
package com.garrenex.views;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garrenex.client.adapters.RewardsListAdapter;
import com.garrenex.client.callbacks.UserStatusCheckCallback;
import com.garrenex.client.dao.RewardRssItem;
import com.garrenex.client.rest.RestClient;
import com.garrenex.client.rest.RestParser;
import com.garrenex.client.rest.RestRequest;
import com.garrenex.client.utils.DialogUtils;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;

import java.lang.reflect.Field;
import java.util.List;

/**
 * This Fragment shows the Rewards to the user and take user to the web view 
 * for redeeming them.
 */
public class RewardsFragment extends Fragment implements UserStatusCheckCallback {

	private static final String TAG = "RewardsFragment";
	private ListView mListviewRewards;
	private Handler mHandler;
	private RewardsListAdapter mAdapter;
	private List<RewardRssItem> mListRewards;
	private RewardRssItem mSelectedItem;

	/**
	 * Holds the most recently created fragment; each newInstance call replaces it.
	 */
	private static RewardsFragment instance = null;

	public static RewardsFragment newInstance(String dataUrl) {
		instance = new RewardsFragment();
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_rewards_lyt, null);
		mListviewRewards = (ListView) v.findViewById(R.id.rewards_list);
		// UI updates from the REST callbacks go through this handler as RewardsDisplayer runnables
		// rather than touching views inside the callbacks.
		mHandler = ((HomeScreen) getActivity()).getHandler();

		((HomeScreen) getActivity()).updateActionBar("Rewards", false);
		((HomeScreen) getActivity()).onFragmentLoadStart(getFragmentId());

		if (Utility.isNetworkAvailable(getActivity())) {
			fetchRewards();
		} else {
			((HomeScreen) getActivity()).onFragmentLoadComplete(getFragmentId());
			DialogUtils.showMessage(getActivity(),
					DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);
		}
		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Lg.e(TAG, "onDetach Called");
		// Resets the support library's private child fragment manager via reflection
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			// If the support library's Fragment has no field of that name, the checked exception
			// becomes an unchecked RuntimeException thrown from onDetach.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void fetchRewards() {
		RestRequest redeemOfferReq = new RestRequest(getActivity(),
				"https://app.welteno.com/?cmd=apm-9&appid=1") {

			@Override
			public void onResponse(String response) {
				// The match is case-insensitive, so any body containing "Not Logged" counts as
				// expired. This branch neither parses nor posts a RewardsDisplayer, so
				// onFragmentLoadComplete is not called from here.
				if (response.toLowerCase().contains("not logged")) {
					// User Session Expired
					DialogUtils
							.showDialogAndRedirect(
									getActivity(),
									getString(R.string.s_dialog_session_expired_message));
				} else {
					mListRewards = RestParser.getParser().parseRewardsResponse(
							response);

					// Display is posted while the fragment is still attached: a list, or an error
					// for a body that could not be read; either way the load is reported complete.
					if (getActivity() != null
							&& !getActivity().isFinishing() && isAdded()) {
						mHandler.post(new RewardsDisplayer());
					}
				}

			}

			@Override
			public void onFailureResponse(String failureResponse) {
				Lg.e("Redeem Offer Failure Response", failureResponse);
				// A null list sends RewardsDisplayer into its error branch.
				mListRewards = null;
				mHandler.post(new RewardsDisplayer());
			}

		};

		// sending the rewards request
		redeemOfferReq.setType(RestRequest.RequestType.GET);
		// The request type is set to GET before the request is handed to RestClient.
		RestClient.execute(redeemOfferReq);

	}

	/*
	 * Private class to update the UI with the fetched data
	 */
	private class RewardsDisplayer implements Runnable {

		@Override
		public void run() {
			if (mListRewards != null) {

				// A new adapter is built on every run, replacing any earlier one along with its
				// item-click listener.
				mAdapter = new RewardsListAdapter(getActivity(), mListRewards);
				mListviewRewards.setAdapter(mAdapter);
				mListviewRewards
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int pos, long id) {
								mListviewRewards.clearChoices();
								mListviewRewards.clearFocus();
								// pos indexes mListRewards directly, which holds because the
								// adapter was built from that same list.
								mSelectedItem = mListRewards.get(pos);
								String Url = mSelectedItem.getReward_url();
								// The item's reward URL is appended to a fixed site origin, so a
								// path such as "/r/5" becomes that origin followed by "/r/5".
								Url = "https://welteno.com"
										+ Url;
								Lg.e(TAG, "Reward URL - " + Url);
								if (getActivity() != null
										&& getActivity() instanceof HomeScreen) {
									((HomeScreen) getActivity()).loadFragment(
											HomeScreen.FRAGMENT_TYPE.WEBVIEW_FRAGMENT,
											true, Url);
								}

							}
						});
			} else {
				if (getActivity() != null) {
					DialogUtils.showMessage(getActivity(), DialogUtils.MESSAGE.ERROR);
				}
			}
			// Completion is reported after both the list branch and the error branch, so
			// HomeScreen's loading state ends either way.
			if (getActivity() != null
					&& getActivity() instanceof HomeScreen) {
				((HomeScreen) getActivity())
						.onFragmentLoadComplete(getFragmentId());
			}
		}

	}

	/**
	 * The layout resource id doubles as the key passed to HomeScreen's onFragmentLoadStart and
	 * onFragmentLoadComplete.
	 */
	public static int getFragmentId() {
		return R.layout.fragment_rewards_lyt;
	}

	@Override
	public void onUserStatusResponse(boolean isLoggedIn, String errorMessage) {
		// Not needed
	}

	@Override
	public void onUserStatusError(String errorMessage) {
		// Not needed
	}

	@Override
	public void onLogOut(boolean status) {
		// Not needed
	}

	@Override
	public void updateUserData(String userData) {
		// Not needed
	}

	@Override
	public void onCookieSyncComplete(boolean status) {
		// Success is logged here; nothing else in this method acts on mSelectedItem.
		if (status) {
			Lg.i(TAG, "Cookie Synced to browser! Go Ahead!");
			if (mSelectedItem != null) {
			}
		}

	}

	@Override
	public void onRequestRedirectToLogin() {
		// Not needed
	}
}
