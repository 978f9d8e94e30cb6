/*
 * Runs the app under Robolectric from Splash onwards against the shared StubServer. Each test
 * registers a fresh account over the raw HTTP API and then works the UI the way a user would,
 * while Host follows the activity starts, finishes and results. The helpers at the end cover the
 * shared paths: register and post talk to the server directly, openLogIn and logIn walk the
 * welcome pager to Home, and watch and finishPlaying fire the players' completion callbacks.
 * Failure tests point the server system property at a closed port or at a local HttpServer.
 */
package com.garrenex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;
import com.garrenex.api.rss.RssChannelVideoListParser;
import com.garrenex.client.dao.VideoRssItem;
import com.garrenex.client.utils.AppCache;
import com.garrenex.client.utils.Utility;
import com.garrenex.stub.StubServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import com.sun.net.httpserver.HttpServer;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import javax.xml.parsers.SAXParserFactory;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.xml.sax.InputSource;

/** Jobs M1-M16: the main program from Splash on, run as its user runs it, against the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * Static so that e-mail addresses never repeat across tests; the StubServer lives for the
     * whole JVM, so an address used once stays registered.
     */
    private static final AtomicInteger users = new AtomicInteger();
    /**
     * JUnit makes a new instance for each test, so each test gets an empty activity stack.
     */
    private final Host host = new Host();
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        // Starts the server only on first use, and on every call clears the app's static caches
        // and turns the network back on, so each test starts from the same state.
        server = Host.server();
    }

    @After
    public void tearDown() {
        // Destroys whatever activities a test leaves behind, so the next test starts with no live
        // screens.
        host.close();
    }

    @Test
    public void m1_m2_newUserStartsOnTheWelcomePager() throws Exception {
        host.start(Splash.class);
        WelcomeScreenPagerActivity welcome = host.awaitTop(WelcomeScreenPagerActivity.class);
        // The database file exists by the time the pager shows, so Splash has already copied it
        // into place.
        assertTrue(new File(welcome.getFilesDir(), "Database/welteno.sqlite").exists());
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_screen_viewPager);
        View indicator = welcome.findViewById(R.id.welcome_viewPagerIndicator);
        // The pager has four pages; index 3 is the last one, and it holds the register and log-in
        // buttons.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // Jumping to page 3 without animation hides the page indicator and shows the sign-up
        // button on the last page.
        pager.setCurrentItem(3, false);
        host.sync();
        assertEquals(View.GONE, indicator.getVisibility());
        assertTrue(welcome.findViewById(R.id.register_screen_ButtunSignUp).isShown());
        // M15: the register page's terms link opens TermsnConditionsActivity
        TextView disclaimer = (TextView) welcome.findViewById(R.id.register_screen_textViewTermsMessage);
        ((Spanned) disclaimer.getText()).getSpans(0, disclaimer.length(), ClickableSpan.class)[0].onClick(disclaimer);
        // Tapping the span in the disclaimer text starts the terms screen, and the terms screen
        // loads the bundled terms asset.
        TermsnConditionsActivity terms = host.awaitTop(TermsnConditionsActivity.class);
        assertEquals("file:///android_asset/terms.html", shadowOf((WebView) terms.findViewById(R.id.terms_n_conditions_WebView)).getLastLoadedUrl());
        terms.findViewById(R.id.terms_n_conditions_ButtonClose).performClick();
        // The check is identity (==), so Close returns to the same welcome instance; the welcome
        // screen stayed on the stack and was not recreated.
        assertTrue(host.awaitTop(WelcomeScreenPagerActivity.class) == welcome);
    }

    @Test
    public void m1_loggedInUserStartsOnHome() throws Exception {
        // Logs in, destroys every screen and starts again: the saved session leads Splash straight
        // to Home.
        String email = register();
        logIn(email);
        host.close();
        host.start(Splash.class);
        HomeScreen home = host.awaitTop(HomeScreen.class);
        assertTrue(rows(home).contains("Featured"));
    }

    @Test
    public void m3_registerThenLandOnHome() throws Exception {
        host.start(Splash.class);
        WelcomeScreenPagerActivity welcome = host.awaitTop(WelcomeScreenPagerActivity.class);
        ((ViewPager) welcome.findViewById(R.id.welcome_screen_viewPager)).setCurrentItem(3, false);
        host.sync();
        // The e-mail has to be unique, because the server refuses an address that is already
        // registered.
        String email = "new" + users.incrementAndGet() + "@example.com";
        type(welcome, R.id.register_screen_editTextEmail, email);
        type(welcome, R.id.register_screen_editTextPassword, "sunny-day");
        type(welcome, R.id.register_screen_editTextConfirmPassword, "sunny-day");
        welcome.findViewById(R.id.register_screen_ButtunSignUp).performClick();
        HomeScreen home = host.awaitTop(HomeScreen.class);
        // The side menu takes more than five rows only once the account data has loaded, so
        // waiting for that means the balance row is there.
        host.await(() -> rows(home).size() > 5);
        // the new account's name and its sign-up balance of 30
        assertTrue(rows(home).toString(), rows(home).contains(email.substring(0, email.indexOf('@')) + " 30 SB"));
        // The sign-up flow finishes the welcome screen, so Back from Home can't return to it.
        assertTrue(welcome.isDestroyed());
    }

    @Test
    public void m4_m5_logInShowsHomeWithTheSideMenu() throws Exception {
        String email = register();
        HomeScreen home = logIn(email);
        List<String> rows = rows(home);
        // The whole menu in order: section headers, the name with a new account's balance of 30,
        // the favourites count, the three channels and two string rows.
        assertEquals(List.of("MY ACCOUNT", email.substring(0, email.indexOf('@')) + " 30 SB", "Favourites 0", "Rewards", "CHANNELS",
                "Featured", "Comedy", "News", "MORE", home.getString(R.string.lbl_about), home.getString(R.string.side_menu_sb_app)), rows);
    }

    @Test
    public void m6_m8_channelListsAndSearchPlaysAVideoOfTheList() throws Exception {
        HomeScreen home = logIn(register());
        // the base channel opens first, in the featured layout
        ListView list = videos(home, 4);
        assertEquals("Morning Lake Timelapse Fog lifts off a mountain lake at sunrise.", row(list, 0));
        // The featured layout stacks a row's front view vertically, while the Comedy list checked
        // below lays it out horizontally.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) list.getAdapter().getView(0, null, list).findViewById(R.id.swipelist_frontview)).getOrientation());
        menu(home, "Comedy");
        list = videos(home, 4);
        assertEquals("Comedy", home.getTitle().toString());
        assertEquals("Cat Versus Printer A cat meets the office printer & wins.", row(list, 1));
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) list.getAdapter().getView(0, null, list).findViewById(R.id.swipelist_frontview)).getOrientation());
        // M8: the action bar's search over this list plays the picked video
        View search = home.getWindow().getDecorView().findViewById(R.id.searchIcon);
        // The search icon sits in the action bar, which is why the lookup goes through the decor
        // view and not the content view.
        search.performClick();
        // Gives the main looper 200 ms so the search field can appear before it is looked up.
        host.idle(200);
        AutoCompleteTextView field = (AutoCompleteTextView) home.getWindow().getDecorView().findViewById(R.id.search_editText);
        // The first six characters of the third row's text are a prefix that only that video
        // matches, which is why the next line waits for exactly one suggestion.
        field.setText(row(list, 2).substring(0, 6));
        host.await(() -> field.getAdapter().getCount() == 1);
        field.showDropDown();
        host.idle(50);
        field.setListSelection(0);
        // Completing with the first suggestion plays that video, so the ad screen gets index 2 and
        // the channel Comedy.
        field.performCompletion();
        host.idle(600);
        VideoRhythmAdActivity ads = host.awaitTop(VideoRhythmAdActivity.class);
        assertEquals(2, ads.getIntent().getIntExtra("index", -1));
        assertEquals("Comedy", ads.getIntent().getStringExtra("channel"));
    }

    @Test
    public void m7_favourAndUnfavourByASwipe() throws Exception {
        HomeScreen home = logIn(register());
        ListView list = videos(home, 4);
        // A left swipe on row 1 favourites it, and its red heart appears; the menu count then goes
        // from 0 to 1.
        swipeLeft(list, 1);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.row_video_red_heart_imageview).getVisibility());
        String favoured = row(list, 1);
        home.toggle();
        host.await(() -> rows(home).contains("Favourites 1"));
        menu(home, "Favourites 1");
        ListView favourites = videos(home, 1);
        assertEquals(favoured, row(favourites, 0));
        // Swiping the only favourite again removes it; once the list is empty the
        // video_fav_inst_lyt layout shows and the menu count drops back to 0.
        swipeLeft(favourites, 0);
        host.idle(300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.video_fav_inst_lyt).getVisibility());
        home.toggle();
        host.await(() -> rows(home).contains("Favourites 0"));
    }

    @Test
    public void m9_m10_m11_m16_watchVideosThroughTheAdChainFillTheMeterAndWin() throws Exception {
        HomeScreen home = logIn(register());
        // M16: the server's enabled components (rhythm and AdMarvel) steer the ad chain
        assertTrue(Utility.getEnabledComponentStatus(home).isRhythmEnabled());
        assertFalse(Utility.getEnabledComponentStatus(home).isTremorEnabled());
        ListView list = videos(home, 4);
        // The tap starts the chain: ad screen, then player, then reward message.
        list.getChildAt(0).findViewById(R.id.swipelist_frontview).performClick();
        VideoUserMessageActivity message = watch();
        // The meter pays 2 SB for three videos, so after one video it reads two away and the bar
        // is at 33, which is 100 × 1 / 3 cut to an integer.
        assertEquals("You're 2 videos away\nfrom earning 2 SB", text(message, R.id.i_m_center_meter_big_title_textview));
        assertEquals(33, ((ProgressBar) message.findViewById(R.id.i_m_center_sb_meter_progressbar)).getProgress());
        assertEquals("City Cyclists", text(message, R.id.i_m_next_video_title_textview));
        assertEquals("Featured", text(message, R.id.i_m_previous_textview));
        // refresh plays the same video again and shows the same message, without a new report
        message.findViewById(R.id.i_m_refresh_textview).performClick();
        finishPlaying();
        message = host.awaitTop(VideoUserMessageActivity.class);
        assertEquals("You're 2 videos away\nfrom earning 2 SB", text(message, R.id.i_m_center_meter_big_title_textview));
        // Next plays City Cyclists, the second video, and the meter moves to one away.
        message.findViewById(R.id.i_m_next_textview).performClick();
        message = watch();
        assertEquals("You're 1 video away\nfrom earning 2 SB", text(message, R.id.i_m_center_meter_big_title_textview));
        // the timed advance: the next video starts by itself after 11 seconds
        host.idle(11000);
        message = watch();
        assertEquals("You earned 2 SB", text(message, R.id.i_m_center_sb_big_subtitle_textview));
        message.findViewById(R.id.i_m_previous_textview).performClick();
        assertTrue(host.awaitTop(HomeScreen.class) == home);
        // The balance becomes 30 + 2 = 32, first in the cached user and then in the menu's name
        // row.
        host.await(() -> Utility.getUser(home).getWelteno() == 32);
        home.toggle();
        host.await(() -> rows(home).get(1).endsWith(" 32 SB"));
    }

    @Test
    public void aMessageScreenClosedWithoutATapDoesNotAdvanceLater() throws Exception {
        HomeScreen home = logIn(register());
        videos(home, 4).getChildAt(0).findViewById(R.id.swipelist_frontview).performClick();
        // The message screen is finished directly, not through its buttons, so its timed advance
        // should never fire.
        watch().finish();
        host.sync();
        Activity under = host.top();
        // The full 11 seconds pass; the top screen is still the same one, so the timer stopped
        // when the screen went away.
        host.idle(11000);
        assertTrue(host.top() == under);
    }

    @Test
    public void anAdScreenMadeAnewOnATurnRequestsItsAdAgain() throws Exception {
        HomeScreen home = logIn(register());
        videos(home, 4).getChildAt(0).findViewById(R.id.swipelist_frontview).performClick();
        host.awaitTop(VideoRhythmAdActivity.class);
        // recreate stands for a rotation; the new instance must set its player's URI again, and
        // getInstance must return the new instance, not the destroyed one.
        Activity turned = host.recreateTop();
        host.await(() -> shadowOf(find(turned.getWindow().getDecorView(), VideoView.class)).getVideoURIString() != null);
        assertTrue(VideoRhythmAdActivity.getInstance() == turned);
    }

    @Test
    public void m9_anAdThatDoesNotStartGivesWayToAdMarvelWhichHasNoneThenTheVideoPlays() throws Exception {
        HomeScreen home = logIn(register());
        // The second video this time; the ad player gets a URI but no prepare callback is ever
        // fired.
        videos(home, 4).getChildAt(1).findViewById(R.id.swipelist_frontview).performClick();
        VideoRhythmAdActivity ad = host.awaitTop(VideoRhythmAdActivity.class);
        host.await(() -> shadowOf(find(ad.getWindow().getDecorView(), VideoView.class)).getVideoURIString() != null);
        // Ten seconds without the ad starting make the chain give up on it and on the next ad
        // source, and it goes straight to the chosen video.
        host.idle(10000);
        VideoPlayerActivity video = host.awaitTop(VideoPlayerActivity.class);
        assertEquals("City Cyclists", ((VideoRssItem) video.getIntent().getSerializableExtra("video")).getTitle());
    }

    @Test
    public void m12_profileThenLogOutToTheLogin() throws Exception {
        String email = register();
        HomeScreen home = logIn(email);
        // Tapping the name row opens the profile; the wait is for the balance text, which comes
        // from a server fetch.
        menu(home, email.substring(0, email.indexOf('@')) + " 30 SB");
        host.await(() -> "30 SB".equals(text(home, R.id.fragment_user_profile_welteno_text)));
        assertEquals(email.substring(0, email.indexOf('@')), text(home, R.id.fragment_user_profile_username_text));
        // A new account has watched nothing, so it is the whole three-video meter away.
        assertEquals("You're 3 videos away from earning more SB.", text(home, R.id.fragment_user_profile_sb_count_message));
        home.findViewById(R.id.fragment_user_profile_logout_btn).performClick();
        host.awaitTop(LoginActivity.class);
        assertTrue(home.isDestroyed());
        // the server ended the session: the next start is a new user's
        host.close();
        host.start(Splash.class);
        host.awaitTop(WelcomeScreenPagerActivity.class);
    }

    @Test
    public void m13_m14_rewardsListAndADealPageWithTheSession() throws Exception {
        HomeScreen home = logIn(register());
        menu(home, "Rewards");
        ListView rewards = (ListView) home.findViewById(R.id.rewards_list);
        host.await(() -> rewards.getAdapter() != null);
        // The server offers four rewards; a row shows the name, the value and the price joined by
        // spaces.
        assertEquals(4, rewards.getAdapter().getCount());
        assertEquals("5 USD Gift Card $5.00 Price: 450 Swag Bucks", row(rewards, 0));
        rewards.performItemClick(null, 1, 0);
        // Runs the pending fragment commit at once, so the deals page exists before the user
        // leaves.
        home.getSupportFragmentManager().executePendingTransactions();
        // left and back before the page's cookie sync ends: the page loads on the return
        host.leaveAndReturn();
        host.sync();
        WebView page = (WebView) home.findViewById(R.id.deals_webview);
        host.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(server.url() + "/p/3102", shadowOf(page).getLastLoadedUrl());
        // The deal page's cookie must reach WebView's CookieManager under the page URL.
        assertTrue(CookieManager.getInstance().getCookie(server.url() + "/p/3102").contains("__urqm="));
        // the page's player in full screen
        shadowOf(page).getWebChromeClient().onShowCustomView(new FrameLayout(home), null);
        assertTrue(home.findViewById(R.id.fragment_deals_video_container_lyt).isShown());
    }

    @Test
    public void m15_aboutTermsAndPrivacyPages() throws Exception {
        HomeScreen home = logIn(register());
        menu(home, home.getString(R.string.lbl_about));
        // The privacy row swaps in the page inside Home, so there's no new activity: it's the same
        // WebView id and Home's title.
        home.findViewById(R.id.row_privacy_policy).performClick();
        host.sync();
        WebView page = (WebView) home.findViewById(R.id.terms_n_conditions_WebView);
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(home.getString(R.string.label_privacypolicy), home.getTitle().toString());
        // opened with no page named: a blank page
        TermsnConditionsActivity blank = host.start(TermsnConditionsActivity.class);
        assertNull(shadowOf((WebView) blank.findViewById(R.id.terms_n_conditions_WebView)).getLastLoadedUrl());
    }

    // The rules and error paths the jobs rest on

    @Test
    public void emptyFieldsWrongPasswordAndTooManyAttemptsAreToldOnTheLogin() throws Exception {
        String email = register();
        host.start(Splash.class);
        host.awaitTop(WelcomeScreenPagerActivity.class);
        // Started directly on top of the welcome screen, without going through the pager's button.
        LoginActivity login = host.start(LoginActivity.class);
        login.findViewById(R.id.login_screen_ButonLogin).performClick();
        assertEquals(login.getString(R.string.s_dialog_prompt_email_empty), Host.dialog());
        Host.ok();
        type(login, R.id.login_screen_editTextEmail, email);
        login.findViewById(R.id.login_screen_ButonLogin).performClick();
        assertEquals(login.getString(R.string.s_dialog_prompt_passwd_empty), Host.dialog());
        Host.ok();
        type(login, R.id.login_screen_editTextPassword, "wrong-one");
        // Five wrong passwords, each answered with the server's message; the sixth try, even with
        // the right password, gets the too-many-attempts message.
        for (int attempt = 1; attempt <= 5; attempt++) {
            login.findViewById(R.id.login_screen_ButonLogin).performClick();
            host.await(() -> Host.dialog() != null);
            assertEquals("Invalid email address or password", Host.dialog());
            Host.ok();
        }
        submit(login, email);
        host.await(() -> Host.dialog() != null);
        assertEquals(login.getString(R.string.s_dialog_too_many_login_attempts), Host.dialog());
        // Every failure leaves the user on the same login screen.
        assertTrue(host.top() == login);
    }

    @Test
    public void aLogInWhoseProgressIsCancelledGoesNoFurther() throws Exception {
        String email = register();
        // received means the request reached the slow server, cancelled means the test has
        // dismissed the progress dialog, and answered means the relay has finished, whether or not
        // it succeeded.
        CountDownLatch received = new CountDownLatch(1), cancelled = new CountDownLatch(1), answered = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Holds each request until the test has cancelled, then forwards the same path and body to
        // the StubServer and relays its reply, so a real log-in answer arrives after the cancel.
        slow.createContext("/", exchange -> {
            received.countDown();
            try {
                cancelled.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The finally counts answered down even when relaying fails because the app has
            // already closed its end.
            try { // the app may have closed its end already
                HttpURLConnection c = (HttpURLConnection) new URL(server.url() + exchange.getRequestURI()).openConnection();
                c.setDoOutput(true);
                c.getOutputStream().write(exchange.getRequestBody().readAllBytes());
                byte[] body = c.getInputStream().readAllBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            } finally {
                answered.countDown();
            }
        });
        slow.start();
        // The log-in screen is opened while the StubServer is still in use, so only the log-in
        // request goes to the slow server.
        LoginActivity login = openLogIn();
        System.setProperty("garrenex.server", "http://127.0.0.1:" + slow.getAddress().getPort());
        submit(login, email);
        assertTrue(received.await(10, TimeUnit.SECONDS)); // cancelled once the request is out
        host.sync();
        // The newest dialog is the log-in progress dialog, and cancelling it has to drop the reply
        // when it arrives.
        ShadowDialog.getLatestDialog().cancel();
        host.sync();
        cancelled.countDown();
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // Gives the app's background thread time to take the late reply before the check that the
        // screen has not moved on.
        Thread.sleep(500);
        host.sync();
        assertTrue(String.valueOf(host.top()), host.top() == login);
        slow.stop(0);
    }

    @Test
    public void registrationErrorsAreToldOnTheRegisterPage() throws Exception {
        // Registers an address first, so one of the cases can hit the already-registered reply.
        String taken = register();
        host.start(Splash.class);
        WelcomeScreenPagerActivity welcome = host.awaitTop(WelcomeScreenPagerActivity.class);
        ((ViewPager) welcome.findViewById(R.id.welcome_screen_viewPager)).setCurrentItem(3, false);
        host.sync();
        // Each case is the e-mail, the password, the confirmation and the expected message: empty
        // e-mail, mismatch, taken address, a five-character password and an address with no @.
        String[][] cases = {{"", "sunny-day", "sunny-day", welcome.getString(R.string.s_dialog_prompt_email_empty)},
                {"a@example.com", "sunny-day", "rainy-day", welcome.getString(R.string.s_dialog_prompt_passwd_match)},
                {taken, "sunny-day", "sunny-day", welcome.getString(R.string.s_dialog_prompt_email_already_exists)},
                {"b@example.com", "short", "short", welcome.getString(R.string.s_dialog_prompt_password_lessthan_6)},
                {"no-email", "sunny-day", "sunny-day", welcome.getString(R.string.s_dialog_prompt_invalid_email)}};
        for (String[] c : cases) {
            type(welcome, R.id.register_screen_editTextEmail, c[0]);
            type(welcome, R.id.register_screen_editTextPassword, c[1]);
            type(welcome, R.id.register_screen_editTextConfirmPassword, c[2]);
            welcome.findViewById(R.id.register_screen_ButtunSignUp).performClick();
            host.await(() -> Host.dialog() != null);
            assertEquals(c[3], Host.dialog());
            Host.ok();
        }
        // None of the cases leave the welcome screen.
        assertTrue(host.top() == welcome);
    }

    @Test
    public void withoutNetworkOrServerSplashSaysSoAndQuits() throws Exception {
        // With no active network, Splash warns before any request and finishes after OK.
        Host.network(false);
        Splash splash = host.start(Splash.class);
        host.sync();
        assertEquals(splash.getString(R.string.s_dialog_no_network), Host.dialog());
        Host.ok();
        assertTrue(splash.isFinishing());
        Host.network(true);
        // The socket only reserves a free port and is closed at once, so nothing is listening
        // there and the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("garrenex.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        splash = host.start(Splash.class);
        host.await(() -> Host.dialog() != null);
        assertEquals(splash.getString(R.string.s_dialog_server_unreachable_message), Host.dialog());
        Host.ok();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashRoutesOnStatusRepliesItCannotUse() throws Exception {
        // A one-element array, so the handler lambda sees the reply that is swapped in later.
        String[] reply = {"<html>busy</html>"};
        HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        odd.createContext("/", exchange -> {
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        odd.start();
        System.setProperty("garrenex.server", "http://127.0.0.1:" + odd.getAddress().getPort());
        // an unreadable reply: on as a new user
        host.start(Splash.class);
        host.awaitTop(WelcomeScreenPagerActivity.class);
        host.close();
        // a status other than 200 and 400 that says the user is not logged in: told, then the login
        reply[0] = "{\"status\":500,\"message\":\"Not Logged In\",\"logged_in\":false}";
        Splash splash = host.start(Splash.class);
        host.await(() -> Host.dialog() != null);
        assertEquals(splash.getString(R.string.err_user_status_not_logged_sbtv), Host.dialog());
        Host.ok();
        assertTrue(host.awaitTop(LoginActivity.class) != null);
        odd.stop(0);
    }

    @Test
    public void aChannelThatCannotBeReadOffersReloadAndTheMoreHeaderIsNoChannel() throws Exception {
        HomeScreen home = logIn(register());
        videos(home, 4);
        // MORE is a header: tapping it leaves the title on Featured and loads no channel.
        menu(home, "MORE");
        assertEquals("Featured", home.getTitle().toString());
        home.toggle();
        // Kept so the reload below can reach the real server again.
        String server = System.getProperty("garrenex.server");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("garrenex.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        // The News feed can't be read, so the list shows the reload link and the no-network alert.
        menu(home, "News");
        View reload = home.findViewById(R.id.reload_TextView);
        host.await(() -> reload.isShown());
        assertEquals(home.getString(R.string.s_dialog_no_network), Host.dialog());
        Host.ok();
        System.setProperty("garrenex.server", server);
        reload.performClick();
        // substring(0, 22) is exactly "Harbour Bridge Reopens" (7 + 1 + 6 + 1 + 7 characters), so
        // the description after it doesn't count; the link hides once the list loads.
        assertEquals("Harbour Bridge Reopens", row(videos(home, 3), 0).substring(0, 22));
        assertFalse(reload.isShown());
    }

    @Test
    public void aFeedLinkReadInPiecesIsKeptWhole() throws Exception {
        // The feed parser is driven straight through SAX, with no network and a null first
        // argument.
        RssChannelVideoListParser feed = new RssChannelVideoListParser(null, "News");
        // The &amp; entity can split the link text into several character callbacks; the parser
        // has to join the pieces, decode the entity and trim the spaces around the link.
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(
                "<rss><channel><item><title>News</title><link> http://h/feed?c=news&amp;f=rss </link></item></channel></rss>")), feed);
        assertEquals("http://h/feed?c=news&f=rss", feed.getItems().get(0).getLink());
    }

    @Test
    public void aProfileOrRewardsThatCannotBeFetchedEndTheLoadAndSaySo() throws Exception {
        String email = register();
        HomeScreen home = logIn(email);
        videos(home, 4); // the first channel is loaded before the server goes
        // The shared progress layout has to be hidden again after each failure.
        View progress = home.findViewById(R.id.home_progress_bar_lyt);
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("garrenex.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        // With no server, opening the profile gives the unreachable alert and hides the progress.
        menu(home, email.substring(0, email.indexOf('@')) + " 30 SB");
        host.await(() -> Host.dialog() != null);
        assertEquals(home.getString(R.string.s_dialog_server_unreachable_message), Host.dialog());
        assertFalse(progress.isShown());
        Host.ok();
        menu(home, "Rewards");
        // The rewards failure gives the generic error message, and the progress is hidden again.
        awaitSaid(home.getString(R.string.s_dialog_error_message));
        assertFalse(progress.isShown());
        // a reply that is no rewards list
        HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        odd.createContext("/", exchange -> {
            // The length 4 matches the four bytes of "busy", a body that isn't a rewards list.
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("busy".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        odd.start();
        System.setProperty("garrenex.server", "http://127.0.0.1:" + odd.getAddress().getPort());
        menu(home, "Rewards");
        awaitSaid(home.getString(R.string.s_dialog_error_message));
        assertFalse(progress.isShown());
        odd.stop(0);
    }

    /** Waits for an alert saying this, then closes every alert: the channel list that comes back
     *  under the rewards loads again and may say its own failure before or after it. */
    private void awaitSaid(String message) throws InterruptedException {
        // Searches every dialog that is showing, not only the newest one, because the channel
        // list's own alert may be on top.
        host.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && d.isShowing()
                && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
        while (Host.alert() != null) Host.ok();
    }

    @Test
    public void aSessionEndedOnTheServerSendsHomeBackToTheLogin() throws Exception {
        String email = register();
        HomeScreen home = logIn(email);
        // The test logs in separately over the API, as another device would, and sends the token
        // it gets to apm-2; after that the app's next request, for rewards, is answered as an
        // expired session.
        String token = new JSONObject(post("apm-1", "appid=1&emailAddress=" + email + "&pswd=sunny-day")).getString("token");
        post("apm-2", "appid=1&token=" + token);
        menu(home, "Rewards");
        host.await(() -> Host.dialog() != null);
        assertEquals(home.getString(R.string.s_dialog_session_expired_message), Host.dialog());
        Host.ok();
        host.awaitTop(LoginActivity.class);
        // The expired session sends the user back to log-in and destroys Home, so Back can't reach
        // it.
        assertTrue(home.isDestroyed());
    }

    @Test
    public void atTheDailyLimitTheMessageSaysSoAndNoRewardIsPaid() throws Exception {
        String email = register();
        String token = new JSONObject(post("apm-1", "appid=1&emailAddress=" + email + "&pswd=sunny-day")).getString("token");
        // Fifteen watched videos are reported over the API: each apm-6 returns a video id and a
        // time offset, and the report for apm-7 adds that offset to the time and signs the id with
        // it.
        for (int video = 0; video < 15; video++) {
            JSONObject request = new JSONObject(post("apm-6", "appid=1&token=" + token + "&starttime=" + System.currentTimeMillis()));
            long reqtime = System.currentTimeMillis() + request.getLong("offset");
            int id = request.getInt("video_id");
            post("apm-7", "appid=1&token=" + token + "&videoid=" + id + "&reqtime=" + reqtime
                    + "&sig=" + VideoActivity.createHashFromString(id + "SIGNATURE_SALT_PLACEHOLDER" + reqtime));
        }
        HomeScreen home = logIn(email);
        // Fifteen videos at 2 SB per three make 10 SB, so the balance is 30 + 10 = 40; this is the
        // daily limit, which the app flags at log-in.
        assertTrue(rows(home).get(1).endsWith(" 40 SB"));
        assertTrue(AppCache.isDailyLimitReached);
        videos(home, 4).getChildAt(0).findViewById(R.id.swipelist_frontview).performClick();
        VideoUserMessageActivity message = watch();
        assertEquals(message.getString(R.string.i_m_daily_limit_reached), text(message, R.id.i_m_center_meter_big_title_textview));
        // At the limit the meter stays at 0, and the server balance is still 40 after one more
        // video, so nothing more was paid.
        assertEquals(0, ((ProgressBar) message.findViewById(R.id.i_m_center_sb_meter_progressbar)).getProgress());
        assertEquals(40, new JSONObject(post("apm-3", "appid=1&token=" + token)).getInt("welteno"));
    }

    /** Registers an account on the stand-in (a test's precondition, not the job under test). */
    static String register() throws IOException {
        String email = "user" + users.incrementAndGet() + "@example.com";
        // Fails the test at once if the server refuses the registration, so later steps never run
        // with a missing account.
        assertTrue(post("apm-4", "appid=1&emailAddress=" + email + "&pswd=sunny-day").contains("\"status\":200"));
        return email;
    }

    /** A request to the rewards API, as another device would make it. */
    static String post(String cmd, String form) throws IOException {
        // The server property is read on every call, so requests follow any address a test has
        // swapped in.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("garrenex.server") + "/?cmd=" + cmd).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The body is read as UTF-8; a non-2xx status makes getInputStream throw, and the
        // IOException reaches the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Starts the app, logs in from the welcome pager and waits for Home with its side menu. */
    HomeScreen logIn(String email) throws Exception {
        submit(openLogIn(), email);
        HomeScreen home = host.awaitTop(HomeScreen.class);
        // Waits past five menu rows so the user data has loaded before the caller reads the menu.
        host.await(() -> rows(home).size() > 5);
        return home;
    }

    /** Starts the app and opens the log-in from the welcome pager's last page. */
    LoginActivity openLogIn() throws Exception {
        host.start(Splash.class);
        host.awaitTop(WelcomeScreenPagerActivity.class);
        ((ViewPager) host.top().findViewById(R.id.welcome_screen_viewPager)).setCurrentItem(3, false);
        host.sync();
        // The log-in button exists only on the pager's last page, which is why the pager jumps to
        // index 3 first.
        host.top().findViewById(R.id.register_screen_ButtunLogin).performClick();
        return host.awaitTop(LoginActivity.class);
    }

    /** Fills the log-in form with the test password and taps the button. */
    static void submit(LoginActivity login, String email) {
        type(login, R.id.login_screen_editTextEmail, email);
        type(login, R.id.login_screen_editTextPassword, "sunny-day");
        login.findViewById(R.id.login_screen_ButonLogin).performClick();
    }

    /** Opens the side menu and taps the row showing this text. */
    void menu(HomeScreen home, String row) {
        // toggle opens the menu; the row is found by its shown text, and a missing row fails with
        // the menu's contents in the message.
        home.toggle();
        ListView list = (ListView) home.findViewById(R.id.menu_list);
        int position = rows(home).indexOf(row);
        assertTrue(rows(home) + " has no " + row, position >= 0);
        // A fresh row view stands in for the clicked child, which is enough for the click
        // listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        host.sync();
    }

    /** The current video list, once it shows this many rows. */
    ListView videos(HomeScreen home, int count) throws InterruptedException {
        // Waits for both the adapter count and laid-out children, because callers go on to use
        // getChildAt.
        host.await(() -> home.findViewById(R.id.video_listview) != null && ((ListView) home.findViewById(R.id.video_listview)).getAdapter() != null
                && ((ListView) home.findViewById(R.id.video_listview)).getAdapter().getCount() == count && ((ListView) home.findViewById(R.id.video_listview)).getChildCount() > 0);
        return (ListView) home.findViewById(R.id.video_listview);
    }

    /** What a list's row shows. */
    static String row(ListView list, int position) {
        // Only the swipe row's front view is read, so the hidden controls behind it are left out;
        // a plain row is read whole.
        View row = list.getAdapter().getView(position, null, list), front = row.findViewById(R.id.swipelist_frontview);
        return String.join(" ", Host.texts(front != null ? front : row)).trim();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger drawn leftwards across a row, past half its width. */
    void swipeLeft(ListView list, int position) {
        // getChildAt counts from the first visible row, so the adapter position is shifted by it.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves, 10 ms apart, from x to 5; with x = 470 the finger passes 377, 284, 191 and
        // 98 before reaching 5.
        for (int step = 1; step <= 5; step++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * (x - 5) / 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 5, y, 0));
        host.sync();
    }

    /** After a tap on a video: the pre-roll ad plays to its end, then the video; the reward message follows. */
    VideoUserMessageActivity watch() throws Exception {
        VideoRhythmAdActivity ad = host.awaitTop(VideoRhythmAdActivity.class);
        // The player is found by walking the ad screen's views for the first VideoView.
        ShadowVideoView player = shadowOf(find(ad.getWindow().getDecorView(), VideoView.class));
        host.await(() -> player.getVideoURIString() != null);
        // The duration is set first and prepare fired before completion, so the ad counts as
        // having played to its end.
        player.setDuration(4000);
        player.getOnPreparedListener().onPrepared(null);
        player.getOnCompletionListener().onCompletion(null);
        finishPlaying();
        return host.awaitTop(VideoUserMessageActivity.class);
    }

    void finishPlaying() throws Exception {
        VideoPlayerActivity video = host.awaitTop(VideoPlayerActivity.class);
        // Completes the video player at once, with no playing time.
        shadowOf(find(video.getWindow().getDecorView(), VideoView.class)).getOnCompletionListener().onCompletion(null);
        host.sync();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first and returns the first match in child order, or null if there is
        // none.
        if (type.isInstance(view)) return (T) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Sets the text directly, so no key events are sent.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** What each row of the side menu shows. */
    static List<String> rows(HomeScreen home) {
        ListView list = (ListView) home.findViewById(R.id.menu_list);
        List<String> out = new ArrayList<>();
        // A menu that isn't built yet gives an empty list, so waits can poll this before Home has
        // loaded.
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            out.add(String.join(" ", Host.texts(adapter.getView(i, null, list))).replaceAll("\\s+", " ").trim());
        return out;
    }
}
