package com.garrenex.views.ui.home;

import static com.garrenex.views.ui.SideA.await;
import static com.garrenex.views.ui.SideA.row;
import static com.garrenex.views.ui.SideA.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garrenex.views.R;
import com.garrenex.views.ui.SideA;
import com.garrenex.views.utils.dbmigration.DBHelper;
import com.garrenex.views.vo.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class VideoListFragmentTest extends SideA {

    private static View content(HomeActivity home, String shows) {
        View content = home.findViewById(R.id.fragment_container);
        await(() -> texts(content).contains(shows));
        return content;
    }

    private static int heart(View content) {
        return row(content, "City Cyclists").findViewById(R.id.row_video_red_heart_imageview).getVisibility();
    }

    // A6: a tap on a row plays its video; a long press marks it a favourite (heart, database, menu count)
    // and another long press unmarks it. A long press is consumed, on a standard and the featured row, so
    // lifting the finger does not play the video too.
    @Test
    public void rowTapPlaysAndLongPressTogglesFavourite() {
        HomeActivity home = SideA.home();
        View content = content(home, "City Cyclists");
        View cyclists = row(content, "City Cyclists");
        cyclists.performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        String player = play.getDataString();
        assertTrue(player, player.startsWith(server.url() + "/media/featured/") && player.endsWith(".mp4"));

        assertTrue(cyclists.performLongClick());
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        await(() -> db.getFavoriteUrl(player) && heart(content) == View.VISIBLE
                && texts(home.findViewById(R.id.menu_container)).contains("1"));

        row(content, "City Cyclists").performLongClick();
        await(() -> !db.getFavoriteUrl(player) && heart(content) == View.GONE);
        assertTrue(row(content, "Morning Lake Timelapse").performLongClick());
    }

    // A9: the favourites entry lists the favourites the bundled database keeps.
    @Test
    public void favouritesListReadsTheBundledDatabase() {
        Context app = RuntimeEnvironment.getApplication();
        DBHelper db = new DBHelper(app);
        try {
            db.createDataBase();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        Video kept = new Video();
        kept.setTitle("Kept Video");
        kept.setPlayer_url("http://media.example/kept.mp4");
        db.addFavoriteItemDetails(kept);

        HomeActivity home = SideA.home();
        row(home.findViewById(R.id.menu_container), "Favourites").performClick();
        View content = content(home, "Kept Video");
        assertFalse(texts(content).contains("Morning Lake Timelapse"));
        row(content, "Kept Video").performClick();
        assertEquals("http://media.example/kept.mp4", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(texts(home.findViewById(R.id.menu_container)).contains("1"));
    }

    // A9 with the bundled database's copy failing (a file stands where its folder goes): the favourites
    // screen says so instead of listing none.
    @Test
    public void aFailedCopyOfTheDatabaseIsToldOnTheFavourites() throws java.io.IOException {
        assertTrue(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "Database").createNewFile());
        HomeActivity home = SideA.home();
        row(home.findViewById(R.id.menu_container), "Favourites").performClick();
        String told = home.getString(R.string.error_server_not_reachable);
        await(() -> {
            android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing()
                    && texts(dialog.getWindow().getDecorView()).contains(told);
        });
    }
}
