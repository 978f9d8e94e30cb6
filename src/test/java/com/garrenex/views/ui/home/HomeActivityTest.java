package com.garrenex.views.ui.home;

import static com.garrenex.views.ui.SideA.await;
import static com.garrenex.views.ui.SideA.result;
import static com.garrenex.views.ui.SideA.row;
import static com.garrenex.views.ui.SideA.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.garrenex.views.R;
import com.garrenex.views.ui.AppInjector;
import com.garrenex.views.ui.SideA;
import com.garrenex.views.utils.DeviceUtils;
import com.garrenex.views.vo.Global;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HomeActivityTest extends SideA {

    static List<String> menuTexts(HomeActivity home) {
        return texts(home.findViewById(R.id.menu_container));
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // A1, A5: the menu shows the account (name and balance from apm-3), the channels from the feed and
    // the more entries; a channel opens its video list in the home.
    @Test
    public void menuShowsUserAndChannelsAndOpensAChannel() {
        SideA.logIn("ann@example.com");
        HomeActivity home = SideA.home();
        View menu = home.findViewById(R.id.menu_container);
        await(() -> texts(menu).contains("ann"));
        List<String> shown = menuTexts(home);
        assertTrue(shown.toString(), shown.containsAll(List.of("MY ACCOUNT", "ann", "30", "My Activity", "Favourites",
                "CHANNELS", "Featured", "Comedy", "News", "MORE", "About")));
        // a menu made anew (as on the activity's recreation) takes a profile update before its own list is built
        MenuItemFragment again = MenuItemFragment.newInstance();
        home.getSupportFragmentManager().beginTransaction().add(again, "again").commitNow();
        again.setProfileData();

        row(menu, "Comedy").performClick();
        View content = home.findViewById(R.id.fragment_container);
        await(() -> texts(content).contains("Cat Versus Printer"));
        assertEquals("Comedy", home.getActionBar().getTitle());
        assertFalse(texts(content).contains("Morning Lake Timelapse"));
    }

    // A3, A5: the settings from apm-15 are kept in the database; rating the app reaches the server and
    // its answer is shown.
    @Test
    public void keepsGlobalSettingsAndRatesTheApp() {
        SideA.logIn("bob@example.com");
        HomeActivity home = SideA.home();
        Global saved = result(AppInjector.get(home).globalRepository.get().getSavedGlobalSettings(DeviceUtils.DEVICE_ID)).data;
        assertEquals(DeviceUtils.DEVICE_ID, saved.getUniqueDeviceId());

        home.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Thank you for rating the app", dialogMessage());
    }

    // Without a session the menu shows the placeholder account, and the server's refusal to rate is
    // shown as its message (net.Errors).
    @Test
    public void withoutSessionShowsPlaceholderAndRefusal() {
        HomeActivity home = SideA.home();
        List<String> shown = menuTexts(home);
        assertTrue(shown.toString(), shown.containsAll(List.of("Username", "0", "Comedy")));
        home.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Not Logged In", dialogMessage());
    }

    // Without the server the home warns that it can't be reached.
    @Test
    public void warnsWhenServerUnreachable() {
        server.stop();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(home.getString(R.string.error_server_not_reachable), dialogMessage());
        assertFalse(home.isFinishing());
    }
}
