/*
 * Holds one reward's fields as strings, set one by one by whoever builds it. The prices stay as
 * text and are never parsed as numbers, so formatting them is left to the display.
 */
package com.garrenex.client.dao;

/**
 * A reward of the rewards list (apm-9): its prize id, picture, prices and the deal page.
 */
public class RewardRssItem {

	/**
	 * Every field is null until its setter runs, so any getter for a field that was never set
	 * returns null.
	 */
	private String reward_id;
	private String reward_image_url;
	private String reward_price;
	private String reward_sb_orig_price;
	private String reward_sb_price;
	private String reward_title;
	private String reward_url;

	public void setReward_id(String reward_id) {
		this.reward_id = reward_id;
	}

	public String getReward_image_url() {
		return reward_image_url;
	}

	public void setReward_image_url(String reward_image_url) {
		this.reward_image_url = reward_image_url;
	}

	public String getReward_price() {
		return reward_price;
	}

	public void setReward_price(String reward_price) {
		this.reward_price = reward_price;
	}

	public void setReward_sb_orig_price(String reward_sb_orig_price) {
		this.reward_sb_orig_price = reward_sb_orig_price;
	}

	public String getReward_sb_price() {
		return reward_sb_price;
	}

	public void setReward_sb_price(String reward_sb_price) {
		this.reward_sb_price = reward_sb_price;
	}

	public String getReward_title() {
		return reward_title;
	}

	public void setReward_title(String reward_title) {
		this.reward_title = reward_title;
	}

	public String getReward_url() {
		return reward_url;
	}

	public void setReward_url(String reward_url) {
		this.reward_url = reward_url;
	}

	/**
	 * A reward's thumbnail is its reward image.
	 */
	public String getThumbUrl() {
		// getReward_image_url reads the same field, so both getters always agree.
		return reward_image_url;
	}
}
