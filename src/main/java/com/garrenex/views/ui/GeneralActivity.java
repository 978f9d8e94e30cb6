/*
 * Hosts a single screen in R.id.fragment_container. The screen is picked by the tag extra, and the
 * rest of the extras are passed to it. open() starts the activity for a result, so the caller
 * learns when it ends. Up and popAll both finish the activity, and both return control to that
 * caller's onActivityResult with the request code it gave.
 */
package com.garrenex.views.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.garrenex.views.R;
import com.garrenex.views.ui.inappweb.GeneralNavigationController;
import com.garrenex.views.ui.inappweb.WebFragment;
import com.garrenex.views.ui.traffic.TrafficWebFragment;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

/**
 * Shows one screen, chosen by the tag it is opened with, in R.id.fragment_container: the web page
 * (WebFragment.TAG) given by the extras "url", "islocal" and "title", or side B's traffic check page
 * (TrafficWebFragment.TAG) given by "url".
 */
public class GeneralActivity extends FragmentActivity implements HasSupportFragmentInjector,
        BaseFragment.FragmentListener {

    public static final String KEY_TAG = "tag";

    GeneralNavigationController mNavigationController;

    DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector;

    /**
     * open puts only the tag and "url" extras, so the screen sees no title or local flag from this
     * path.
     */
    public static void open(Activity activity, String tag, String url, int requestCode) {
        Intent intent = new Intent(activity, GeneralActivity.class);
        intent.putExtra(KEY_TAG, tag);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so fragments restored during it can already reach
        // the fragment injector.
        AppInjector.get(this).inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the fragment manager restores the shown screen. Adding it again here would
        // stack a second copy.
        if (savedInstanceState == null) {
            showFragment(getIntent().getExtras(), getIntent().getStringExtra(KEY_TAG));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow ends the activity rather than going back inside it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ActionBar getToolbar() {
        return getActionBar();
    }

    @Override
    public void showFragment(Bundle bundle, String tag) {
        // A tag that matches neither screen leaves the container empty.
        if (WebFragment.TAG.equals(tag)) {
            mNavigationController.showWebView(bundle);
        } else if (TrafficWebFragment.TAG.equals(tag)) {
            // commitAllowingStateLoss does not throw when the state has already been saved. The
            // transaction may be lost instead.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    TrafficWebFragment.create(bundle.getString("url"))).commitAllowingStateLoss();
        }
    }

    @Override
    public void popAll() {
        finish();
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return dispatchingAndroidInjector;
    }
}
