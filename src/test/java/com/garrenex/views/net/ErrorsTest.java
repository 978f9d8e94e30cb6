/*
 * Calls the app's RestApi against the in-process stub server and checks how Errors.hasError treats
 * each reply: whether it reports an error and which message, if any, it puts in an alert dialog.
 * reply() turns a LiveData call into its body by waiting, and shown() spots a new dialog by
 * comparing the latest one before and after. The stub starts first and stops in the finally block,
 * and screen must be set before shown() runs.
 */
package com.garrenex.views.net;

import static com.garrenex.views.ui.SideA.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.arch.lifecycle.LiveData;
import android.widget.TextView;

import com.garrenex.stub.StubServer;
import com.garrenex.views.R;
import com.garrenex.views.ui.AppInjector;
import com.garrenex.views.ui.GeneralActivity;
import com.garrenex.views.ui.SideA;
import com.garrenex.views.vo.GeneralResponse;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A8: net.Errors maps the server's error replies (through the app's RestApi) to the app's messages. */
@RunWith(RobolectricTestRunner.class)
public class ErrorsTest {

    /**
     * The activity Errors shows its dialogs on; the test sets it before any call to shown().
     */
    private GeneralActivity screen;

    /**
     * The observer has no lifecycle and is never removed; await runs the main looper until the
     * first response arrives, and only its body is returned.
     */
    private <T extends GeneralResponse> T reply(LiveData<ApiResponse<T>> call) {
        AtomicReference<ApiResponse<T>> got = new AtomicReference<>();
        call.observeForever(got::set);
        await(() -> got.get() != null);
        return got.get().body;
    }

    /** The message net.Errors showed for the reply, or null when it showed none. */
    private String shown(GeneralResponse reply) {
        // Identity comparison: if Errors shows no new dialog, the latest dialog is the same object
        // and the result is null; the assertion also requires hasError to be true.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Errors.hasError(screen, reply));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == before ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void mapsErrorRepliesToMessages() throws Exception {
        StubServer server = SideA.server();
        try {
            screen = Robolectric.buildActivity(GeneralActivity.class).setup().get();
            RestApi api = AppInjector.get(screen).restApi.get();
            // The first sign-up with a fresh address succeeds; the same address is reused below to
            // get the account-exists reply.
            GeneralResponse ok = reply(api.signUp("ua", Map.of("emailAddress", "eve@example.com", "pswd", "secret77")));
            assertFalse(Errors.hasError(screen, ok));

            assertEquals(screen.getString(R.string.error_invalid_email),
                    shown(reply(api.signUp("ua", Map.of("emailAddress", "eve", "pswd", "secret77")))));
            assertEquals(screen.getString(R.string.error_password_lessthan_6),
                    shown(reply(api.signUp("ua", Map.of("emailAddress", "fay@example.com", "pswd", "abc")))));
            assertEquals(screen.getString(R.string.error_password_blackleisted),
                    shown(reply(api.signUp("ua", Map.of("emailAddress", "fay@example.com", "pswd", "password")))));

            // A repeated sign-up counts as an error but shows no dialog, so a caller has to test
            // isAccountAlreadyExists itself.
            GeneralResponse taken = reply(api.signUp("ua", Map.of("emailAddress", "eve@example.com", "pswd", "secret77")));
            assertNull(shown(taken));
            assertTrue(Errors.isAccountAlreadyExists(taken));

            GeneralResponse login = null;
            // Six failed log-ins on one account; only the last reply is kept and checked.
            for (int i = 0; i < 6; i++)
                login = reply(api.logIn("ua", Map.of("emailAddress", "eve@example.com", "pswd", "wrong")));
            assertEquals(screen.getString(R.string.error_account_deactivated), shown(login));

            // Registers and logs in another account through the app's AuthViewModel, giving a
            // token for the rateApp call.
            String token = SideA.logIn("gus@example.com");
            assertEquals(screen.getString(R.string.error_auth_failure),
                    shown(reply(api.rateApp("ua", Map.of("token", token, "rated", "")))));
        } finally {
            // Stopping in finally frees the stub even when an assertion fails.
            server.stop();
        }
    }
}
