/*
 * Shows another welcome walkthrough page, reusing the welcome_screen1 layout with a card image and
 * the screen-three header and message. newInstance creates the fragment, onCreateView inflates the
 * layout, and initViews fills it. The lookups use the welcome_screen1 ids, so any change to that
 * layout affects this page and the other pages that share it.
 */
package com.garrenex.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class WelcomePage3Fragment extends Fragment {

	private static final String KEY_CONTENT = "WelcomePageFragment:Content";

	public static WelcomePage3Fragment newInstance() {
		WelcomePage3Fragment fragment = new WelcomePage3Fragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View layout = inflater.inflate(R.layout.welcome_screen1, null);

		initViews(layout);

		return layout;
	}

	/**
	 * Resources are read through getResources(), so this runs only while the fragment is attached,
	 * as it is during onCreateView.
	 */
	private void initViews(View v) {
		
		((ImageView) v.findViewById(R.id.welcome_screen1_imageViewCenter))
		.setImageResource(R.drawable.card_image);
		
		(
				(TextView) v.findViewById(R.id.welcome_screen1_textViewMessageTitle))
				.setText(getResources().getString(R.string.s_welcome_screen3_msgHeader));

		(
				(TextView) v
						.findViewById(R.id.welcome_screen1_textViewMessage))
				.setText(getResources().getString(R.string.s_welcome_screen3_msg));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
