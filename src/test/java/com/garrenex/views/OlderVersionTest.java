/*
 * Drives the app's screens, dialogs and background service under Robolectric against a local HTTP
 * server started fresh for every test, whose base address reaches the app through the
 * "garrenex.server" system property. Most tests begin at the splash screen and move on with
 * follow, which builds each started activity from the intent it recorded so that extras arrive as
 * the app sent them. The results are read back from view text, list rows, dialogs and replies
 * fetched through the connection class with the app's own cookies. setUp resets static fields that
 * the screens share between tests, and tests that lose the server point the property at a closed
 * local port. The helpers at the end fill forms, play a video through its prepared and completion
 * callbacks and pump the main looper, and await polls for up to five seconds for work on other
 * threads.
 */
package com.garrenex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.garrenex.stub.StubServer;
import com.qualara.sdksample.TakeoverSampleActivity;
import com.qualara.sdksample.VideoAdSampleActivity;
import com.welteno.api.WeltenoConnection;
import com.welteno.client.service.SwagbuckService;
import com.welteno.client.util.WelteNoUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

/** The older version's screens (jobs O1-O11) as the host starts them, against the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OlderVersionTest {
    /**
     * A new server for each test, stopped in tearDown so no state or listening port carries over
     * into the next test.
     */
    private StubServer stub;
    /**
     * The same application context is handed to the connection class in setUp and used for system
     * services and broadcasts, so shadows set on its services are the ones the app's screens see.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        stub = StubServer.start(0);
        // Tests rely on the app reading this property when it makes a request, because changing it
        // partway through a test makes the later calls fail.
        System.setProperty("garrenex.server", stub.url());
        // the app's AsyncTasks run at once; their results still wait for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Set on every run, since helpers such as call and register can use the connection before
        // any screen has started.
        WeltenoConnection.applicationContext = app;
        // Clears any session an earlier test left in the static state; o2 depends on a fresh start
        // restoring only what the app stored.
        WeltenoConnection.logoutUser();
        // These statics outlive a single test in the same JVM, so each one is reset: channel 0 is
        // the one the store first shows as "Featured", and the two flags are read by the o6 and
        // o11 tests.
        VideoStoreActivity.selectedChannel = 0;
        VideoStoreActivity.logStatus = false;
        VideoAdSampleActivity.pressed = false;
        VideoStoreActivity.endAd = false;
    }

    @After
    public void tearDown() {
        stub.stop();
        // Cleared so that a test which swapped in an unreachable address cannot leave it behind.
        System.clearProperty("garrenex.server");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // images decoded as the start command's host decodes them
    public void o1_storeShowsTheChannelsAndAChannelsVideos() throws Exception {
        VideoStoreActivity store = store();
        assertEquals("Featured", text(store, R.id.FeaturedText));
        ListView list = store.findViewById(R.id.home_groupedListView);
        // The first channel lists four videos, and the second assertion checks their order by
        // reading row 0's title.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Morning Lake Timelapse", row(list, 0, R.id.videoName));
        // the thumbnail arrives in place of the grey placeholder
        await(() -> list.getAdapter().getView(0, null, list).<android.widget.ImageView>findViewById(R.id.videoImage).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);
        ViewGroup buttons = store.findViewById(R.id.ButtonHolder);
        assertEquals(4, buttons.getChildCount()); // a spacer and a button for each channel after the first
        // Child 3 is the third channel button after the leading spacer, and it selects the "News"
        // channel.
        buttons.getChildAt(3).performClick();
        // The channel switch loads its list through an AsyncTask whose result waits for the main
        // looper, so the looper is idled before the list is read.
        idle();
        assertEquals("News", text(store, R.id.FeaturedText));
        assertEquals("Harbour Bridge Reopens", row(list, 0, R.id.videoName));
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void o1_inLandscapeTheVideosShowInAGalleryAndALongPressKeepsOne() {
        VideoStoreActivity store = store();
        android.widget.Gallery gallery = store.findViewById(R.id.videoGallery);
        assertEquals(4, gallery.getAdapter().getCount());
        // The listener is called directly with position 2, and the landscape title field then
        // shows the third video.
        gallery.getOnItemSelectedListener().onItemSelected(gallery, gallery.getAdapter().getView(2, null, gallery), 2, 2);
        assertEquals("Bread in Five Minutes", text(store, R.id.videoNameLS));
        // A long press opens a confirmation dialog, and its positive button saves the video as a
        // favourite.
        gallery.getOnItemLongClickListener().onItemLongClick(gallery, null, 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Checks the database directly for the third video's address, which is built from the
        // server's base address.
        assertTrue(new com.welteno.client.db.DBHelper(store).getFavoriteUrl(stub.url() + "/media/featured/3.mp4"));
    }

    @Test
    public void o1_withoutItsChannelTheStoreSaysSoOrShowsTheOthers() {
        // started on its own on a fresh install: no stored channel list
        Robolectric.buildActivity(VideoStoreActivity.class).setup();
        // Without a stored channel list the store shows exactly one error alert instead of a list.
        assertEquals(1, shown("Error, Please try again later"));
        VideoStoreActivity.selectedChannel = 9; // past the stored list's end
        // Going through the splash stores the channel list, so the out-of-range selection still
        // gives a working store whose buttons switch channels.
        VideoStoreActivity store = store();
        ((ViewGroup) store.findViewById(R.id.ButtonHolder)).getChildAt(3).performClick();
        idle();
        assertEquals("News", text(store, R.id.FeaturedText));
    }

    @Test
    public void o2_logInThroughTheLoginWindowAndOut() throws Exception {
        register("ann@example.com", "secret77", "AnnB");
        VideoStoreActivity store = store();
        // Logs in with the swag name rather than the email, and o2 expects both to be accepted.
        logInWindow(store, "AnnB", "secret77");
        assertEquals(View.GONE, store.findViewById(R.id.loginbutton).getVisibility());
        assertEquals("AnnB", text(store, R.id.swagUserName));
        // 30 is the balance a new account starts with, matching the credit message checked in o3.
        assertEquals("30", text(store, R.id.swagPoint));
        // started again (a new run keeps only what it stored), the app restores the kept session
        WeltenoConnection.loggedIn = false;
        WeltenoConnection.userName = "";
        WeltenoConnection.welteno = 0;
        store = store();
        assertEquals(View.GONE, store.findViewById(R.id.loginbutton).getVisibility());
        assertEquals("AnnB", text(store, R.id.swagUserName));
        assertEquals("30", text(store, R.id.swagPoint));
        // Logging out must reach the server: the status reply (action 3) then reports no session.
        store.findViewById(R.id.logoutbutton).performClick();
        idle();
        assertEquals(View.VISIBLE, store.findViewById(R.id.loginbutton).getVisibility());
        assertFalse(call(3).getBoolean("logged_in"));
    }

    @Test
    public void aLogInReplyWithANoughtBalanceLogsIn() throws Exception {
        register("ann@example.com", "secret77", "AnnB");
        // A real login reply from the server, with its balance then overwritten by 0 before it is
        // passed to loginUser.
        JSONObject reply = call(1, "emailAddress", "AnnB", "pswd", "secret77");
        reply.put("welteno", 0);
        // A zero balance must not be read as a failed login.
        assertTrue(WeltenoConnection.loginUser(reply));
        assertTrue(WeltenoConnection.loggedIn);
    }

    @Test
    public void aWrongPasswordOrNoNetworkKeepsTheUserLoggedOut() throws Exception {
        register("ann@example.com", "secret77", "AnnB");
        VideoStoreActivity store = store();
        // The email is used here, with a password one character off, and the server reply is shown
        // as an alert.
        logInWindow(store, "ann@example.com", "secret78");
        assertEquals("Invalid email address or password", alert());
        System.setProperty("garrenex.server", "http://127.0.0.1:1"); // no server within reach
        // The right password with no server reachable gives a different message from a bad
        // password, and the user stays logged out.
        logInWindow(store, "ann@example.com", "secret77");
        assertEquals("Login failed, System Error", alert());
        assertEquals(View.VISIBLE, store.findViewById(R.id.loginbutton).getVisibility());
        assertFalse(WeltenoConnection.loggedIn);
    }

    @Test
    public void aLogOutThatFailsKeepsTheUserShownLoggedIn() throws Exception {
        register("ann@example.com", "secret77", "AnnB");
        VideoStoreActivity store = store();
        // Logs in, out and in again, so a live session exists before the server goes away.
        logInWindow(store, "AnnB", "secret77");
        store.findViewById(R.id.logoutbutton).performClick();
        idle();
        logInWindow(store, "AnnB", "secret77");
        System.setProperty("garrenex.server", "http://127.0.0.1:1"); // no server within reach
        // The logout request fails, so the screen must keep showing the logged-in buttons rather
        // than assume it worked.
        store.findViewById(R.id.logoutbutton).performClick();
        idle();
        assertEquals(View.GONE, store.findViewById(R.id.loginbutton).getVisibility());
        assertEquals(View.VISIBLE, store.findViewById(R.id.logoutbutton).getVisibility());
    }

    @Test
    public void o3_registerThroughBothPagesThenLogIn() throws Exception {
        // Register is started on its own rather than through the store, and idle then lets its
        // security-question request finish.
        Register form = Robolectric.buildActivity(Register.class).setup().get();
        idle();
        pageOne(form, "Bea", "Stone", "bea@example.com", "garden9", "garden9", "BeaS");
        // Index 1 of the flipper is the second page, which is reached only when page one's fields
        // pass.
        assertEquals(1, ((ViewFlipper) form.findViewById(R.id.register_main_viewflipper)).getDisplayedChild());
        form.findViewById(R.id.buttonCalendar).performClick();
        // The latest dialog is the date picker that the calendar button just opened.
        Dialog calendar = ShadowDialog.getLatestDialog();
        ((DatePicker) calendar.findViewById(R.id.datePicker)).updateDate(1990, 4, 17);
        calendar.findViewById(R.id.dateSet).performClick();
        assertEquals("5/17/1990", Register.etDob.getText().toString());
        Spinner questions = form.findViewById(R.id.securityQuestion);
        assertEquals("In which city were you born?", questions.getAdapter().getItem(1));
        questions.setSelection(1);
        pageTwo(form, "10001", "Leeds");
        assertTrue(alert().startsWith("Your account has been credited with 30 Swag Bucks"));
        Field sent = Register.class.getDeclaredField("securityQuestionId"); // the secquestion it sent
        sent.setAccessible(true);
        // The form sends a value other than the spinner position: the item at position 1 is sent
        // as "2".
        assertEquals("2", sent.get(form));
        // Registering leaves the new user logged in, so the status call made with the app's
        // cookies reports the new swag name.
        JSONObject status = call(3);
        assertTrue(status.getBoolean("logged_in"));
        assertEquals("BeaS", status.getString("user_name"));
    }

    @Test
    public void theRegisterFormsRulesAndTheServersChecks() throws Exception {
        // Registers a first account so that its swag name and email are already taken for the last
        // two rows.
        register("ann@example.com", "secret77", "AnnB");
        Register form = Robolectric.buildActivity(Register.class).setup().get();
        idle();
        // Each row lists the six page-one fields and then the message expected; the first five
        // break the form's own rules and the last two are refused by the server.
        String[][] pageOne = {
                {"", "Stone", "bea@example.com", "garden9", "garden9", "BeaS", form.getString(R.string.invalidFirstName)},
                {"Bea", "Stone", "bea@example", "garden9", "garden9", "BeaS", form.getString(R.string.invalidEmail)},
                {"Bea", "Stone", "bea@example.com", "gard", "gard", "BeaS", form.getString(R.string.shortPassword)},
                {"Bea", "Stone", "bea@example.com", "garden9", "garden8", "BeaS", form.getString(R.string.passwordMismatch)},
                {"Bea", "Stone", "bea@example.com", "garden9", "garden9", "Bea S", form.getString(R.string.swagAlphaNumericError)},
                {"Bea", "Stone", "bea@example.com", "garden9", "garden9", "AnnB", "Swagname is already taken"},
                {"Bea", "Stone", "ann@example.com", "garden9", "garden9", "BeaS", "E-mail is already taken"}};
        for (String[] c : pageOne) {
            pageOne(form, c[0], c[1], c[2], c[3], c[4], c[5]);
            // The row's swag name labels a failing assertion, and each row is submitted
            // separately, replacing every field.
            assertEquals(c[5], c[6], alert());
        }
        // "letmein" passes the form's length and match rules; the server turns it down later, at
        // page two.
        pageOne(form, "Bea", "Stone", "bea@example.com", "letmein", "letmein", "BeaS");
        // A birth year 12 years back from the current year is refused as too young.
        Register.etDob.setText("1/2/" + (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 12));
        pageTwo(form, "10001", "Leeds");
        assertEquals(form.getString(R.string.DOB), alert());
        Register.etDob.setText("1/2/19o0"); // typed into the field
        pageTwo(form, "10001", "Leeds");
        assertEquals(form.getString(R.string.DOB), alert());
        Register.etDob.setText("1/2/1990");
        // A four-digit zip code is refused by the form before anything is sent.
        pageTwo(form, "1000", "Leeds");
        assertEquals(form.getString(R.string.invalidZipcode), alert());
        // the server turns down a common password: its error number reaches the form as text
        pageTwo(form, "10001", "Leeds");
        // The password now reaches the server, and its refusal appears in this exact multi-line
        // message.
        assertEquals("Sorry! Registration Failed. Error :\nPassword is invalid\n", alert());
    }

    @Test
    public void withoutTheQuestionsTheServerRefusesTheRegistration() {
        System.setProperty("garrenex.server", "http://127.0.0.1:1"); // the questions can't be had
        Register form = Robolectric.buildActivity(Register.class).setup().get();
        // With the server unreachable the question list cannot load, so nothing is selected in the
        // spinner.
        idle();
        // Restored so that the registration itself does reach the server, which then refuses the
        // missing question.
        System.setProperty("garrenex.server", stub.url());
        pageOne(form, "Bea", "Stone", "bea@example.com", "garden9", "garden9", "BeaS");
        // Sets the date field directly, skipping the calendar dialog.
        Register.etDob.setText("5/17/1990");
        pageTwo(form, "10001", "Leeds");
        assertEquals("Sorry! Registration Failed. Error :\nSecurity question is invalid\n", alert());
    }

    @Test
    public void withoutNetworkTheFormAndTheStoreGiveUp() {
        Register form = Robolectric.buildActivity(Register.class).setup().get();
        VideoStoreActivity store = store();
        // Both screens stay open while the network goes down, so each can react to the broadcast.
        offline();
        // The app sees the change only through this broadcast, because changing the shadow alone
        // notifies no one.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("No network connection, unable to load", alert());
        // Pressing OK on the alert closes the registration form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
        ((ViewGroup) store.findViewById(R.id.ButtonHolder)).getChildAt(1).performClick();
        idle();
        assertEquals("The server cannot be reached. Please try again later", alert());
    }

    @Test
    public void onAWifiOnlyDeviceANetworkChangeKeepsTheFormAndThePlayer() {
        Register form = Robolectric.buildActivity(Register.class).setup().get();
        VideoAdSampleActivity player = player(store(), 0).get();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is left as it was and only the mobile network is removed, so neither screen treats
        // the change as a loss.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // the device has no mobile network
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(form.isFinishing());
        assertFalse(player.isFinishing());
    }

    @Test
    public void onADeviceWithoutMobileDataTheFormAndThePlayerGiveUpWithoutWifi() {
        Robolectric.buildActivity(Register.class).setup();
        VideoStoreActivity store = store();
        ListView list = store.findViewById(R.id.home_groupedListView);
        // ListAction on row 0 starts the player, and follow builds it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ListAction).performClick();
        follow(store);
        offline();
        // Besides being offline the device reports no mobile network at all, the case where wifi
        // alone counts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Two alerts, one from the form and one from the player.
        assertEquals(2, shown("No network connection, unable to load"));
        // The player sets this flag as it gives up, the same flag o6 reads to decide whether to
        // show the next video.
        assertTrue(VideoAdSampleActivity.pressed);
    }

    @Test
    public void o4_watchingAVideoReportsItAndLeadsToTheNextOne() throws Exception {
        register("ann@example.com", "secret77", "AnnB");
        VideoStoreActivity store = store();
        // Logged in so that the view is counted against the user, as the status reply then shows.
        logInWindow(store, "AnnB", "secret77");
        VideoAdSampleActivity player = play(store, 0);
        assertTrue(find(VideoAdSampleActivity.videoView, VideoView.class).getHeight() > 0); // the meter leaves it room
        // Once the video completes, the player opens the next-video screen with the title just
        // watched and the next row's title.
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(NextVideoThumbnail.class.getName(), next.getComponent().getClassName());
        assertEquals("Morning Lake Timelapse", next.getStringExtra("JW_TITLE"));
        assertEquals("City Cyclists", next.getStringExtra("UN_TITLE"));
        // One finished video gives a count of one in the status reply (action 3).
        assertEquals(1, call(3).getInt("current_count"));
        // The ad SDK reports impressions from its own threads, so this polls the server's event
        // log and does not read it once.
        await(() -> stub.ads.events().stream().anyMatch(e -> e.matches("impression r\\d+ 101")));
    }

    @Test
    public void theVideoSignatureHashesTheWholeText() throws Exception {
        // The é puts a two-byte UTF-8 character in the text, so a hash over anything but the UTF-8
        // bytes of the whole string would differ.
        String text = "12Café1700000000000";
        byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // %032x prints the digest as 32 lowercase hex digits and keeps leading zeros, which
        // BigInteger.toString(16) would drop.
        assertEquals(String.format("%032x", new java.math.BigInteger(1, md5)), WeltenoConnection.createHashFromString(text));
    }

    @Test
    public void aClosedPlayerStopsListeningForCalls() {
        org.robolectric.android.controller.ActivityController<VideoAdSampleActivity> player = player(store(), 0);
        android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) player.get().getSystemService(Context.TELEPHONY_SERVICE);
        // The player listens for call state once it is set up.
        assertEquals(android.telephony.PhoneStateListener.LISTEN_CALL_STATE, shadowOf(phone).getEventFlags());
        // After a full pause, stop and destroy, the listener must be removed.
        player.pause().stop().destroy();
        assertEquals(android.telephony.PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
    }

    @Test
    public void o5_aFullMeterShowsTheRewardScreens() throws Exception {
        register("ann@example.com", "secret77", "AnnB");
        VideoStoreActivity store = store();
        logInWindow(store, "AnnB", "secret77");
        // Three plays in a row; the meter fills on the third, which shows the reward dialog.
        play(store, 0);
        play(store, 1);
        VideoAdSampleActivity player = play(store, 2);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof RewardScreenDialog);
        assertEquals("You just won 2 Swag Bucks", ((TextView) reward.findViewById(R.id.secondLine)).getText().toString());
        // 30 from registration plus the 2 just won.
        assertEquals(32, WeltenoConnection.welteno);
        // Advancing the clock six seconds dismisses the dialog and starts the next-video screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(reward.isShowing());
        assertEquals(NextVideoThumbnail.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        // Built on its own, the rewards screen reads the points stored by the win above.
        Activity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        assertEquals("You just won 2 Swag Bucks", text(rewards, R.id.secondLine));
        // The image comes from the drawable matching 2 points, and the second image is hidden.
        assertEquals(R.drawable.welteno2, shadowOf(((android.widget.ImageView) rewards.findViewById(R.id.ImageFS)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, rewards.findViewById(R.id.ImageSS).getVisibility());
        // The screen's six-second wait runs on a private thread, reached through reflection.
        Field wait = RewardsActivity.class.getDeclaredField("showRewards");
        wait.setAccessible(true);
        ((Thread) wait.get(rewards)).interrupt(); // ends its six-second wait now
        ((Thread) wait.get(rewards)).join(5000);
        assertEquals(NextVideoThumbnail.class.getName(), shadowOf(rewards).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void o5_afterBackOrARotationTheRewardsScreenOpensTheNextVideoOnlyOnce() throws Exception {
        // Stores the points that the rewards screen reads on creation, so no play is needed.
        WelteNoUtils.writeToApplicationMemmory(app, "POINTS", "2");
        ActivityController<RewardsActivity> rewards = Robolectric.buildActivity(RewardsActivity.class).setup();
        // Keeps the first instance's thread, because recreate builds a second instance with its
        // own thread.
        Thread first = waitOf(rewards.get(), "showRewards");
        rewards.recreate();
        // Both waits are ended, yet only one next-video start may follow: the second nextStarted
        // must be null.
        endWait(first);
        endWait(waitOf(rewards.get(), "showRewards"));
        assertEquals(NextVideoThumbnail.class.getName(), nextStarted());
        assertEquals(null, nextStarted());
        RewardsActivity left = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        // After back, the ended wait must go to the store, not to the next video.
        left.onBackPressed();
        endWait(waitOf(left, "showRewards"));
        assertEquals(VideoStoreActivity.class.getName(), nextStarted());
        assertEquals(null, nextStarted());
    }

    @Test
    public void o6_theNextVideoStartsAfterTheCountdown() throws Exception {
        Intent intent = new Intent(app, NextVideoThumbnail.class).putExtra("JW_TITLE", "Paper Planes")
                .putExtra("UN_TITLE", "City Cyclists").putExtra("UN_URL", "http://rss.example/v/2.mp4").putExtra("class code", 1011);
        NextVideoThumbnail thumbnail = Robolectric.buildActivity(NextVideoThumbnail.class, intent).setup().get();
        assertEquals("Just watched: Paper Planes", text(thumbnail, R.id.justWatchedText));
        assertEquals("Up next: City Cyclists", text(thumbnail, R.id.upNextText));
        // Idling for six seconds runs the on-screen countdown to 0, but the separate wait thread
        // still has to be interrupted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("0", text(thumbnail, R.id.timer));
        thumbnail.showVideoThumbnail.interrupt(); // ends its six-second wait now
        thumbnail.showVideoThumbnail.join(5000);
        Intent next = shadowOf(thumbnail).getNextStartedActivity();
        assertEquals(VideoAdSampleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://rss.example/v/2.mp4", next.getStringExtra("videoUrl"));
        assertEquals(1011, next.getIntExtra("class code", 0));
    }

    @Test
    public void o6_theNextVideoOpensOnceAfterARotationAndNotWhenThePlayerWasLeft() throws Exception {
        Intent intent = new Intent(app, NextVideoThumbnail.class).putExtra("UN_URL", "http://rss.example/v/2.mp4");
        ActivityController<NextVideoThumbnail> thumbnail = Robolectric.buildActivity(NextVideoThumbnail.class, intent).setup();
        // Held before recreate so the first instance's thread can still be ended.
        Thread first = thumbnail.get().showVideoThumbnail;
        thumbnail.recreate();
        endWait(first);
        endWait(thumbnail.get().showVideoThumbnail);
        assertEquals(VideoAdSampleActivity.class.getName(), nextStarted());
        assertEquals(null, nextStarted());
        VideoAdSampleActivity.pressed = true; // the player was left by back
        NextVideoThumbnail closed = Robolectric.buildActivity(NextVideoThumbnail.class, intent).setup().get();
        endWait(closed.showVideoThumbnail);
        // With the flag set, the screen closes without starting the player.
        assertTrue(closed.isFinishing());
        assertEquals(null, nextStarted());
    }

    @Test
    public void o7_searchFindsVideosInTheLocalList() {
        VideoStoreActivity store = store();
        shadowOf(store).clickMenuItem(R.id.Search_opt);
        // The search screen is started by the menu item and built by follow.
        SearchActivity search = (SearchActivity) follow(store);
        ((EditText) search.findViewById(R.id.SearchKey)).setText("bridge");
        ListView list = search.findViewById(R.id.SearchListView);
        // One result for "bridge" whose title does not contain it, so the search matches text
        // beyond the title.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("City Cyclists", ((TextView) row.findViewById(R.id.ser_videoName)).getText().toString());
        // Tapping the title starts the player with class code 1111 and the video's address.
        row.findViewById(R.id.ser_videoName).performClick();
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(1111, play.getIntExtra("class code", 0));
        assertTrue(play.getStringExtra("videoUrl").endsWith("/media/featured/2.mp4"));
    }

    @Test
    public void aVideoOpenedBesideItsTitleInTheSearchEndsBackInTheSearch() throws Exception {
        VideoStoreActivity store = store();
        shadowOf(store).clickMenuItem(R.id.Search_opt);
        SearchActivity search = (SearchActivity) follow(store);
        ((EditText) search.findViewById(R.id.SearchKey)).setText("bridge");
        ListView list = search.findViewById(R.id.SearchListView);
        // The button beside the title, not the title itself, starts this player.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ser_ListAction).performClick();
        VideoAdSampleActivity player = (VideoAdSampleActivity) follow(search);
        watch();
        // The player finishes without opening the next-video screen, so back leads to the search.
        assertTrue(player.isFinishing());
        assertEquals(null, shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void o8_aFavoriteAddedInTheListShowsInTheFavorites() {
        VideoStoreActivity store = store();
        ListView list = store.findViewById(R.id.home_groupedListView);
        // The favourite button on row 1 saves that video.
        list.getAdapter().getView(1, null, list).findViewById(R.id.favourite).performClick();
        shadowOf(store).clickMenuItem(R.id.Favorites_opt);
        FavoriteListActivity favorites = (FavoriteListActivity) follow(store);
        ListView favs = favorites.findViewById(R.id.fav_groupedListView);
        assertEquals(1, favs.getAdapter().getCount());
        View row = favs.getAdapter().getView(0, null, favs);
        assertEquals("City Cyclists", ((TextView) row.findViewById(R.id.fav_videoName)).getText().toString());
        // Deleting the only favourite closes the screen.
        row.findViewById(R.id.fav_delete).performClick();
        assertTrue(favorites.isFinishing());
        // A new favorites screen shows the list emptied.
        assertEquals(0, Robolectric.buildActivity(FavoriteListActivity.class).setup().get()
                .<ListView>findViewById(R.id.fav_groupedListView).getAdapter().getCount());
    }

    @Test
    public void o9_theUpdateNoticeOpensTheUpdatedVideos() throws Exception {
        // Goes through the splash and store once before the service runs its check.
        store();
        SwagbuckService service = Robolectric.buildService(SwagbuckService.class).create().get();
        // run the service's timed check now rather than 15 s after start
        Field timer = SwagbuckService.class.getDeclaredField("giveNotification");
        timer.setAccessible(true);
        ((Timer) timer.get(service)).cancel();
        // The replacement runs each task at once on the calling thread and ignores delay and
        // period, so the check finishes before invoke returns.
        timer.set(service, new Timer() {
            @Override
            public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
                task.run();
            }
        });
        // The method is private, so it is reached by reflection.
        Method check = SwagbuckService.class.getDeclaredMethod("startNotifications");
        check.setAccessible(true);
        check.invoke(service);
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2001);
        assertEquals("New videos: The Last Parking Spot, Paper Planes, School Robotics Final",
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notice's PendingIntent holds the intent that starts the splash, and that splash goes
        // on to the update list.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        Activity splash = Robolectric.buildActivity(WelteNoSplash.class, open).setup().get();
        NotifyUpdateActivity updates = (NotifyUpdateActivity) follow(splash);
        ListView list = updates.findViewById(R.id.notify_groupedListView);
        // A set, because only which titles appear is checked, not their order.
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(row(list, i, R.id.notifyvideoName));
        assertEquals(java.util.Set.of("The Last Parking Spot", "Paper Planes", "School Robotics Final"), titles);
        // a notice of one video opens the store on that video's channel
        open.putExtra("TYPE", "video").putExtra("videoUrl", stub.url() + "/media/news/3.mp4");
        // Given TYPE "video" and a news address, the splash opens the store on the News channel.
        VideoStoreActivity store = (VideoStoreActivity) follow(Robolectric.buildActivity(WelteNoSplash.class, open).setup().get());
        assertEquals("News", text(store, R.id.FeaturedText));
        assertEquals("Harbour Bridge Reopens", row(store.findViewById(R.id.home_groupedListView), 0, R.id.videoName));
    }

    @Test
    public void aStoppedServiceEndsItsTimedChecks() throws Exception {
        org.robolectric.android.controller.ServiceController<SwagbuckService> service = Robolectric.buildService(SwagbuckService.class).create();
        Field timer = SwagbuckService.class.getDeclaredField("giveNotification");
        timer.setAccessible(true);
        // The timer is read before destroy, since the field's value may be changed later.
        Timer checks = (Timer) timer.get(service.get());
        // Destroying the service must cancel its timer.
        service.destroy();
        // a cancelled timer takes no more tasks
        org.junit.Assert.assertThrows(IllegalStateException.class, () -> checks.schedule(new TimerTask() {
            public void run() {
            }
        }, 60000));
    }

    @Test
    public void o10_webPagesAndHelpOpenFromTheMenu() {
        VideoStoreActivity store = store();
        shadowOf(store).clickMenuItem(R.id.Second_Feed);
        Activity web = follow(store);
        // The WebView is found by searching the whole view tree, and it must have loaded the
        // server's store page.
        assertEquals(stub.url() + "/store", shadowOf((android.webkit.WebView) find(web.getWindow().getDecorView(),
                android.webkit.WebView.class)).getLastLoadedUrl());
        shadowOf(store).clickMenuItem(R.id.How);
        // The help screen's first TextView starts with the help text.
        assertTrue(find(follow(store).getWindow().getDecorView(), TextView.class).getText().toString().startsWith("Pick a channel"));
    }

    @Test
    public void o11_takeoverShowsAnInterstitial() throws Exception {
        TakeoverSampleActivity takeover = Robolectric.buildActivity(TakeoverSampleActivity.class).setup().get();
        // The SDK works on its own threads, so this polls until the takeover screen finishes.
        await(takeover::isFinishing);
        assertEquals(com.qualara.sdk.RhythmActivity.class.getName(),
                shadowOf(takeover).getNextStartedActivity().getComponent().getClassName());
        // The flag is set by the time the takeover ends.
        assertTrue(VideoStoreActivity.endAd);
    }

    /** WelteNoSplash, as the host starts it, followed to the store it opens. */
    private VideoStoreActivity store() {
        // setup runs the splash through resume, and follow then idles so that its start of the
        // store is recorded.
        Activity splash = Robolectric.buildActivity(WelteNoSplash.class).setup().get();
        return (VideoStoreActivity) follow(splash);
    }

    private Activity follow(Activity from) {
        // Pending main-looper work, such as AsyncTask results, may start the next screen, so it
        // runs first.
        idle();
        // Each getNextStartedActivity call removes the intent it returns, so each started screen
        // is followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // Built from the recorded intent, so extras reach the new screen, and setup takes it
            // through create, start and resume.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a row of the store's list and plays it (ad, then the video) up to the status reply. */
    private VideoAdSampleActivity play(VideoStoreActivity store, int position) throws Exception {
        while (shadowOf(store).getNextStartedActivity() != null) ; // screens an earlier play opened
        ListView list = store.findViewById(R.id.home_groupedListView);
        // This click records a new start, which follow reads once the earlier ones have been
        // drained.
        list.getAdapter().getView(position, null, list).findViewById(R.id.ListAction).performClick();
        VideoAdSampleActivity player = (VideoAdSampleActivity) follow(store);
        watch();
        return player;
    }

    /** Plays the open player's ad, then its video, up to the status reply. */
    private void watch() throws Exception {
        // The player keeps its video view in a static field, and the VideoView is found inside it.
        ShadowVideoView video = shadowOf(find(VideoAdSampleActivity.videoView, VideoView.class));
        // The SDK sets the URI from its own thread.
        await(() -> video.getVideoURIString() != null);
        // Gives the shadow a four-second duration, since the shadow has none of its own.
        video.setDuration(4000);
        // The first prepared and completion pair plays the ad.
        video.getOnPreparedListener().onPrepared(null);
        video.getOnCompletionListener().onCompletion(null);
        // The second pair plays the video; its completion sends the status report and opens the
        // next screen.
        video.getOnPreparedListener().onPrepared(null);
        idle();
        video.getOnCompletionListener().onCompletion(null);
        idle();
    }

    /** Taps a row of the store's list and opens the player it starts. */
    private org.robolectric.android.controller.ActivityController<VideoAdSampleActivity> player(VideoStoreActivity store, int position) {
        // Unlike play, this neither follows nor watches, and it returns the controller so a test
        // can drive the player's lifecycle.
        ListView list = store.findViewById(R.id.home_groupedListView);
        list.getAdapter().getView(position, null, list).findViewById(R.id.ListAction).performClick();
        idle();
        return Robolectric.buildActivity(VideoAdSampleActivity.class, shadowOf(store).getNextStartedActivity()).setup();
    }

    private static Thread waitOf(Activity screen, String name) throws Exception {
        // getDeclaredField looks only at fields declared by the screen's own class.
        Field wait = screen.getClass().getDeclaredField(name);
        wait.setAccessible(true);
        return (Thread) wait.get(screen);
    }

    /** The next screen started by any screen, or null. */
    private static String nextStarted() {
        // The application shadow records starts from every activity, so one queue covers both
        // recreated instances.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Ends a screen's timed wait now, as its six seconds would. */
    private static void endWait(Thread wait) throws InterruptedException {
        // The interrupt ends the thread's wait early.
        wait.interrupt();
        // Joins for up to five seconds so that whatever the thread starts is recorded before the
        // test checks it.
        wait.join(5000);
    }

    private void logInWindow(VideoStoreActivity store, String name, String password) {
        store.findViewById(R.id.loginbutton).performClick();
        // The latest dialog is the login window the button just opened.
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.loginUserName)).setText(name);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginSubmit).performClick();
        // Idles so the login reply is applied before the caller checks the screen.
        idle();
    }

    private void pageOne(Register form, String... fields) {
        // Field order matches the arguments: first name, last name, email, password, confirmation,
        // swag name.
        int[] ids = {R.id.firstName, R.id.lastName, R.id.email, R.id.password, R.id.confirmPassword, R.id.swagName};
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(fields[i]);
        form.findViewById(R.id.submit_Part1).performClick();
        idle();
    }

    private void pageTwo(Register form, String zip, String answer) {
        ((EditText) form.findViewById(R.id.zipcode)).setText(zip);
        ((EditText) form.findViewById(R.id.securityAnswer)).setText(answer);
        // Idles after submitting so the form's check or the server reply ends in an alert.
        form.findViewById(R.id.submit_Part2).performClick();
        idle();
    }

    private JSONObject register(String email, String password, String name) throws Exception {
        // Sends action 4 straight through the connection, with no form, so the account exists
        // before a test needs it.
        return call(4, "emailaddress", email, "password", password, "swagname", name);
    }

    /** One of the older API's actions through WeltenoConnection, with the app's cookies. */
    private JSONObject call(int action, String... fields) throws Exception {
        // Arguments pair up as name and value; with an odd count the last one is dropped, since
        // for example 5 fields give 2 pairs.
        BasicNameValuePair[] params = new BasicNameValuePair[fields.length / 2];
        for (int i = 0; i < params.length; i++) params[i] = new BasicNameValuePair(fields[2 * i], fields[2 * i + 1]);
        // The executor set in setUp runs the task inline, so get returns without waiting.
        return new WeltenoConnection(action).execute(params).get();
    }

    private void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, and both wifi and mobile reported disconnected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
    }

    /** How many alerts with this message were shown. */
    private static long shown(String message) {
        // Counts every dialog shown during the test, not only the latest, so a repeated alert is
        // counted twice.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count();
    }

    private static String alert() {
        // Reads only the most recent alert, so each check must follow the action that raised it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String row(ListView list, int position, int id) {
        // Builds a fresh row view with no view to reuse, so it reflects the adapter's current
        // data.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: the view itself is checked first, then each child in order, and the first
        // match wins; the result is null if none matches.
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now without moving the clock, so delayed tasks
        // need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** For the ad SDK's own threads. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // A five-second limit on real time.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeps 10 ms, then idles so that results other threads posted to the main looper can
            // run before the next check.
            Thread.sleep(10);
            idle();
        }
    }
}
