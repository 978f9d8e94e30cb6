/*
 * Models one playback request as an ordered list of ad and content Media laid end to end on a
 * single timeline, whose total duration grows as media are added. A current index and position
 * track playback. The timing methods walk the list summing durations to map a total playback time
 * to a media index, a percentage watched, or time spent in content only. All durations and times
 * share one unit, which setCurrentPosition names as milliseconds.
 */
package com.qualara.sdk.video.model;

import com.qualara.sdk.util.RLog;

import java.util.ArrayList;
import java.util.List;

public class VideoSession {

	private final String requestId;
	private String url;
	private int duration;
	private boolean stitched;
	private List<Media> mediaList = new ArrayList<Media>();
	private int currentMediaIndex;
	private int position;

	public VideoSession(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDuration() {
		return duration;
	}

	public boolean isStitched() {
		return stitched;
	}

	public void setStitched(boolean stitched) {
		this.stitched = stitched;
	}

	public int getCurrentMediaIndex() {
		return currentMediaIndex;
	}

	public void setCurrentMediaIndex(int currentMediaIndex) {
		this.currentMediaIndex = currentMediaIndex;
	}

	/**
	 * Advances only if a next item exists. It returns false, leaving the index unchanged, at the
	 * last item or on an empty list.
	 */
	public boolean incrementCurrentMediaIndex() {
		boolean moved = false;
		if (currentMediaIndex + 1 < mediaList.size()) {
			currentMediaIndex++;
			moved = true;
		}
		return moved;
	}

	/**
	 * Duration only counts items added through this method, not changes made through the list from
	 * getMediaList.
	 */
	public void addMedia(Media media) {
		mediaList.add(media);
		duration += media.getDuration();
	}

	/**
	 * Returns null for an out-of-range index instead of throwing. The loop only logs each entry.
	 */
	public Media getMedia(int mediaIndex) {
		RLog.d("VideoSession getting Media index= %s, mediaLiastSize= %s", mediaIndex, mediaList.size());
		
		Media m = null;
		if(mediaIndex >= 0 && mediaIndex < mediaList.size()) {
			
			for (int i = 0; i < mediaList.size(); i++) {
				RLog.d("VideoSession getting Media index= %s, url at = %s, id= %s, url=%s", mediaIndex, i, mediaList.get(i).getId(), mediaList.get(i).getUrl());
			}
			m = mediaList.get(mediaIndex);
		}
		
		return m;
	}

	public Media getCurrentMedia() {
		RLog.d("-- calling getMedia from getCurrentMedia");
		return getMedia(currentMediaIndex);
	}

	public void setCurrentPosition(int msec) {
		position = msec;
	}

	public int getCurrentPosition() {
		return position;
	}

	public List<Media> getMediaList() {
		return mediaList;
	}

	/**
	 * Scans from index i inclusive and returns null if no AdMedia remains.
	 */
	public AdMedia getNextAdAfterIndex(int i) {
		AdMedia nextAd = null;
		for (; i < mediaList.size(); i++) {
			Media m = mediaList.get(i);
			if (m instanceof AdMedia) {
				nextAd = (AdMedia) m;
				break;
			}
		}
		return nextAd;
	}

	/**
	 * Matches by id, so the first entry with that id sets the offset. For durations [ad 30,
	 * content 60], content at time 45 gives (45-30)*100/60 = 25. Results are clamped to 0..100,
	 * and a media that isn't found gives 0.
	 */
	public double percentOfMediaWatchedForPlaybackTime(Media media, int playbackTime) {
		double percentWatched = 0;
		boolean foundMedia = false;

		int addedTime = 0;
		for (Media m : mediaList) {
			if (m.getId().equals(media.getId())) {
				foundMedia = true;
				break;
			} else {
				addedTime += m.getDuration();
			}
		}

		if (foundMedia) {
			int mediaPlaybackTime = playbackTime - addedTime;
			percentWatched = mediaPlaybackTime * 100d / media.getDuration();

			if (percentWatched < 0)
				percentWatched = 0;

			if (percentWatched > 100)
				percentWatched = 100;
		}

		return percentWatched;
	}

	/**
	 * Returns the first index whose end time is at or past playbackTime, so a boundary time maps
	 * to the earlier item. With durations [30, 60], times 30, 31 and 200 give 0, 1 and 1. An empty
	 * list gives -1.
	 */
	public int getMediaIndexForPlaybackTime(int playbackTime) {
		

		int currentPlaybackTime = 0;
		for (int i = 0; i < mediaList.size(); i++) {
			Media media = mediaList.get(i);
			currentPlaybackTime += media.getDuration();
			if (currentPlaybackTime >= playbackTime) {
				return i;
			}
		}
		return mediaList.size() - 1;
	}

	/**
	 * Counts only non-ad time up to playbackTime. With [ad 30, content 60], time 45 gives 15 and
	 * time 100 gives 60; time inside an ad adds nothing.
	 */
	public int getContentPlaybackTimeForTotalPlaybackTime(int playbackTime) {
		

		int contentPlaybackTime = 0;
		int totalPlaybackTime = 0;
		for (Media media : mediaList) {
			boolean isAd = media instanceof AdMedia;
			int mediaDuration = media.getDuration();
			if (totalPlaybackTime + mediaDuration <= playbackTime) {
				if (!isAd)
					contentPlaybackTime += mediaDuration;
				totalPlaybackTime += mediaDuration;
			} else {
				if (!isAd)
					contentPlaybackTime += playbackTime - totalPlaybackTime;
				break;
			}
		}
		return contentPlaybackTime;
	}
	
	/**
	 * Sums the durations before mediaIndex, so index 1 of [30, 60] gives 30 and any index past the
	 * end gives the total.
	 */
	public int getStartingPlaybackTimeForMediaIndex(int mediaIndex) {
		int startingPlaybackTime = 0;
		for (int i = 0; i < mediaList.size(); i++) {
			if (i >= mediaIndex)
				break;
			Media media = mediaList.get(i);
			startingPlaybackTime += media.getDuration();
		}
		return startingPlaybackTime;
	}

	public int getStartingPlaybackTimeForCurrentMedia() {
		return getStartingPlaybackTimeForMediaIndex(getCurrentMediaIndex());
	}
}
