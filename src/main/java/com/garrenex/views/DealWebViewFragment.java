/*
 * Shows an offer page in a WebView, after first copying a stored session cookie into the WebView
 * cookie store. onCreateView inflates the layout, starts a WebViewTask and reads the offer URL
 * from the arguments. After a one-second background wait, the task sets the cookie, configures the
 * WebView and loads that URL. Fullscreen video from the page is moved into an overlay layout by
 * chromeClient and torn down by hideFullScreen, which also releases any captured MediaPlayer.
 * Pausing cancels the task and resuming restarts it, and the host activity is cast to HomeScreen
 * to adjust its action bar and sliding menu.
 */
package com.garrenex.views;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garrenex.client.utils.DialogUtils;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.http.cookie.Cookie;

@SuppressLint("SetJavaScriptEnabled")
public class DealWebViewFragment extends Fragment {
	private WebView mWebView;
	private String mUrl = null;
	private FrameLayout mLytVideoOverlay;
	private LinearLayout mLytWebViewContainer = null;
	public boolean isFullScreen = false;
	private MediaPlayer mMediaPlayerRef = null;
	private VideoView mvideoViewRef = null;
	private boolean mIsWebViewAvailable;
	private ProgressBar mProgressBar;
	private WebViewTask mWebViewTask = null;
	private WebChromeClient.CustomViewCallback mCustomViewCallback = null;

	/**
	 * The title and offer URL are stored in the fragment arguments so they survive recreation;
	 * onCreateView reads offerUrl back.
	 */
	public static DealWebViewFragment newInstance(int title, String offerType, String offerUrl,
			boolean calledFramSideMenu) {
		DealWebViewFragment dealFrag = new DealWebViewFragment();
		Bundle bun = new Bundle();
		bun.putInt("title", title);
		bun.putString("offerUrl", offerUrl);
		dealFrag.setArguments(bun);
		return dealFrag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A WebView left over from an earlier view creation is destroyed before the layout is
		// inflated again.
		if(mWebView != null){
			mWebView.destroy();
		}
		View v = inflater.inflate(R.layout.fragment_deals_webview_lyt, null);
		mWebView = (WebView) v.findViewById(R.id.deals_webview);
		mLytVideoOverlay = (FrameLayout) v
				.findViewById(R.id.fragment_deals_video_container_lyt);
		mLytWebViewContainer = (LinearLayout) v
				.findViewById(R.id.fragment_deals_all_view_container_lyt);
		mProgressBar = (ProgressBar) v
				.findViewById(R.id.fragment_deals_progressbar);
		
		 // The back key steps back through the WebView history while there is any; otherwise the
		 // event is left to other handlers.
		 mWebView.setOnKeyListener(new View.OnKeyListener() {
	            public boolean onKey(View v, int keyCode, KeyEvent event) {
	                if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
	                    mWebView.goBack();
	                    return true;
	                }

	                return false;
	            }
	        });		

		
		// The task is started before mUrl is read below, which works because the URL is only used
		// in onPostExecute, after the background sleep and after this method has returned.
		if(isAdded()){
		    mWebViewTask = new WebViewTask();
	        mWebViewTask.execute();
		}
		

		try {
			// Any failure here, such as missing arguments or a host that is not a HomeScreen, is
			// only logged and leaves mUrl unchanged.
			mUrl = ServerSetting.apply(getArguments().getString("offerUrl"));
			((HomeScreen) getActivity()).updateActionBar("Rewards", false);
			((HomeScreen) getActivity()).onFragmentLoadComplete(getFragmentId());
		} catch (Exception e) {
			Lg.e("DealWebView Fragment","fetching bundle failed");
		}
		
