package com.garrenex.client.dao;

/**
 * A channel of the channel list feed: its title, its feed URL (link) and its icon. As a side menu
 * row it is a plain menu row.
 */
public class RssItem implements Item {

	private String title;
	private String link;
	private String thumbUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	@Override
	public boolean isHeader() {
		return false;
	}

	@Override
	public boolean isMenuItem() {
		return true;
	}

	@Override
	public boolean isMenuItemAlt() {
		return false;
	}
}
