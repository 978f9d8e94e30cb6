/*
 * Base activity that sets up a sliding side menu holding a SideMenuFragment, wires the action bar
 * home button to open it, and lazily provides an analytics tracker. Subclasses pass a title
 * resource to the constructor, and onCreate applies it. The mMenuReady flag, set through
 * setMenuAccessible, decides whether the home button toggles the menu. The tracker built by
 * getGATracker is dropped in onPause and rebuilt on the next call.
 */
package com.garrenex.views;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrenex.views.google.analytics.GoogleAnalyticsUtils;

public class BaseActivity extends SlidingFragmentActivity {
	
	protected GoogleAnalyticsUtils analytics;
	protected SideMenuFragment mFrag;
	private int mTitleRes;
	public boolean mMenuReady = false;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * The title resource is only stored here and is applied later in onCreate.
	 */
	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		// On a fresh start a new side menu fragment is placed in the menu frame; after a restore
		// the fragment manager has already recreated it, so it is looked up instead of being added
		// a second time.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mFrag = SideMenuFragment.getInstance();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (SideMenuFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	
	/**
	 * Records whether the menu may open and enables or disables swiping to match; any exception
	 * from the sliding menu is swallowed, and the flag has already been updated before the try.
	 */
	public void setMenuAccessible(boolean access_status) {
		if (access_status) {
		    mMenuReady = true;
            try {
                if (getSlidingMenu() != null)
                    getSlidingMenu().setSlidingEnabled(true);
                
            } catch (Exception e) {
            }
        } else {
            mMenuReady = false;
            try {
                if (getSlidingMenu() != null)
                    getSlidingMenu().setSlidingEnabled(false);
            } catch (Exception e) {
            }
        }
    }
	
	public void setDefaultFragment(){
	    if(mFrag != null){
	        mFrag.loadFeaturedVideos();
	    }
	}
	
	 private void initializeAnalytics() {
	        if (analytics == null) {
	            analytics = GoogleAnalyticsUtils.getGoogleAnalyticsInstance(this);
	        }
	    }
	    
	    /**
	     * Creates the tracker on first use; because onPause destroys and nulls it, the first call
	     * after each pause builds a new instance.
	     */
	    public GoogleAnalyticsUtils getGATracker() {
	        if (analytics == null) {
	            initializeAnalytics();
	        }
	        return analytics;
	    }
	    
	    
	    @Override
	    protected void onPause() {
	        if(analytics!=null){
	            analytics.destroyTrackerInstance();
	            analytics=null;
	        }
	        super.onPause();
	    }
	    

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		    // The home button opens or closes the menu only when it is marked ready; otherwise
		    // swiping is also turned off, and the event is consumed in both cases.
		    if(mMenuReady){
		        toggle();
		    }
		    else{
		        getSlidingMenu().setSlidingEnabled(false);
		    }
		    
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
