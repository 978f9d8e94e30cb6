/*
 * Copies one stored cookie, chosen by name, into the WebView cookie store and reports the outcome
 * to a listener. syncCookie starts an AsyncTask whose onPreExecute runs on the calling thread,
 * finds the cookie in the list from Utility.getStoredCookies and clears WebView session cookies.
 * The background step only waits. onPostExecute then writes the cookie under a fixed URL, syncs,
 * and calls the listener's complete or failed callback.
 */
package com.garrenex.client.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class CookieSyncHelper {

	private onCookieSyncListener mListener;

	private String mCookieName;

	public static final String LOGIN_COOKIE = "__urqm";

	public static final String COUNT_COOOKIE = "__urqc";

	private CookieManager cookieManager;
	private Cookie sessionCookie;
	
	public interface onCookieSyncListener {
		void onCookieSyncComplete();
		void onCookieSyncFailed();
	}

	/**
	 * The listener is also cast to Context when the task runs, so it must be a Context such as an
	 * Activity, or the cast throws ClassCastException.
	 */
	public CookieSyncHelper(onCookieSyncListener listener, String cookieName) {
		mListener = listener;
		mCookieName = cookieName;
	}

	public void syncCookie() {
		new CookieSyncTask().execute();
	}

	private class CookieSyncTask extends AsyncTask<Void, String, Boolean> {

		@Override
		protected void onPreExecute() {
			
			CookieSyncManager.createInstance((Context) mListener);
			cookieManager = CookieManager.getInstance();
			cookieManager.acceptCookie();
			List<Cookie> cookiesList = Utility.getStoredCookies((Context) mListener);
			for (int i = 0; i < cookiesList.size(); i++) {
				Lg.e("#All Cookies#",
						cookiesList.get(i).getName() + "; domain=" + cookiesList.get(i).getDomain());
				if (cookiesList.get(i).getName().equals(mCookieName)) {
					// When several stored cookies share the name, the last one in the list wins.
					sessionCookie = cookiesList.get(i);
				}
			}

			if (sessionCookie != null) {
				cookieManager.removeSessionCookie();
			}

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... param) {
			// Puts about one second between clearing session cookies and setting the new one; the
			// returned value is not read by onPostExecute.
			SystemClock.sleep(1000);
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (sessionCookie != null) {
				String cookieSyncString = sessionCookie.getName() + "=" + sessionCookie.getValue() + "; domain=" + sessionCookie.getDomain();
				Log.e("Cookie in WebView", "COOKIE SYNC: " + sessionCookie.getName() + "; domain=" + sessionCookie.getDomain());
				cookieManager.setCookie("http://rewards.example", cookieSyncString);
				CookieSyncManager.getInstance().sync();
				Log.e("Cookie in WebView", "COOKIE SYNCED");
				mListener.onCookieSyncComplete();
			} else {
				Log.e("####Cookie###", "Session Cookie is null");
				mListener.onCookieSyncFailed();
			}

		}
	}
}
