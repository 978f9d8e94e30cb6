/*
 * Routes a screen tag and its bundle. The video-list tag puts a new VideoListFragment, with the
 * bundle as its arguments, into the home's container. The web tag starts GeneralActivity with the
 * bundle and the tag. Any other tag does nothing.
 */
package com.garrenex.views.ui.home;

import android.content.Intent;
import android.os.Bundle;

import com.garrenex.views.R;
import com.garrenex.views.ui.GeneralActivity;
import com.garrenex.views.ui.inappweb.WebFragment;

import javax.inject.Inject;

/**
 * Opens the home screen's choices: a video list in the home's R.id.fragment_container, a web page
 * in GeneralActivity.
 */
public class NavigationController {

    private final HomeActivity mActivity;

    @Inject
    public NavigationController(HomeActivity activity) {
        mActivity = activity;
    }

    void navigateTo(String tag, Bundle bundle) {
        if (VideoListFragment.TAG.equals(tag)) {
            VideoListFragment fragment = new VideoListFragment();
            fragment.setArguments(bundle);
            // Replace rather than add keeps one list on screen at a time, and allowing state loss
            // lets a late menu tap still commit after the activity has saved its state.
            mActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();
        } else if (WebFragment.TAG.equals(tag)) {
            Intent intent = new Intent(mActivity, GeneralActivity.class);
            intent.putExtras(bundle);
            intent.putExtra(GeneralActivity.KEY_TAG, tag);
            mActivity.startActivity(intent);
        }
    }
}
