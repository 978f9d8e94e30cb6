/*
 * Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity
 * (not served by Maven Central), written from the app's callers: only the members they use. An
 * ActionBarSherlock activity whose window content is a SlidingMenu: the content view set with
 * setContentView slides over the menu view set with setBehindContentView; the action bar stays.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

    private SlidingMenu mSlidingMenu;
    private boolean mPlaced;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    public void setBehindContentView(int layoutResID) {
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
        place();
    }

    @Override
    public void setContentView(int layoutResID) {
        mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
        place();
    }

    /** The sliding menu becomes the window's content once, so the menu's ids are found at once. */
    private void place() {
        if (!mPlaced) {
            mPlaced = true;
            super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    public void toggle() {
        mSlidingMenu.toggle();
    }
}
