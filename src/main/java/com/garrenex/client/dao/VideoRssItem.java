/*
 * Carries one video between the feed, the database and the player as a Serializable bean, so it
 * can travel as serialized data. DBHelper.getItemList fills title, player_url, description,
 * thumbUrl and category from the playlist table. DBHelper.getFavorites copies link into
 * player_url.
 */
package com.garrenex.client.dao;

import java.io.Serializable;

/**
 * A video of a channel feed, as the feed, the database and the player pass it on. videoid and
 * offset are the server's answer to the video request, which the player reports back.
 */
public class VideoRssItem implements Serializable {

	/**
	 * A fixed value lets serialized copies still read back after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * title, thumbUrl and description start empty. link, player_url, publish_date, credit and
	 * category start null, so code reading those must allow for null.
	 */
	private String title = "";
	private String link;
	private String thumbUrl = "";
	private String description = "";
	private String player_url;
	private String publish_date;
	private String credit;
	private String category;
	private boolean favorite;
	/**
	 * Both stay 0 until the answer to the video request sets them.
	 */
	private int videoid;
	private long offset;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPlayer_url() {
		return player_url;
	}

	public void setPlayer_url(String player_url) {
		this.player_url = player_url;
	}

	public void setPublish_date(String publish_date) {
		this.publish_date = publish_date;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public int getVideoid() {
		return videoid;
	}

	public void setVideoid(int videoid) {
		this.videoid = videoid;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}
}
