/*
 * Plain Media for content; VideoSession tells it from AdMedia by type.
 */
package com.qualara.sdk.video.model;

public class ContentMedia extends Media {

	public ContentMedia(String id, String url, String title, int duration) {
		super(id, url, title, duration);
	}
}
