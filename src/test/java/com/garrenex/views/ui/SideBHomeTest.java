package com.garrenex.views.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.garrenex.views.R;
import com.garrenex.views.model.local.preference.AppPreference;
import com.garrenex.views.model.response.NCraveModel;
import com.garrenex.views.model.response.RewardCompletionInfo;
import com.garrenex.views.ui.earn.EarnedSBFragment;
import com.garrenex.views.ui.feedback.LimitReachedFragment;
import com.garrenex.views.ui.feedback.TakeFeedbackFragment;
import com.garrenex.views.ui.feedbackthanks.AdStopperFragment;
import com.garrenex.views.ui.feedbackthanks.FeedbackThanksFragment;
import com.garrenex.views.ui.home.Home;
import com.garrenex.views.ui.home.InitialFragment;
import com.garrenex.views.ui.login.LoginActivity;
import com.garrenex.views.ui.noads.NoAdsFragment;
import com.ncrave.sdk.NCrave;
import java.time.Duration;
import java.util.ArrayList;
import kotlin.jvm.JvmClassMappingKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** B4–B8: side B's Home with the ad screens, after a log-in, against the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SideBHomeTest extends SideB {

    private Home home;

    private Home start(boolean loggedIn) throws Exception {
        if (loggedIn) register("fay@example.com", "secret77", "US");
        logIn(loggedIn ? "fay@example.com" : null, "secret77");
        home = Robolectric.buildActivity(Home.class).setup().get();
        return home;
    }

    private Fragment screen() {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void show(Fragment fragment) {
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        waitFor(() -> true);
    }

    private static AppPreference prefs() {
        return GlobalContext.INSTANCE.get().get(JvmClassMappingKt.getKotlinClass(AppPreference.class), null, null);
    }

    /** The traffic check's page Home opened (GeneralActivity, for a result), or null. */
    private Intent trafficPage() {
        Intent next = shadowOf(home).peekNextStartedActivityForResult() == null ? null
                : shadowOf(home).peekNextStartedActivityForResult().intent;
        return next != null && String.valueOf(next.getExtras()).contains("/ms/page?t=") ? next : null;
    }

    /** The ad asked for: its traffic check's page loads (in GeneralActivity), the verdict passes, the ad shows. */
    private void adShows() throws Exception {
        waitFor(() -> trafficPage() != null);
        Intent page = shadowOf(home).getNextStartedActivityForResult().intent;
        GeneralActivity general = Robolectric.buildActivity(GeneralActivity.class, page).setup().get();
        WebView web = (WebView) ((ViewGroup) general.findViewById(R.id.fragment_container)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        call(url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(Activity.RESULT_OK, shadowOf(general).getResultCode());
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(home).receiveResult(page, Activity.RESULT_OK, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The ad plays to its end, then the feedback on it shows. */
    private void adEndsInFeedback() {
        Fragment shown = screen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(NCrave.AD_SECONDS));
        waitFor(() -> screen() != shown && screen() instanceof TakeFeedbackFragment);
    }

    // B4 and B8: Start watching runs the traffic check, which passes once its page loaded, then the ad and
    // the feedback on it; the third ad fills the meter, and its feedback leads to the award the server credited.
    @Test
    public void adsWatchedUpToTheAward() throws Exception {
        start(true);
        assertTrue(screen() instanceof InitialFragment);
        click(R.id.message_btn);
        adShows();
        adEndsInFeedback();
        assertEquals(Integer.valueOf(1), prefs().getTrafficS());
        click(R.id.continue_btn);
        adShows();
        adEndsInFeedback();
        click(R.id.feedback_like_button);
        assertTrue(screen() instanceof FeedbackThanksFragment);
        click(R.id.message_btn);
        adShows();
        adEndsInFeedback();
        click(R.id.feedback_like_button);
        waitFor(() -> screen() instanceof EarnedSBFragment);
        assertEquals("You earned 2 SB!", ((TextView) home.findViewById(R.id.message_tv)).getText().toString());
        assertTrue(call("/?cmd=apm-3&appid=1&token=" + prefs().getToken(), null).contains("\"welteno\":32"));
    }

    // B4: the session ends while the ad plays (a log-out elsewhere): the ad's transfer fails, the user is logged out.
    @Test
    public void adWhoseTransferFailsLogsOut() throws Exception {
        start(true);
        click(R.id.message_btn);
        adShows();
        call("/?cmd=apm-2&appid=1&token=" + prefs().getToken(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(NCrave.AD_SECONDS));
        waitFor(() -> home.getString(R.string.error_logged_out).equals(dialogMessage()));
        assertEquals("fail", prefs().getNCraveModel().getRewardCompletionInfo().getUserTransferStatus());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    // B8: without a session the tracking server fails the traffic: the warning, then the first screen.
    @Test
    public void trafficCheckFailsWithoutSession() throws Exception {
        start(false);
        click(R.id.message_btn);
        waitFor(() -> home.getString(R.string.traffic_error).equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen() instanceof InitialFragment);
        assertEquals(View.GONE, home.findViewById(R.id.loader).getVisibility());
        assertNull(trafficPage());
    }

    // B4: a like (or dislike) is thanked.
    @Test
    public void likeIsThanked() throws Exception {
        start(true);
        show(TakeFeedbackFragment.Companion.create(new ArrayList<>(), false));
        click(R.id.feedback_like_button);
        assertTrue(screen() instanceof FeedbackThanksFragment);
    }

    // B4's rules: continue asks for the next ad, or after long inactivity shows the ad stopper; the timer
    // ends as a continue; a failed transfer kept from the ad logs out on the feedback.
    @Test
    public void feedbackContinueTimerAndFailedTransfer() throws Exception {
        start(true);
        show(TakeFeedbackFragment.Companion.create(new ArrayList<>(), false));
        click(R.id.continue_btn);
        waitFor(() -> trafficPage() != null);

        prefs().setLastAppIntractTime(System.currentTimeMillis() - Duration.ofHours(3).toMillis());
        show(TakeFeedbackFragment.Companion.create(null, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(screen() instanceof AdStopperFragment);

        prefs().setNCraveModel(new NCraveModel(new RewardCompletionInfo(false, null, null, "FAIL")));
        show(TakeFeedbackFragment.Companion.create(new ArrayList<>(), false));
        click(R.id.feedback_like_button);
        assertEquals(home.getString(R.string.error_logged_out), dialogMessage());
        String token = prefs().getToken();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the traffic checks asked for above may still open their page: the log-in is looked for among the started screens
        waitFor(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(call("/?cmd=apm-3&appid=1&token=" + token, null).contains("Not Logged In"));
    }

    // B5: the limit screen names the hour the limit resets; its buttons lead back to the first screen.
    @Test
    public void limitReachedShowsTheResetHourAndReturns() throws Exception {
        start(true);
        show(LimitReachedFragment.Companion.create(null, false));
        String message = ((TextView) home.findViewById(R.id.limit_message_tv)).getText().toString();
        assertTrue(message, message.matches(".*after \\d{1,2}:00\\."));
        click(R.id.exit_tv);
        assertTrue(screen() instanceof InitialFragment);
    }

    // B6: the ad stopper's keep-showing asks for one more ad (once); exit goes to the first screen.
    @Test
    public void adStopperKeepsShowingOnceOrExits() throws Exception {
        start(true);
        show(AdStopperFragment.Companion.create());
        click(R.id.keep_showing_tv);
        waitFor(() -> trafficPage() != null);
        home.setCalled(false);
        home.showLoader(false);
        click(R.id.keep_showing_tv);
        assertEquals(View.GONE, home.findViewById(R.id.loader).getVisibility());
        click(R.id.exit_tv);
        assertTrue(screen() instanceof InitialFragment);
    }

    // B7: no ads: retry asks for an ad, more opens the maker's other apps, exit goes to the first screen.
    @Test
    public void noAdsRetriesOpensMoreAppsOrExits() throws Exception {
        start(true);
        show(NoAdsFragment.Companion.create(null));
        click(R.id.no_ads_retry_button);
        waitFor(() -> trafficPage() != null);
        click(R.id.no_ads_more_button);
        Intent more = shadowOf(home).getNextStartedActivity();
        assertNotNull(more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer"));
        click(R.id.exit_tv);
        assertTrue(screen() instanceof InitialFragment);
    }
}
