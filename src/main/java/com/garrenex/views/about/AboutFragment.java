/*
 * Shows an about screen with two tappable rows. Tapping a row asks the HomeScreen host to open
 * ABOUT_DETAIL_FRAGMENT with 1 for terms or 2 for privacy, which are the values
 * AboutDetailFragment compares against. Building the view also sets the action bar title, reports
 * load completion using the layout id, turns the search item off and invalidates the options menu.
 */
package com.garrenex.views.about;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrenex.client.utils.Utility;
import com.garrenex.views.HomeScreen;
import com.garrenex.views.R;

public class AboutFragment extends Fragment{
	
	/**
	 * isFacebook is ignored and the arguments bundle stays empty.
	 */
	public static AboutFragment newInstance(boolean isFacebook){
		AboutFragment aboutFrag = new AboutFragment();
		Bundle bundle = new Bundle();
		aboutFrag.setArguments(bundle);
		return aboutFrag;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_about, null);
			TextView textVTerms = (TextView) v.findViewById(R.id.row_termsofuse);
			TextView textViewPrivacyPolicy = (TextView) v.findViewById(R.id.row_privacy_policy);
			// Both rows get the same font before their click listeners are attached.
			Utility.setFontHelveticaNeonLight(getActivity().getApplicationContext(), textVTerms,textViewPrivacyPolicy);
			// The 1 passed here must match AboutDetailFragment.TERMS.
			textVTerms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((HomeScreen)getActivity()).loadAboutFragments(true,HomeScreen.FRAGMENT_TYPE.ABOUT_DETAIL_FRAGMENT,1);
				}
			});

			// The 2 passed here must match AboutDetailFragment.PRIVACY.
			textViewPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((HomeScreen)getActivity()).loadAboutFragments(true,HomeScreen.FRAGMENT_TYPE.ABOUT_DETAIL_FRAGMENT,2);
				}
			});
			
			((HomeScreen) getActivity()).updateActionBar(getString(R.string.lbl_about), true);
			((HomeScreen) getActivity()).onFragmentLoadComplete(AboutFragment.getFragmentId());
			((HomeScreen)getActivity()).setSearchItemState(false);
			((HomeScreen) getActivity()).invalidateOptionsMenu();
			return v;
	}

	/**
	 * Returns the layout id, which serves as this fragment's identifier for the host.
	 */
	public static int getFragmentId(){
		return R.layout.fragment_about;
	}

}
