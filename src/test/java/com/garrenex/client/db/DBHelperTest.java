/*
 * Runs under Robolectric. It copies the bundled database with the migration helper, then checks
 * the playlist DBHelper for insert order and for favourites that are only counted once.
 */
package com.garrenex.client.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garrenex.client.dao.VideoRssItem;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled database is copied into place and serves the playlist and favourites. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private static VideoRssItem video(String title, String playerUrl) {
        VideoRssItem v = new VideoRssItem();
        v.setTitle(title);
        v.setPlayer_url(playerUrl);
        v.setCategory("Kids' Picks");
        return v;
    }

    @Test
    public void copiedDatabaseKeepsPlaylistAndFavourites() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Two classes are named DBHelper, so the migration one is written out with its full
        // package name; it has to create the database before the playlist helper opens it.
        new com.garrenex.views.utils.dbmigration.DBHelper(context).createDataBase();
        DBHelper db = new DBHelper(context);

        db.addVideoPlaylist(Arrays.asList(video("One", "http://v/1.mp4"), video("Two", "http://v/2.mp4")));
        List<VideoRssItem> playlist = db.getItemList("Kids' Picks", -1);
        assertEquals(2, playlist.size());
        // The rows come back in the order they were added, so index 1 is the second video.
        assertEquals("http://v/2.mp4", playlist.get(1).getPlayer_url());

        db.addFavoriteItemDetails(playlist.get(1));
        // The same item is added twice, but the count of 1 asserted below shows a second add
        // doesn't create a duplicate favourite.
        db.addFavoriteItemDetails(playlist.get(1));
        assertEquals(1, db.getFavoriteItemCount());
        assertTrue(db.getFavoriteUrl("http://v/2.mp4"));
        VideoRssItem favourite = db.getFavorites().get(0);
        assertEquals("Two", favourite.getTitle());
        assertEquals("http://v/2.mp4", favourite.getPlayer_url());
    }
}
