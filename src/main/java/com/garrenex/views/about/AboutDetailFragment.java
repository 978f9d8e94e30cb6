/*
 * Shows one of two bundled HTML pages, the terms of use or the privacy policy, in a WebView,
 * chosen by the int that newInstance stores under WHICH. onCreateView inflates the layout, sets up
 * the WebView and its client, then loads the matching asset URL and reports the title and load
 * completion to the host activity, which must be a HomeScreen because it is cast. While a page
 * loads, the client hides the WebView and shows the progress bar; it reverses this once a page
 * finishes right after a start. Mailto links open an email chooser instead of navigating.
 */
package com.garrenex.views.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garrenex.client.utils.Utility;
import com.garrenex.views.HomeScreen;
import com.garrenex.views.R;

/**
 * This fragment shows the terms of use or the privacy policy
 */
public class AboutDetailFragment extends Fragment {
	private WebView mWebView;
	private String TERMS_URL;
	private String PRIVACY_POLICY_URL;
	private ProgressBar mProgressDialog;
	public static final String WHICH ="which";
	/**
	 * WHICH is compared against these two values; AboutFragment passes 1 for terms and 2 for
	 * privacy.
	 */
	public int TERMS = 1;
	public int PRIVACY = 2;
	/**
	 * isFacebook is not stored; only which goes into the arguments bundle.
	 */
	public static AboutDetailFragment newInstance(boolean isFacebook,int which) {
		AboutDetailFragment aboutFrag = new AboutDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(WHICH, which);
		aboutFrag.setArguments(bundle);
		return aboutFrag;
	}

	@Override
	public void onResume() {
		((HomeScreen) getActivity()).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_about_detail, null);
		mWebView = (WebView) v.findViewById(R.id.terms_n_conditions_WebView);
		mProgressDialog = (ProgressBar) v.findViewById(R.id.progressBar1);
		 Utility.setupWebView(mWebView);
	        
		setupWebViewClient();
		// Any value other than TERMS or PRIVACY loads nothing and leaves the title empty.
		int type = getArguments().getInt(WHICH);

		// The client reads these fields when it intercepts links, so they must be set before any
		// page loads; this happens before either loadUrl call.
		TERMS_URL = "file:///android_asset/" + "terms.html";
		PRIVACY_POLICY_URL = "file:///android_asset/" + "privacy.html";
		String title = "";
		if (type == TERMS) {
			  title=getString(R.string.label_termsofuse);
			mWebView.loadUrl(TERMS_URL);
		} else if (type == PRIVACY) {
			  title=getString(R.string.label_privacypolicy);
			mWebView.loadUrl(PRIVACY_POLICY_URL);
		}
		((HomeScreen) getActivity()).updateActionBar(title, true);
		((HomeScreen) getActivity()).onFragmentLoadComplete(AboutDetailFragment.getFragmentId());
		return v;
	}

	private void setupWebViewClient() {
		mWebView.setWebViewClient(new WebViewClient() {

			private final int PAGE_STARTED = 1;
			private final int PAGE_REDIRECTED = 2;
			// Holds whichever event came last, either a start or an intercepted URL.
			// onPageFinished reveals the view only after a start, so a finish that follows an
			// intercepted URL leaves it hidden.
			private int webViewPreviousState;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
				Log.e("urlNewString", urlNewString);
				webViewPreviousState = PAGE_REDIRECTED;
				// The match is a substring test, so any link whose URL contains "terms", for
				// example a link to a remote terms page, is served from the local asset copy
				// instead.
				if (urlNewString.contains("terms")) {
					view.setVisibility(View.INVISIBLE);
					view.reload();
					view.loadUrl(TERMS_URL);
				} else if (urlNewString.contains("privacy")) {
					view.setVisibility(View.INVISIBLE);
					view.reload();
					view.loadUrl(PRIVACY_POLICY_URL);
				} else if (urlNewString.startsWith("mailto:")) {
					// The recipient, subject, body and cc fields of the mailto link fill the
					// chooser intent; if no activity can handle it, a toast is shown instead of
					// crashing.
					MailTo mt = MailTo.parse(urlNewString);
					try {
						Intent i = Utility.createEmailChooserIntent(getActivity(), mt.getTo(), mt.getSubject(),
								mt.getBody(), mt.getCc());
						startActivity(i);
					} catch (ActivityNotFoundException ex) {
						ex.printStackTrace();
						Utility.showToastMessage(getActivity().getApplicationContext(),getString(R.string.OPERATION_NOT_SUPPORTED), Toast.LENGTH_SHORT);
					}
				} else {
					view.setVisibility(View.INVISIBLE);
					view.reload();
					view.loadUrl(urlNewString);
				}
				// Returning true tells the WebView that this method has handled every URL itself,
				// including mailto links that never load.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webViewPreviousState = PAGE_STARTED;
				mProgressDialog.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (webViewPreviousState == PAGE_STARTED) {
					view.setVisibility(View.VISIBLE);
					mProgressDialog.setVisibility(View.GONE);

				}

			}
		});
	}
	
	/**
	 * The layout id doubles as the identifier passed to onFragmentLoadComplete.
	 */
	public static int getFragmentId(){
		return R.layout.fragment_about_detail;
	}

}
