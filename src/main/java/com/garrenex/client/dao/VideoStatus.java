/*
 * Serves both server answers, so each reply fills only the fields it carries. The other fields
 * keep their defaults: 0, false, or an empty message. It is Serializable, so a status can be
 * passed on as serialized data.
 */
package com.garrenex.client.dao;

import java.io.Serializable;

/**
 * The server's answer to the video request (apm-6: video id and time offset) and to the video
 * status report (apm-7: the meter, or the reward when the meter filled).
 */
public class VideoStatus implements Serializable {

	/**
	 * Kept fixed so serialized copies read back across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int status;
	private int videoid;
	private int reward_amount;
	private int current_count;
	private int show_meter;
	private int to_win;
	private int current_welteno;
	/**
	 * Unlike the int counters, offset is a long, matching VideoRssItem.setOffset, which takes it
	 * unchanged.
	 */
	private long offset;
	private String message = "";
	/**
	 * Its getter keeps the field's name, is_winner(), instead of the usual isIs_winner form.
	 */
	private boolean is_winner;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getVideoid() {
		return videoid;
	}

	public void setVideoid(int videoid) {
		this.videoid = videoid;
	}

	public int getReward_amount() {
		return reward_amount;
	}

	public void setReward_amount(int reward_amount) {
		this.reward_amount = reward_amount;
	}

	public int getCurrent_count() {
		return current_count;
	}

	public void setCurrent_count(int current_count) {
		this.current_count = current_count;
	}

	public void setShow_meter(int show_meter) {
		this.show_meter = show_meter;
	}

	public int getTo_win() {
		return to_win;
	}

	public void setTo_win(int to_win) {
		this.to_win = to_win;
	}

	public void setCurrent_welteno(int current_welteno) {
		this.current_welteno = current_welteno;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean is_winner() {
		return is_winner;
	}

	public void setIs_winner(boolean is_winner) {
		this.is_winner = is_winner;
	}
}
