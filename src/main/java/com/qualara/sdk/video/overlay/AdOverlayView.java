package com.qualara.sdk.video.overlay;

import android.content.Context;
import android.webkit.WebView;

/**
 * The page an ad's overlay-url names, laid over the playing video ad.
 */
public class AdOverlayView extends WebView {

	public AdOverlayView(Context context) {
		super(context);
	}
}
