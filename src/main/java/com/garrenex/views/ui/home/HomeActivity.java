/*
 * The drawer-based home screen. onCreate puts a fresh MenuItemFragment into the menu container and
 * wires HomeViewModel's channel, profile, settings and rate-app results to the menu and dialogs.
 * It then starts the channel request and, when a token is saved, the profile request. Screens ask
 * to be opened through showFragment, which closes the drawer and hands the tag to
 * NavigationController. popAll clears the whole back stack but keeps the activity.
 */
package com.garrenex.views.ui.home;

import android.app.ActionBar;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;

import com.garrenex.views.R;
import com.garrenex.views.net.Errors;
import com.garrenex.views.storage.Preferences;
import com.garrenex.views.ui.AppInjector;
import com.garrenex.views.ui.BaseFragment;
import com.garrenex.views.ui.GeneralViewModel;
import com.garrenex.views.ui.common.Dialogs;
import com.garrenex.views.ui.common.UserSession;
import com.garrenex.views.ui.inappweb.InAppWebViewWrapper;
import com.garrenex.views.viewmodel.SbtvViewModelFactory;
import com.garrenex.views.vo.RateAppRequest;
import com.garrenex.views.vo.Status;

import java.util.ArrayList;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

/**
 * The home screen: the side menu (MenuItemFragment) in a drawer beside the screen it opens, the
 * first channel's videos to begin with. It loads the channels, the global settings and, once
 * logged in (the saved session token), the user's profile, and offers to rate the app.
 */
public class HomeActivity extends FragmentActivity implements HasSupportFragmentInjector,
        BaseFragment.FragmentListener {

    /**
     * Menu.FIRST is the id the rate-app item is added and matched with.
     */
    private static final int MENU_RATE_APP = Menu.FIRST;

    @Inject
    GeneralViewModel generalViewModel;
    @Inject
    SbtvViewModelFactory mViewModelFactory;
    @Inject
    Preferences mPrefs;
    @Inject
    NavigationController mNavigationController;
    @Inject
    DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector;
    @Inject
    UserSession userSession;
    @Inject
    InAppWebViewWrapper mWebWrapper;

    private HomeViewModel mHomeViewModel;
    private MenuItemFragment mMenuFragment;
    private DrawerLayout mDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so restored fragments can reach
        // dispatchingAndroidInjector.
        AppInjector.get(this).inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_drawer);
        mDrawer = findViewById(R.id.drawer_layout);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        mMenuFragment = MenuItemFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_container, mMenuFragment).commit();

        // The factory builds HomeViewModel, and the provider keeps the same instance across
        // recreation.
        mHomeViewModel = ViewModelProviders.of(this, mViewModelFactory).get(HomeViewModel.class);
        // observed so that the fetch runs; the repository keeps the settings in the database
        mHomeViewModel.getGlobalSettings().observe(this, settings -> { });
        // Results still loading are skipped. A finished result with no data gives the menu an
        // empty list, and the data is copied into a new list. The list is set before
        // loadBaseFragment so that the first screen can be chosen from it.
        mHomeViewModel.getChannels().observe(this, channels -> {
            if (channels != null && channels.status != Status.LOADING) {
                mMenuFragment.setChannelList(channels.data != null ? new ArrayList<>(channels.data) : new ArrayList<>());
                mMenuFragment.loadBaseFragment();
            }
        });
        mHomeViewModel.getUserProfile().observe(this, user -> {
            // Only a successful profile with a user name is stored in UserSession, and the menu is
            // refreshed to match it.
            if (user != null && user.status == Status.SUCCESS && user.data != null && user.data.getUser_name() != null) {
                userSession.setUser(user.data);
                mMenuFragment.setDisplayables();
            }
        });
        mHomeViewModel.getRateAppResponse().observe(this, rated -> {
            // The message is shown only on success when Errors.hasError reports no error in the
            // response.
            if (rated != null && rated.status == Status.SUCCESS && !Errors.hasError(this, rated.data)) {
                Dialogs.simple(this, rated.data.getMessage());
            }
        });
        // The requests are set after every observer is attached, so no result arrives before the
        // screen can handle it.
        mHomeViewModel.setChannelSyncRequest("channels");
        // The profile is requested only when a session token is saved.
        if (!mPrefs.string("token").isEmpty()) {
            mHomeViewModel.setLoggedInUserMemberId(mPrefs.string("member_id"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_RATE_APP, Menu.NONE, R.string.lbl_rate_app);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up toggles the drawer instead of leaving the screen.
            if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                mDrawer.closeDrawer(GravityCompat.START);
            } else {
                mDrawer.openDrawer(GravityCompat.START);
            }
            return true;
        }
        if (item.getItemId() == MENU_RATE_APP) {
            mHomeViewModel.setRateAppRequest(new RateAppRequest(1));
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
        // The drawer is closed first, so the chosen screen is not left behind it.
        mDrawer.closeDrawer(GravityCompat.START);
        mNavigationController.navigateTo(tag, bundle);
    }

    @Override
    public void popAll() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry. The activity
        // stays open, unlike GeneralActivity's popAll.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return dispatchingAndroidInjector;
    }
}
