package com.garrenex.client.dao;

/**
 * A fixed side menu row with an icon; the favourites row also shows how many favourites there are.
 */
public class SideMenuItem extends RssItem {

	private int resId;
	private int favitemCount;

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getFavitemCount() {
		return favitemCount;
	}

	public void setFavitemCount(int favitemCount) {
		this.favitemCount = favitemCount;
	}
}
