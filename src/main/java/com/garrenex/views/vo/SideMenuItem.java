package com.garrenex.views.vo;

/**
 * A side menu row with an icon.
 */
public class SideMenuItem extends Channel {
    private int resId;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
