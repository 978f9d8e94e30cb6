package com.welteno.client.util;

import android.content.Context;
import android.os.AsyncTask;

import com.garrenex.api.rss.RssVideoListReader;
import com.garrenex.client.dao.VideoRssItem;
import com.welteno.client.db.DBHelper;
import com.welteno.client.vo.Channel;
import com.welteno.client.vo.Details;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a channel's feed (through the main program's RSS reader) into Details, writes them to the
 * database under the category and marks the channel parsed. The callback gets the list, a String
 * when the feed can't be had, or null when no channel was given.
 */
public class VideoListParser extends AsyncTask<Channel, Void, Object> {

	public interface VideoListParserCallback {
		void onParsingFinished(Object result);
	}

	private final Context mContext;
	private final String category;
	private final DBHelper dbHelper;
	private final VideoListParserCallback callback;

	public VideoListParser(Context context, String category, DBHelper dbHelper, VideoListParserCallback callback) {
		mContext = context;
		this.category = category;
		this.dbHelper = dbHelper;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Channel... channels) {
		if (channels.length == 0 || channels[0] == null)
			return null;
		Channel channel = channels[0];
		if (!WelteNoUtils.checkNetworkStatus(mContext))
			return "No network connection";
		List<VideoRssItem> items;
		try {
			items = new RssVideoListReader(channel.channelUrl, category).getItems(null);
		} catch (Exception e) {
			return "The server cannot be reached: " + e;
		}
		ArrayList<Details> videos = new ArrayList<Details>();
		for (VideoRssItem item : items) {
			Details video = new Details();
			video.title = item.getTitle();
			video.videoUrl = item.getPlayer_url();
			video.description = item.getDescription();
			video.imageName = item.getThumbUrl();
			video.category = category;
			videos.add(video);
		}
		if (!videos.isEmpty()) {
			dbHelper.addVideoPlaylist(videos);
			channel.isContentParsed = true;
		}
		return videos;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (callback != null)
			callback.onParsingFinished(result);
	}
}
