/*
 * Supplies the welcome pager's four pages, making a new fragment for whichever index the pager
 * asks for.
 */
package com.garrenex.views.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garrenex.views.WelcomePage1Fragment;
import com.garrenex.views.WelcomePage2Fragment;
import com.garrenex.views.WelcomePage3Fragment;
import com.garrenex.views.WelcomePage4RegisterFragment;

/**
 * The welcome pager's pages: three intro pages, then the register page at index 3.
 */
public class WelComePagerAdapter extends FragmentPagerAdapter {

    public WelComePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet,
        // so each call here builds a fresh instance.
        switch (position) {
        case 0:
            return WelcomePage1Fragment.newInstance();
        case 1:
            return WelcomePage2Fragment.newInstance();
        case 2:
            return WelcomePage3Fragment.newInstance();
        // Every position outside 0 to 2 gets the register page, including 3 (the last index
        // getCount allows).
        default:
            return WelcomePage4RegisterFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Keep this in step with the switch: raising it without adding a case repeats the register
        // page.
        return 4;
    }
}
