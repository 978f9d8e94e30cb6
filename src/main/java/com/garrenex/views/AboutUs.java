/*
 * One short-lived dialog: it shows the aboutus layout without a title bar and dismisses itself
 * when aboutClose is clicked.
 */
package com.garrenex.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * The older version's about box: the app's name and what it does.
 */
public class AboutUs extends Dialog {

	public AboutUs(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutus);
		findViewById(R.id.aboutClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
