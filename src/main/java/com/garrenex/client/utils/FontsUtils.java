/*
 * Loads the Helvetica Neue face from the assets on first request and keeps it in a static field,
 * so later calls share one Typeface. updateFonts skips a null view or face.
 */
package com.garrenex.client.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The app's Helvetica Neue face, loaded once from the assets.
 */
public class FontsUtils {

	private static final String HELVETICA_NEUE = "fonts/HelveticaNeue.ttf";

	private static Typeface sHelveticaNeue;

	public static Typeface getHelvativaNeueTypeFace(Context context) {
		if (sHelveticaNeue == null)
			sHelveticaNeue = Typeface.createFromAsset(context.getAssets(), HELVETICA_NEUE);
		return sHelveticaNeue;
	}

	public static void updateFonts(TextView view, Typeface typeface) {
		if (view != null && typeface != null)
			view.setTypeface(typeface);
	}
}
