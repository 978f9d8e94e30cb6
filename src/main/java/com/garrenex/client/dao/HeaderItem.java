package com.garrenex.client.dao;

/**
 * A section header of the side menu (MY ACCOUNT, CHANNELS, MORE).
 */
public class HeaderItem extends RssItem {

	@Override
	public boolean isHeader() {
		return true;
	}

	@Override
	public boolean isMenuItem() {
		return false;
	}
}
