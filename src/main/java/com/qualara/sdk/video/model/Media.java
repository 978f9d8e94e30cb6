/*
 * Shared base for ad and content entries, with a fixed id, URL, title and duration plus a
 * changeable acknowledged flag.
 */
package com.qualara.sdk.video.model;

public abstract class Media {

	private final String id;
	private final String url;
	private final String title;
	private final int duration;
	private boolean acknowledged;

	public Media(String id, String url, String title, int duration) {
		this.id = id;
		this.url = url;
		this.title = title;
		this.duration = duration;
	}

	public String getId() {
		return id;
	}

	/**
	 * Parses the id as a decimal int and returns -1 on any failure, for example when the id is
	 * "abc" or null. A real id of "-1" therefore looks the same as a failure.
	 */
	public int getNumericId() {
		int numericId = -1;
		try {
			numericId = Integer.parseInt(id);
		} catch (Throwable e) {
		}
		return numericId;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public int getDuration() {
		return duration;
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	public void setAcknowledged(boolean acknowledged) {
		this.acknowledged = acknowledged;
	}
}
