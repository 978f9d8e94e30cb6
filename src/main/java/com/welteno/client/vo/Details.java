package com.welteno.client.vo;

/**
 * One video of a channel, as the database rows of itemdetails hold it.
 */
public class Details {

	public String title;
	public String videoUrl;
	public String description;
	/** The thumbnail's URL (column tmbnailurl). */
	public String imageName;
	public String category;
	/** 1 marks a row the notification feed reported as updated. */
	public int updateId;
	public boolean favorite;
}
