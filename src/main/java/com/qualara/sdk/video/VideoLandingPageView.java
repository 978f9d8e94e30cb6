/*
 * Takeover view with a toolbar that puts a web view into its content container and loads the URL
 * from the launching intent. The view, the container and the page all take the intent's background
 * color, white by default. It also stores the intent's channel and content numbers.
 */
package com.qualara.sdk.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.qualara.sdk.common.BaseTakeoverView;

public class VideoLandingPageView extends BaseTakeoverView {
	public static final String INTENT_EXTRA_URL = "url";
	public static final String INTENT_EXTRA_CHANNEL_NUM = "channelNum";
	public static final String INTENT_EXTRA_CONTENT_NUM = "contentNum";

	public static final int DEFAULT_BACKGROUND = Color.WHITE;
	
	int channelNum;
	int contentNum;
	
	public VideoLandingPageView(Activity activity, String requestId, String adId) {
		super(activity, requestId, adId);
	}

	@Override
	protected boolean showToolbar() {
		return true;
	}

	@Override
	public void setup(Intent intent) {
		// The web view is created here, so it exists only after setup has been called.
		webView = createWebView();
		
		int backgroundColor = intent.getIntExtra("backgroundColor", DEFAULT_BACKGROUND);
		
		// set this view's background to the background color
		setBackgroundColor(backgroundColor);
		// set content container background to actual background color
		contentContainer.setBackgroundColor(backgroundColor);
		// set webview background color to actual background color
		webView.setBackgroundColor(backgroundColor);
		
		contentContainer.addView(webView);
		
		String url = intent.getStringExtra(VideoLandingPageView.INTENT_EXTRA_URL);
		webView.loadUrl(url);
		
		// Missing extras default to 0, which cannot be told apart from an explicit 0.
		this.channelNum = intent.getIntExtra(VideoLandingPageView.INTENT_EXTRA_CHANNEL_NUM, 0);
		this.contentNum = intent.getIntExtra(VideoLandingPageView.INTENT_EXTRA_CONTENT_NUM, 0);
	}
}
