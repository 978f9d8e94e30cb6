/*
 * Shows a welcome walkthrough page with the same welcome_screen1 layout as the other welcome
 * pages, but with its own image and its own header and message strings. newInstance creates it,
 * and onCreateView inflates the layout and fills it through initViews. The view ids all come from
 * welcome_screen1, so the shared layout must keep those ids for this page.
 */
package com.garrenex.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class WelcomePage2Fragment extends Fragment {

	private static final String KEY_CONTENT = "WelcomePageFragment:Content";

	public static WelcomePage2Fragment newInstance() {
		WelcomePage2Fragment fragment = new WelcomePage2Fragment();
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

		boolean isPagerActivity = getActivity() instanceof WelcomeScreenPagerActivity;

		initViews(layout);

		return layout;
	}

	/**
	 * Fills the shared layout's image, title and message views by id, with this page's meter image
	 * and screen-two strings.
	 */
	private void initViews(View v) {

		((ImageView) v.findViewById(R.id.welcome_screen1_imageViewCenter))
				.setImageResource(R.drawable.meter_3_videos);

		(
				(TextView) v
						.findViewById(R.id.welcome_screen1_textViewMessageTitle))
				.setText(getResources().getString(
						R.string.s_welcome_screen2_msgHeader));

		(
				(TextView) v
						.findViewById(R.id.welcome_screen1_textViewMessage))
				.setText(getResources().getString(R.string.s_welcome_screen2_msg));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
