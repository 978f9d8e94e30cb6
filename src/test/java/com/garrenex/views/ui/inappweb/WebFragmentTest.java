package com.garrenex.views.ui.inappweb;

import static com.garrenex.views.ui.SideA.await;
import static com.garrenex.views.ui.SideA.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrenex.views.R;
import com.garrenex.views.ui.GeneralActivity;
import com.garrenex.views.ui.SideA;
import com.garrenex.views.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A2: a menu choice opens GeneralActivity, whose WebFragment loads the page through InAppWebViewWrapper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class WebFragmentTest extends SideA {

    /** Opens the menu entry in the home and starts the screen it asks for. */
    private static GeneralActivity open(String entry) {
        HomeActivity home = SideA.home();
        row(home.findViewById(R.id.menu_container), entry).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GeneralActivity.class, next).setup().get();
    }

    private static View progress(GeneralActivity screen) {
        return screen.findViewById(R.id.web_view_progress_bar);
    }

    // A remote page goes through the redirect URL with the session token and the app id header.
    @Test
    public void remotePageLoadsThroughRedirectWithToken() {
        String token = SideA.logIn("cat@example.com");
        GeneralActivity screen = open("Redeem");
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals(server.url() + "/?cmd=ac-redirect-app&mc=" + token + "&url=rewards", shadowOf(web).getLastLoadedUrl());
        assertEquals("1", shadowOf(web).getLastAdditionalHttpHeaders().get("_appid"));
        assertEquals("Redeem", screen.getActionBar().getTitle());
        assertEquals(View.VISIBLE, progress(screen).getVisibility());
    }

    // A remote page with its own query reaches the redirect whole; a store link on a device without a
    // store app leaves the screen as it is.
    @Test
    public void remotePageWithQueryAndStoreLinkWithoutStore() {
        GeneralActivity screen = open("About");
        InAppWebViewWrapper wrapper = new InAppWebViewWrapper(screen, null);
        WebView web = new WebView(screen);
        wrapper.wrap(web);
        wrapper.load("help-center?topic=videos&lang=en", "t0k3n", false);
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("help-center?topic=videos&lang=en", loaded.getQueryParameter("url"));
        assertEquals("t0k3n", loaded.getQueryParameter("mc"));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(wrapper.handleExternalNavigation("market://details?id=com.garrenex.views"));
        assertFalse(screen.isFinishing());
    }

    // A local page loads directly and its load counts as complete at once.
    @Test
    public void localPageLoadsDirectly() {
        GeneralActivity screen = open("About");
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, progress(screen).getVisibility());
    }

    // Losing the connection while a page loads hides the progress and says so.
    @Test
    public void lostConnectionWhileLoadingShowsNoNetwork() {
        GeneralActivity screen = open("Help Center");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(View.GONE, progress(screen).getVisibility());
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.s_dialog_no_network), message.getText().toString());
        assertTrue(screen.findViewById(R.id.web_view).isShown());
    }
}
