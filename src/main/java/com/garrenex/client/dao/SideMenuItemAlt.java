package com.garrenex.client.dao;

/**
 * The account row of the side menu: the user's name, picture and balance.
 */
public class SideMenuItemAlt extends RssItem {

	private String imgUrl;
	private int resId;
	private int sbcount;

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

	@Override
	public boolean isMenuItem() {
		return false;
	}

	@Override
	public boolean isMenuItemAlt() {
		return true;
	}
}
