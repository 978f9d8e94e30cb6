/*
 * Entry screen that decides where the app starts. It first asks the server for the user's status.
 * On a response, or on an error that is not about login or connectivity, it replaces the local
 * database with a copied one on a CallbackThread. It then has SideMenuFragment's shared instance
 * load the channel feed. When the feed reports back, it opens HomeScreen if the status check found
 * the user valid, or the welcome pager otherwise, and finishes. Login, authorization and
 * connectivity errors end in dialogs instead.
 */
package com.garrenex.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.garrenex.client.callbacks.NetworkErrorCallback;
import com.garrenex.client.callbacks.UserStatusCheckCallback;
import com.garrenex.client.db.DBHelper;
import com.garrenex.client.rest.RestClient;
import com.garrenex.client.rest.RestWebInteractor;
import com.garrenex.client.utils.CallbackThread;
import com.garrenex.client.utils.DialogUtils;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity implements SideMenuFragment.onMenuPrepareListener, UserStatusCheckCallback, NetworkErrorCallback {

	private static final String TAG = "Splash";
	private DBHelper mDBHelper;
	/**
	 * Set by the status callbacks and read in onMenuPrepared to pick the next screen.
	 */
	private boolean userStatusValid = false;
	/**
	 * Written by the worker thread in runThis and read in both completion callbacks.
	 */
	private boolean mDBCopied = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.activity_splash);
		// The whole startup sequence continues from onUserStatusResponse or onUserStatusError.
		RestWebInteractor.checkUserStatus(this,this,true);
	}

	/**
	 * Deletes the existing database when the DB_EXIST preference is set, then copies in a fresh
	 * one. Both completion callbacks act the same way: load the menu if the copy succeeded,
	 * otherwise show a database error and quit.
	 */
	private void continueLocalWork() {
		CallbackThread mInitThread = new CallbackThread() {

			@Override
			public void runThis() {
				Lg.e(TAG, "DB Task Requested");
				mDBHelper = new DBHelper(Splash.this);
				boolean dbexist = Utility.getSharedPrefBooleanData(Splash.this, "DB_EXIST");
				if(dbexist){
					mDBHelper.deleteDatabase(); 
					Lg.e(TAG, "DB Deleted");
				}
				if (!Utility.copyDataBase(Splash.this)) {
					mDBCopied = false;

				}
				else {
					mDBCopied = true;
					Utility.setDatabaseStatus(Splash.this);
				} 

			}

			@Override
			public void onTaskFailed() {
				Lg.e(TAG, "DB Task failed");
				if (mDBCopied) {

					prepareMenu();
				}
				else {
					showMessage(DialogUtils.MESSAGE.DB_ERROR, true);
				}

			}

			@Override
			public void onTaskComplete() {
				Lg.i(TAG, "DB Task Done");
				if (mDBCopied) {
					prepareMenu();
				}
				else {
					showMessage(DialogUtils.MESSAGE.DB_ERROR, true);
				}

			}

		};
		mInitThread.start();
	}

	/**
	 * Posts to the UI thread because the worker thread's callbacks call it.
	 */
	private void showMessage(final DialogUtils.MESSAGE msgType, final boolean quitApp) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (quitApp) {
					DialogUtils.showMessageAndQuit(Splash.this, msgType);
				}
				else {
					DialogUtils.showMessage(Splash.this, msgType);
				}
			}

		});

	}

	/**
	 * populateViews is false, so only the shared feed list is filled. A fetch that cannot even
	 * start is treated as a failed menu load.
	 */
	private void prepareMenu() {

		Lg.i(TAG, "Prepare Menu Called");
		SideMenuFragment instance = SideMenuFragment.getInstance();
		try {
			instance.fetchCategories(this,false);

		}
		catch (Exception e) {
			e.printStackTrace();
			Lg.i(TAG, "Menu Prepare failed");
			onMenuPrepared(false);
		}

	}

	@Override
	public void onMenuPreparedComplete(boolean isSuccess) {
	}

	@Override
	public void onMenuPrepared(final boolean success) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (success) {
					Lg.i(TAG, "Menu Prepare Complete");
				}
				else {
					Lg.i(TAG, "Menu Prepare failed");
				}
				if (userStatusValid) {
					Intent i = new Intent(Splash.this, HomeScreen.class);
					startActivity(i);
				} else {
					startActivity(new Intent(Splash.this, WelcomeScreenPagerActivity.class));
				}
				finish();

			}

		});

	}

	@Override
	public void updateUserData(String user_response) {
	}
	@Override
	public void onCookieSyncComplete(boolean isSuccess) {}
	@Override
	public void onUserStatusResponse(boolean isUserValid, String response) {
		userStatusValid = isUserValid;
		continueLocalWork();
	}

	@Override
	public void onRequestRedirectToLogin() {
		Utility.redirectToLoginPage(this);
		finish();
	}

	@Override
	public void onUserStatusError(String errmsg) {
		userStatusValid = false;
		try {
			JSONObject jsonObj = new JSONObject(errmsg);

			// Defaults to true, so a missing "logged_in" key is not read as logged out.
			if ( ! jsonObj.optBoolean("logged_in", true)){
				DialogUtils.showDialogAndRedirect(Splash.this, getString(R.string.err_user_status_not_logged_sbtv));
			}
			else if (jsonObj.optInt("status") == 400){
				// Matching is case-insensitive. Example: {"status":400,"message":"Not Authorized"}
				// shows the not-authorized dialog.
				if(jsonObj.optString("message").toLowerCase().contains("not logged") && !isFinishing()){
					DialogUtils.showDialogAndRedirect(Splash.this, getString(R.string.err_user_status_not_logged_sbtv));
				}
				else if( jsonObj.optString("message").toLowerCase().contains("not authorized") && !isFinishing()){
					DialogUtils.showDialogAndRedirect(Splash.this, getString(R.string.err_user_status_not_authorized_sbtv));
				}
				else{
					DialogUtils.showDialogAndRedirect(Splash.this, getString(R.string.err_user_status_not_logged_sbtv));
				}
			} 
			else if( errmsg.contains("host")  || errmsg.contains("socket")){
				showMessage(DialogUtils.MESSAGE.SERVER_UNREACHABLE, true);
			}
			else {
				// Any other error goes on as an invalid user, which leads to the welcome pager.
				continueLocalWork();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// a plain message: the HTTP client's "can't resolve host" or "socket time out"
			if (errmsg.contains("host") || errmsg.contains("socket"))
				showMessage(DialogUtils.MESSAGE.SERVER_UNREACHABLE, true);
			else
				continueLocalWork();
		}

	}

	@Override
	public void onLogOut(boolean isSuccess) {
	}

	@Override
	public void onBackPressed() {
		// Cancels this activity's pending REST requests before leaving, including the status
		// check.
		RestClient.StopPendingRequests(this);
		super.onBackPressed();
	}

	@Override
	public void onNetworkLost(final boolean hostUnrechable) {
		if (!isFinishing()) {
			// The reference is read straight away, so context is this activity.
			Context context = new WeakReference<Context>(this).get();
			DialogUtils.showMessageAndQuit(context, hostUnrechable ? DialogUtils.MESSAGE.SERVER_UNREACHABLE : DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);
		}
	}
}
