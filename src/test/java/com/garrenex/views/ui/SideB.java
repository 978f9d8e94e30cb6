package com.garrenex.views.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;
import com.garrenex.stub.StubServer;
import com.garrenex.views.model.remote.ApiResponse;
import com.garrenex.views.model.request.Authentication;
import com.garrenex.views.viewmodel.AuthViewModel;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import kotlin.jvm.JvmClassMappingKt;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

/** Side B's tests: the servers' stand-in in-process, and waiting for the app's calls. */
public abstract class SideB {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("garrenex.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("garrenex.server");
    }

    /** Runs the main looper until the condition holds (the app's calls run on their own threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A request to the stand-in (a path on it, or a whole URL) as another client would make it; the reply's text. */
    protected String call(String pathAndQuery, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(pathAndQuery.startsWith("http") ? pathAndQuery : server.url() + pathAndQuery).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected void register(String email, String password, String country) throws Exception {
        call("/?cmd=apm-4&appid=1", "emailAddress=" + email + "&pswd=" + password + "&country=" + country);
    }

    /** The app's own log-in (AuthViewModel), with the global settings it reads first. */
    protected static AuthViewModel logIn(String email, String password) {
        AuthViewModel auth = org.koin.core.context.GlobalContext.INSTANCE.get()
                .get(JvmClassMappingKt.getKotlinClass(AuthViewModel.class), null, null);
        auth.executeGlobalSettings();
        if (email != null) auth.executeLogin(new Authentication(email, password));
        waitFor(() -> done(auth.getGlobalSettings().getValue()) && (email == null || done(auth.getLoggedInUser().getValue())));
        return auth;
    }

    private static boolean done(ApiResponse<?> r) {
        return r != null && r.getStatus() != ApiResponse.Status.LOADING;
    }

    /** The message of the dialog shown last, or null. */
    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
