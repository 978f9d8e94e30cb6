/*
 * Shows one page of the welcome walkthrough. It inflates the welcome_screen1 layout and fills its
 * center image, title and message from app resources. newInstance builds the fragment, and
 * onCreateView inflates the layout and passes it straight to initViews. initViews must get that
 * freshly inflated view, because it finds all three children by id inside it.
 */
package com.garrenex.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class WelcomePage1Fragment extends Fragment {

	private static final String KEY_CONTENT = "WelcomePageFragment:Content";

	public static WelcomePage1Fragment newInstance() {
		WelcomePage1Fragment fragment = new WelcomePage1Fragment();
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
	 * Reads strings through getResources(), which needs the fragment attached to an activity.
	 * Calling it only from onCreateView keeps that true.
	 */
	private void initViews(View v) {

		((ImageView) v.findViewById(R.id.welcome_screen1_imageViewCenter))
				.setImageResource(R.drawable.mobile_screen);

		(
				(TextView) v
						.findViewById(R.id.welcome_screen1_textViewMessageTitle))
				.setText(getResources().getString(
						R.string.s_welcome_screen1_watchvideos));

		(
				(TextView) v
						.findViewById(R.id.welcome_screen1_textViewMessage))
				.setText(getResources().getString(
						R.string.s_welcome_screen1_watchvideos_msg));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
