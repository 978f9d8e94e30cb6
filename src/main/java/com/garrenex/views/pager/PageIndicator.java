/*
 * Defines the contract for a page indicator bound to a ViewPager. It extends OnPageChangeListener,
 * so it receives page events itself and can also accept one further listener.
 */
package com.garrenex.views.pager;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     * 
     * @param viewPager
     */
    public void setViewPager(ViewPager viewPager);
    /**
     * Binds like the single-argument form and also selects the starting page.
     */
    public void setViewPager(ViewPager viewPager, int initialPosition);
    public void notifyDataSetChanged();
    public void setCurrentItem(int item);
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
