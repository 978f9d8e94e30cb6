/*
 * Shared set-up for side A's tests: it starts the stub server on a free port and points the app at
 * it through the garrenex.server property. It signs up and logs in a user through the
 * AuthViewModel that Koin provides, and it offers helpers that wait and look up views. await runs
 * the main looper while the app's own threads work, and logIn, home and result all build on it.
 * Subclasses get a server per test through setUp and tearDown, and other tests call the static
 * server() and stop it themselves.
 */
package com.garrenex.views.ui;

import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrenex.stub.StubServer;
import com.garrenex.views.R;
import com.garrenex.views.model.local.preference.AppPreference;
import com.garrenex.views.model.remote.ApiResponse;
import com.garrenex.views.ui.home.HomeActivity;
import com.garrenex.views.model.request.Authentication;
import com.garrenex.views.model.request.Registration;
import com.garrenex.views.viewmodel.AuthViewModel;
import com.garrenex.views.vo.Resource;
import com.garrenex.views.vo.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;

/** Side A's tests: the stand-in server, a user logged in as the app logs in, waiting for the app's threads. */
public abstract class SideA {

    protected StubServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before each test; tearDown stops this server afterwards.
        server = server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    public static StubServer server() throws IOException {
        // Port 0 lets the system pick a free port; the property is set after start so the URL
        // carries the actual port.
        StubServer server = StubServer.start(0);
        System.setProperty("garrenex.server", server.url());
        return server;
    }

    /** Signs up and logs in through the app's log-in (AuthViewModel), which keeps the member id and token; returns the token. */
    public static String logIn(String email) {
        AuthViewModel auth = KoinJavaComponent.get(AuthViewModel.class);
        auth.executeRegistration(new Registration(email, "secret77", "bb"));
        // Waits only until registration leaves LOADING and does not check that it succeeded, so an
        // address already registered still goes on to the log-in.
        await(() -> auth.getRegisteredUser().getValue().getStatus() != ApiResponse.Status.LOADING);
        auth.executeLogin(new Authentication(email, "secret77"));
        AppPreference prefs = KoinJavaComponent.get(AppPreference.class);
        // The token shows up in preferences once the log-in has completed, so it is read only
        // after it turns non-null.
        await(() -> prefs.getToken() != null);
        return prefs.getToken();
    }

    /** Starts the home, opens its menu and waits until the menu is built. */
    public static HomeActivity home() {
        // setup() takes the activity through create, start and resume.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer opens without animation; the menu fills later, and the "MORE" text marks it
        // as built.
        await(() -> texts(home.findViewById(R.id.menu_container)).contains("MORE"));
        return home;
    }

    public static void await(BooleanSupplier done) {
        // Ten-second limit; the condition is tested before each idle pass, so one that already
        // holds returns at once.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idle() runs what is queued on the main looper, and yield gives the app's background
            // threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** The first value that is not LOADING. */
    public static <T> Resource<T> result(LiveData<Resource<T>> data) {
        AtomicReference<Resource<T>> out = new AtomicReference<>();
        // compareAndSet keeps only the first non-null, non-LOADING value; later values are ignored
        // and the observer is never removed.
        data.observeForever(r -> {
            if (r != null && r.status != Status.LOADING) out.compareAndSet(null, r);
        });
        await(() -> out.get() != null);
        return out.get();
    }

    /** The texts of the visible text views under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE drops its whole subtree; only each view's own visibility is
        // checked.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Any TextView subclass counts; texts come in depth-first order, a parent before its
        // children.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The list row (a RecyclerView's child) showing the text. */
    public static View row(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Several views may match; the first whose row sits in a shown list is returned.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            while (v.getParent() != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            // Rows of hidden lists are skipped, because the list itself must be shown.
            if (v.getParent() != null && ((View) v.getParent()).isShown()) return v;
        }
        throw new AssertionError("no row " + text);
    }
}
