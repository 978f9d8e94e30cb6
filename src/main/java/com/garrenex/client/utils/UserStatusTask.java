/*
 * Copies the stored cookie named __urqm into the WebView cookie store and reports the result
 * through onCookieSyncComplete. onPreExecute runs on the calling thread, finds the cookie among
 * Utility.getStoredCookies and clears WebView session cookies, and doInBackground only waits about
 * one second. onPostExecute then sets the cookie under its own domain, syncs, and passes true, or
 * passes false when no such cookie was found.
 */
package com.garrenex.client.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.garrenex.client.callbacks.UserStatusCheckCallback;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class UserStatusTask extends AsyncTask<Void, Void, Boolean> {

	CookieManager cookieManager;
	private List<Cookie> mCookieList = null;
	Cookie sessionCookie;
	private Context mContext;
	private UserStatusCheckCallback mCallback;
	
	/**
	 * On failure the result goes to the context cast to UserStatusCheckCallback rather than to
	 * callBack, so the context must implement that interface.
	 */
	public UserStatusTask(Context context,UserStatusCheckCallback callBack,String url) {
		mContext=context;
		mCallback=callBack;
	}

	@Override
	protected void onPreExecute() {
		CookieSyncManager.createInstance(mContext);
		cookieManager = CookieManager.getInstance();
		cookieManager.acceptCookie();
		mCookieList = Utility.getStoredCookies(mContext);
		for (int i = 0; i < mCookieList.size(); i++) {
			Lg.e("#All Cookies#",
					mCookieList.get(i).getName() + "; domain=" + mCookieList.get(i).getDomain());
			// If the name repeats, the last matching cookie in the list is used.
			if (mCookieList.get(i).getName().equals("__urqm")) {
				sessionCookie = mCookieList.get(i);
			}
		}

		if (sessionCookie != null) {
			cookieManager.removeSessionCookie();
		}

		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... param) {
		SystemClock.sleep(1000);
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (sessionCookie != null) {
			String cookieSyncString = sessionCookie.getName() + "=" + sessionCookie.getValue() + "; domain=" + sessionCookie.getDomain();
			Lg.e("Cookie in WebView", "COOKIE SYNC: " + sessionCookie.getName() + "; domain=" + sessionCookie.getDomain());
			cookieManager.setCookie(sessionCookie.getDomain(), cookieSyncString);
			CookieSyncManager.getInstance().sync();
			Lg.e("Cookie in WebView", "COOKIE SYNCED");
			mCallback.onCookieSyncComplete(true);
		} else {
			Lg.e("####Cookie###", "Session Cookie is null");
			((UserStatusCheckCallback)mContext).onCookieSyncComplete(false);
		}

	}
}
