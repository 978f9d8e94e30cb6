package com.welteno.client.vo;

import java.io.Serializable;

/**
 * A channel: its name (also the category of its videos), its feed and its thumbnail.
 */
public class Channel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String channelName;
	public String channelUrl;
	public String thumbnailUrl;
	/** Set once the channel's feed has been read into the database. */
	public boolean isContentParsed;
}
