/*
 * Hosts the welcome pages in a ViewPager with a circle page indicator and hides the action bar. A
 * page-change listener hides the indicator on the page at index 3. On every other page it shows
 * the indicator and hides the register fragment's keyboard, if that fragment is attached. A
 * boolean redirect_login extra opens LoginActivity straight away. A RESULT_OK under the shared
 * login request code closes this activity.
 */
package com.garrenex.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.garrenex.client.utils.Lg;
import com.garrenex.views.pager.CirclePageIndicator;
import com.garrenex.views.pager.WelComePagerAdapter;

public class WelcomeScreenPagerActivity extends SherlockFragmentActivity
{
	private static final String TAG = "WelcomeScreen";

	private WelComePagerAdapter mAdapter;
	private ViewPager mPager;
	private CirclePageIndicator mIndicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.getSupportActionBar().hide();

		setContentView(R.layout.activity_welcome);
		Lg.i(TAG, "Loaded");
		mAdapter = new WelComePagerAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.welcome_screen_viewPager);
		mPager.setAdapter(mAdapter);

		mIndicator = (CirclePageIndicator) findViewById(R.id.welcome_viewPagerIndicator);
		mIndicator.setViewPager(mPager);
		
		// The listener is set on the indicator after setViewPager has bound the indicator to the
		// pager.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				switch (pos) {
				case 3:
					mIndicator.setVisibility(View.GONE);
					break;
				default:
					mIndicator.setVisibility(View.VISIBLE);
					// Hide softkeypad if shown on Register Fragment
					if (WelcomePage4RegisterFragment.getInstance() != null && WelcomePage4RegisterFragment.getInstance().isAdded()) {
						WelcomePage4RegisterFragment.getInstance().hideSoftKeypad();
					}
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int pos, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		try {
			// Defaults to false when the extra is missing, so a normal launch shows the
			// walkthrough.
			boolean redirect_login = getIntent().getBooleanExtra("redirect_login", false);
			if (redirect_login){
				
				// Puts the walkthrough on its first page, underneath the login screen being
				// opened.
				mPager.setCurrentItem(0);
				
				// fire login activity
				
				Intent in_loginscreen = new Intent(this, LoginActivity.class);
				startActivityForResult(in_loginscreen, WelcomePage4RegisterFragment.LOGGED_IN_INTENT_CODE);
				overridePendingTransition(0, 0);
			}
		} catch (Exception e) {
			// Any failure while redirecting is logged and swallowed, so the welcome pages still
			// show.
			Lg.e(TAG, "Switching to register tab and starting login activity failed due to - " + e.getMessage());			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Lg.i(TAG, "inside on activity result");
		super.onActivityResult(requestCode, resultCode, data);

		// Handles the login started from this activity. Other results leave the walkthrough open.
		if (requestCode == WelcomePage4RegisterFragment.LOGGED_IN_INTENT_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
		}
	}
}