		return v;
	}

	public void backPressed() {

		// A back press first leaves fullscreen video if it is showing; only a later press stops
		// the page and pops this fragment off the back stack.
		if (isFullScreen) {
			hideFullScreen();
		} else {
			if(mWebView!=null){
				mWebView.stopLoading();
				mWebView.loadUrl("");
				mWebView.reload();
				
				
			}
			((HomeScreen)getActivity()).getSupportFragmentManager().popBackStack();
			
		}
	}

	

	/**
	 * Does cookie setup on the UI thread in onPreExecute, waits one second on a background thread,
	 * then sets the cookie and configures and loads the WebView in onPostExecute; the background
	 * result is always false and is not used.
	 */
	private class WebViewTask extends AsyncTask<Void, Void, Boolean> {

	    CookieManager cookieManager;
	    Cookie sessionCookie;
	    
		@Override
		protected void onPreExecute() {
		    CookieSyncManager.createInstance(getActivity());
	        cookieManager = CookieManager.getInstance();
	        cookieManager.acceptCookie();
	        
	        // Every stored cookie is logged; if several share the checked name, the last one in
	        // the list wins.
	        List<Cookie> cookiesList = Utility.getStoredCookies(getActivity());
	        for(int i=0;i<cookiesList.size();i++){
	            Lg.e("#All Cookies#",cookiesList.get(i).getName()+"; domain="+cookiesList.get(i).getDomain());
	            
	            if(cookiesList.get(i).getName().equals("__urqm")){
	                sessionCookie = cookiesList.get(i);
	            }
	        }

	        
	        // Session cookies already in the WebView store are cleared only when a matching stored
	        // cookie was found, which onPostExecute then sets again.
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
		    
		    if(sessionCookie != null){
		        
                // The cookie is written as name=value; domain=... and set for mUrl, then
                // CookieSyncManager flushes the store so the page load can see it.
                String cookieString = sessionCookie.getName() + "="
                        + sessionCookie.getValue() + "; domain=" + sessionCookie.getDomain();
                Log.e("Cookie in WebView", "COOKIE SYNC: " + sessionCookie.getName());

                cookieManager.setCookie(mUrl, cookieString);
                

                CookieSyncManager.getInstance().sync();
                Log.e("Cookie in WebView", "COOKIE SYNCED");

                
            }
            else {
                Log.e("####Cookie###", "Session Cookie is null");
            }
		    
		    // mWebView is null if onDestroy ran during the wait, in which case setup is skipped.
		    if(mWebView!=null){
				mWebView.setWebViewClient(new InnerWebViewClient());
				mWebView.setWebChromeClient(new chromeClient());
				mWebView.loadUrl(mUrl);
				// From here on, getWebView and loadUrl may use the WebView, until onDestroyView
				// clears the flag.
				mIsWebViewAvailable = true;
				WebSettings settings = mWebView.getSettings();
				settings.setJavaScriptEnabled(true);
				settings.setSupportZoom(true);
				settings.setDomStorageEnabled(true);
				settings.setBuiltInZoomControls(true);
				settings.setAllowFileAccess(false);
				settings.setJavaScriptCanOpenWindowsAutomatically(true);
				String newUA = "Mozilla/5.0 (Linux; U; Android 2.2.1; en-us; Nexus One Build/FRG83) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
				settings.setUserAgentString(newUA);
				mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				mWebView.setScrollbarFadingEnabled(false);
				mWebView.setPadding(10, 10, 10, 10);
				// Returning false lets the WebView still handle every touch; on down and up the
				// listener only requests focus and logs whether a cookie exists for mUrl.
				mWebView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
					    View view = v;
						switch (event.getAction())  {
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_UP:
								if (!view.hasFocus()) {
									view.requestFocus();
								}
								Lg.e("##WebView Cookie##",
										"cookie present: " + (cookieManager.getCookie(mUrl) != null));
								break;
						}
						return false;
					}
				});
		    }
		}
	}

	private class chromeClient extends WebChromeClient implements
			MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

		/**
		 * Only FrameLayout custom views are handled; the callback is kept so hideFullScreen can
		 * tell the WebView the view is gone, and the action bar is hidden while the overlay is
		 * shown.
		 */
		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback customViewCallback) {
			mCustomViewCallback = customViewCallback;
			if (view instanceof FrameLayout) {
				View viewChild = ((FrameLayout) view).getFocusedChild();
				String name = viewChild == null ? "none" : viewChild.getClass().getName();
				Lg.e("Child View", name);
				if (viewChild instanceof VideoView) {
					mvideoViewRef = (VideoView) viewChild;
					mvideoViewRef.setOnCompletionListener(this);
					mvideoViewRef.setOnErrorListener(this);
					mvideoViewRef.setOnPreparedListener(this);
					((FrameLayout) view).removeView(mvideoViewRef);
					mLytVideoOverlay.addView(mvideoViewRef);
					DialogUtils.showToastMessage(getActivity(),"Video View Added");
					mvideoViewRef.start();
					DialogUtils.showToastMessage(getActivity(),"Video View Started");
				} else {
					mLytVideoOverlay.addView(view, new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
				}
				mLytVideoOverlay.setVisibility(View.VISIBLE);
				((HomeScreen) getActivity()).getSupportActionBar().hide();
				isFullScreen = true;
			}
		}

		@Override
		public View getVideoLoadingProgressView() {
			final ProgressBar bar = new ProgressBar(getActivity());
			return bar;
		}

		@Override
		public void onHideCustomView() {
			DialogUtils.showToastMessage(getActivity(), "onHideCustomView Called");
			hideFullScreen();
		}

		/**
		 * Returning true marks the error as handled, so VideoView does not run its own error
		 * handling.
		 */
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e("Videos", "Error in playback");
			mMediaPlayerRef = mp;
			DialogUtils.showToastMessage(getActivity(), "onError Called");
			hideFullScreen();
			return true;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			mMediaPlayerRef = mp;
			DialogUtils.showToastMessage(getActivity(), "onCompletion Called");
			hideFullScreen();

		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			mMediaPlayerRef = mp;
			DialogUtils.showToastMessage(getActivity(), "MediaPlayer Prepared");
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// For example, progress 40 with the bar hidden makes it visible and sets it to 40;
			// progress 100 sets the value and then hides the bar.
			if (newProgress < 100
					&& mProgressBar.getVisibility() == ProgressBar.GONE) {
				mProgressBar.setVisibility(ProgressBar.VISIBLE);
			}
			mProgressBar.setProgress(newProgress);
			if (newProgress == 100) {
				mProgressBar.setVisibility(ProgressBar.GONE);
			}

		}
	}

	/**
	 * Clears the overlay and shows the action bar again. The VideoView and player are stopped and
	 * released only if a callback captured a MediaPlayer, and any error is reported in a toast.
	 * The WebView is then told that the custom view was hidden.
	 */
	private void hideFullScreen() {
		DialogUtils.showToastMessage(getActivity(), "Hide Full Screen Called.");
		mLytVideoOverlay.removeAllViews();
		mLytVideoOverlay.setVisibility(View.GONE);
		isFullScreen = false;

		((HomeScreen) getActivity()).getSupportActionBar().show();
		if (mMediaPlayerRef != null) {
			try {
				if (mvideoViewRef != null) {
					mvideoViewRef.stopPlayback();
				}
				mMediaPlayerRef.stop();
				mMediaPlayerRef.release();
				mvideoViewRef = null;
				mMediaPlayerRef = null;
				DialogUtils.showToastMessage(getActivity(),
						"MediaPlayer Released Called");
			} catch (Exception e) {
				DialogUtils.showToastMessage(getActivity(),
						"Media Player Error Occurred" + e.toString());
			}
		}
		if (mCustomViewCallback != null) {
			mCustomViewCallback.onCustomViewHidden();
		}
	}

	private class InnerWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Lg.e("URL Redirect", "redirected to -" + url);
			if (url.contains("market://")) {
				try {

					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(url)));
				} catch (ActivityNotFoundException anfe) {

				}
			} else if (url.contains("play.google.com")) {
				// For play.google.com links only the scheme is extracted and logged; nothing is
				// loaded.
				String dealPackage = Uri.parse(url).getScheme();
				Lg.e("Dealwebview", "play store scheme - " + dealPackage);
			} else if (url.contains("tpbow")) {
				String newurl = url.replace("tpbow", "").trim();
				view.loadUrl(newurl);
			}

			else {
				view.loadUrl(url);
			}
			return true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		((HomeScreen) getActivity()).getSlidingMenu().setTouchModeAbove(
				SlidingMenu.TOUCHMODE_FULLSCREEN);
		// Cancelling keeps a pending onPostExecute from running; onResume sees the cancelled task
		// and starts a new one.
		mWebViewTask.cancel(true);
		mWebView.onPause();
	}

	@Override
	public void onResume() {
		mWebView.onResume();
		// A restarted task repeats the cookie sync and WebView setup, and reloads mUrl.
		if (mWebViewTask != null && mWebViewTask.isCancelled()) {
			mWebViewTask = new WebViewTask();
			mWebViewTask.execute();
		}
		((HomeScreen) getActivity()).getSlidingMenu().setTouchModeAbove(
				SlidingMenu.TOUCHMODE_MARGIN);
		super.onResume();
	}

	/**
	 * The layout id doubles as this fragment's identifier, which is passed to
	 * HomeScreen.onFragmentLoadComplete.
	 */
	public static int getFragmentId() {
		return R.layout.fragment_deals_webview_lyt;
	}

	@Override
	public void onDestroyView() {
		mIsWebViewAvailable = false;
		isFullScreen = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
	    isFullScreen = false;
        
		// The container drops the WebView before it is destroyed, and the field is nulled so a
		// later onCreateView does not destroy it again.
		if (mWebView != null) {
			mLytWebViewContainer.removeAllViews();
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After detach, the Fragment class's private child fragment manager field is set to null
		// by reflection; if the field is missing or inaccessible, a RuntimeException is thrown.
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
	 * Returns null once onDestroyView has run, or before the task has finished its setup.
	 */
	public WebView getWebView() {
		return mIsWebViewAvailable ? mWebView : null;
	}

	/**
	 * Also stores the URL in mUrl, so a task restarted in onResume loads this URL.
	 */
	public void loadUrl(String url) {
		if (mIsWebViewAvailable)
			getWebView().loadUrl(mUrl = url);
		else {
			Lg.i("ImprovedWebViewFragment",
					"WebView cannot be found. Check the view and fragment have been loaded.");
		}
	}

}
