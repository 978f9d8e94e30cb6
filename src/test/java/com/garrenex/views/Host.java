package com.garrenex.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.garrenex.client.rest.RestClient;
import com.garrenex.client.utils.AppCache;
import com.garrenex.stub.StubServer;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part for tests and the start command: the servers' stand-in (one per JVM), and an activity stack
 * that starts what the app starts, pauses what it covers, destroys what finishes and hands a result to
 * the activity that asked for it, as Android does.
 */
public final class Host {
    private static StubServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Object[]> callers = new IdentityHashMap<>();
    private final Set<Activity> stopped = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Starts the stand-in once, points the app at it and forgets the app's in-memory state of earlier runs. */
    public static StubServer server() throws IOException {
        if (server == null) server = StubServer.start(0);
        System.setProperty("garrenex.server", server.url());
        RestClient.sCookieStore = null;
        AppCache.clearCache();
        AppCache.clearBaseChannel();
        AppCache.isDailyLimitReached = false;
        // the side menu fragment is one per process: a new test is a new process
        ReflectionHelpers.setStaticField(SideMenuFragment.class, "menuInstance", null);
        ReflectionHelpers.setStaticField(SideMenuFragment.class, "sRssItemsList", null);
        network(true);
        if (System.getProperty("log") != null) ShadowLog.stream = System.out;
        com.garrenex.client.utils.Lg.DEBUG = System.getProperty("log") != null;
        return server;
    }

    /** The device's network: a fast (LTE) connection, or none. */
    public static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED) : null);
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        pauseTop();
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        stack.add(c);
        return c.get();
    }

    public <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper and follows the activities started and finished until nothing moves. */
    public void sync() {
        for (boolean moved = true; moved; ) {
            shadowOf(Looper.getMainLooper()).idle();
            moved = false;
            // what the app started since the last look, oldest first
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null; )
                started.add(0, next);
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
            for (ShadowActivity.IntentForResult next : started) {
                ResolveInfo resolved = next.intent.getComponent() != null ? null
                        : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next.intent, 0);
                if (resolved != null) next.intent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
                if (next.intent.getComponent() == null) continue;
                Activity caller = top();
                try {
                    Activity activity = start(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent);
                    if (next.requestCode >= 0 && caller != null) callers.put(activity, new Object[] {caller, next.intent});
                } catch (ClassNotFoundException e) {
                    System.out.println("STARTED (not an app class) " + next.intent);
                }
                moved = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (!c.get().isFinishing()) continue;
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                end(c);
                Object[] caller = callers.remove(c.get());
                if (caller != null && !((Activity) caller[0]).isDestroyed())
                    shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                if (wasTop && !stack.isEmpty() && stopped.remove(top()) && !top().isFinishing()) stack.get(stack.size() - 1).restart().resume().windowFocusChanged(true);
                moved = true;
                break;
            }
        }
    }

    private void pauseTop() {
        if (!stack.isEmpty() && !top().isFinishing() && stopped.add(top())) stack.get(stack.size() - 1).pause().stop();
    }

    private void end(ActivityController<? extends Activity> c) {
        if (!stopped.remove(c.get())) c.pause().stop();
        c.destroy();
    }

    /** The user leaves the app and comes back to the activity on top. */
    public void leaveAndReturn() {
        stack.get(stack.size() - 1).pause().stop().restart().resume();
    }

    /** The activity on top made anew, as a turn of the device does. */
    public Activity recreateTop() {
        return stack.get(stack.size() - 1).recreate().get();
    }

    /** Follows the app until the condition holds (its own threads and the server run meanwhile). */
    public void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            sync();
            if (done.getAsBoolean()) return;
            assertTrue("timed out; on " + top() + " " + dialog(), System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets this much of the app's time pass. */
    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        sync();
    }

    /** Follows the app until the activity on top is of this type. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T awaitTop(Class<T> type) throws InterruptedException {
        await(() -> type.isInstance(top()));
        return (T) top();
    }

    /** The message of the alert dialog showing last (not a progress dialog), or null. */
    public static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing())
                return (AlertDialog) shown.get(i);
        return null;
    }

    public static String dialog() {
        AlertDialog d = alert();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    public static void ok() {
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** Destroys what is left, as the end of the process would. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isDestroyed()) end(stack.get(i));
        }
        stack.clear();
    }
}
