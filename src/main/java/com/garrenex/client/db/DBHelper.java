package com.garrenex.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrenex.client.dao.VideoRssItem;
import com.garrenex.client.utils.Lg;
import com.garrenex.views.vo.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The main program's view of the bundled database (welteno.sqlite, copied from the assets into
 * files/Database): the database helper of utils/dbmigration does the copying, opening and the
 * favourite and playlist tables; this adds the two reads the main program needs in its own form.
 */
public class DBHelper {

	private final com.garrenex.views.utils.dbmigration.DBHelper mHelper;

	public DBHelper(Context context) {
		mHelper = new com.garrenex.views.utils.dbmigration.DBHelper(context);
	}

	public boolean deleteDatabase() {
		return mHelper.deleteDatabase();
	}

	public int getFavoriteItemCount() {
		return mHelper.getFavoriteItemCount();
	}

	public void addFavoriteItemDetails(VideoRssItem item) {
		mHelper.addFavoriteItemDetails(item);
	}

	public boolean deleteFavoriteItemDetails(String playerUrl) {
		return mHelper.deleteFavoriteItemDetails(playerUrl);
	}

	public boolean getFavoriteUrl(String playerUrl) {
		return mHelper.getFavoriteUrl(playerUrl);
	}

	public void clearFavItems() {
		mHelper.clearFavItems();
	}

	public void clearPlaylist() {
		mHelper.clearPlaylist();
	}

	public void addVideoPlaylist(List<VideoRssItem> videos) {
		mHelper.addVideoPlaylist(videos);
	}

	/**
	 * The favourites, the stored video url being the one the player plays.
	 */
	public List<VideoRssItem> getFavorites() {
		List<VideoRssItem> favorites = new ArrayList<VideoRssItem>();
		for (Video video : mHelper.getFavorites()) {
			video.setPlayer_url(video.getLink());
			favorites.add(video);
		}
		return favorites;
	}

	/**
	 * A channel's stored playlist in feed order, at most limit videos (-1: all of them).
	 */
	public List<VideoRssItem> getItemList(String channel, int limit) {
		List<VideoRssItem> items = new ArrayList<VideoRssItem>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = mHelper.getReadableDatabase();
			// addVideoPlaylist stores the category with ' written as `
			c = db.rawQuery("SELECT title,videourl,description,tmbnailurl,category FROM itemdetails"
					+ " WHERE category=? ORDER BY id LIMIT ?",
					new String[] { channel.replaceAll("'", "`"), String.valueOf(limit) });
			while (c.moveToNext()) {
				VideoRssItem item = new VideoRssItem();
				item.setTitle(c.getString(0));
				item.setPlayer_url(c.getString(1));
				item.setDescription(c.getString(2));
				item.setThumbUrl(c.getString(3));
				item.setCategory(channel);
				items.add(item);
			}
		} catch (Exception e) {
			Lg.e("DBHelper", "get Items List - failed - " + e.getMessage());
		} finally {
			com.garrenex.views.utils.dbmigration.DBHelper.safeCloseCursor(c);
			com.garrenex.views.utils.dbmigration.DBHelper.safeCloseDataBase(db);
		}
		return items;
	}
}
