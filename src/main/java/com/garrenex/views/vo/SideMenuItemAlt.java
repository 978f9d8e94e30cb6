package com.garrenex.views.vo;

/**
 * A side menu row with an image (or an icon) and a count.
 */
public class SideMenuItemAlt extends Channel {
    private String imgUrl;
    private int resId;
    private int sbcount;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getSbcount() {
        return sbcount;
    }

    public void setSbcount(int sbcount) {
        this.sbcount = sbcount;
    }
}
