package com.garrenex.views.ui.common;

import android.support.v4.view.ViewPager;

/**
 * Extending OnPageChangeListener lets the indicator receive the pager's callbacks itself. The
 * listener given to setOnPageChangeListener gets forwarded events rather than replacing the
 * indicator.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view A Viewpager
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view    A ViewPager
     * @param initialPosition The initial position of the ViewPager
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page of both the ViewPager and indicator.
     *
     * @param item The current page that should be used for both ViewPager and indicator.
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener The page change listener.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();
}
