package com.garrenex.views.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;
import com.garrenex.views.R;
import com.garrenex.views.ui.home.Home;
import com.garrenex.views.ui.login.LoginActivity;
import com.garrenex.views.ui.login.LoginFragment;
import com.garrenex.views.ui.login.SignupFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** B2, B3: side B's log-in and sign-up in ui.login.LoginActivity, with the captcha the settings ask for. */
@RunWith(RobolectricTestRunner.class)
public class SideBLoginTest extends SideB {

    private LoginActivity login;

    private LoginActivity start() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
        return login;
    }

    private void submit(String email, String password, int button) {
        ((EditText) login.findViewById(R.id.email_edt)).setText(email);
        ((EditText) login.findViewById(R.id.password_edt)).setText(password);
        login.findViewById(button).performClick();
    }

    private Intent homeOpened() {
        Intent next = shadowOf(login).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(Home.class.getName()) ? next : null;
    }

    private static void tapLink(TextView view, String keyword) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class))
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(keyword)) span.onClick(view);
    }

    // B2: a registered user logs in, through the captcha (RECATCHASUPPORT 1), and reaches Home.
    @Test
    public void logInPassesTheCaptchaAndOpensHome() throws Exception {
        register("ann@example.com", "secret77", "US");
        start();
        submit("ann@example.com", "secret77", R.id.login_sign_up_txt_vw);
        waitFor(() -> homeOpened() != null);
        assertTrue(login.isFinishing());
    }

    // B3: sign-up (from the log-in's link) registers, then logs in with the same email and password.
    @Test
    public void signUpRegistersThenLogsIn() throws Exception {
        start();
        tapLink(login.findViewById(R.id.login_terms_tv), "Sign up");
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SignupFragment);
        submit("bob@example.com", "secret77", R.id.signup_txt_vw);
        waitFor(() -> homeOpened() != null);
        assertTrue(call("/?cmd=apm-1&appid=1", "emailAddress=bob@example.com&pswd=secret77").contains("\"status\":200"));
    }

    // A sign-up whose account exists goes back to the log-in, filled in with what was typed.
    @Test
    public void signUpOfAnExistingAccountTurnsToTheFilledLogIn() throws Exception {
        register("cy@example.com", "secret77", "US");
        start();
        tapLink(login.findViewById(R.id.login_terms_tv), "Sign up");
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SignupFragment);
        submit("cy@example.com", "other999", R.id.signup_txt_vw);
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
        assertEquals("cy@example.com", ((EditText) login.findViewById(R.id.email_edt)).getText().toString());
        assertEquals("other999", ((EditText) login.findViewById(R.id.password_edt)).getText().toString());
    }

    // Errors: a bad email stops at the field, a wrong password shows the server's message, a captcha token
    // the captcha service never handed out fails (and hides the progress), and a country the settings don't list can't log in.
    @Test
    public void logInErrors() throws Exception {
        register("dee@example.com", "secret77", "US");
        register("eve@example.com", "secret77", "FR");
        start();
        submit("dee@", "secret77", R.id.login_sign_up_txt_vw);
        assertEquals(login.getString(R.string.error_enter_email), ((EditText) login.findViewById(R.id.email_edt)).getError().toString());
        assertNull(dialogMessage());

        submit("dee@example.com", "wrong777", R.id.login_sign_up_txt_vw);
        waitFor(() -> "Invalid email address or password".equals(dialogMessage()));

        LoginFragment fragment = (LoginFragment) login.getSupportFragmentManager().findFragmentById(R.id.container);
        login.showProgress(); // as the captcha does before its token is checked
        fragment.getMAuthViewModel().executeCaptchaTokenVerificationRequest("forged-token");
        waitFor(() -> login.getString(R.string.captcha_fail_message).equals(dialogMessage()));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        submit("eve@example.com", "secret77", R.id.login_sign_up_txt_vw);
        waitFor(() -> login.getString(R.string.msg_unsupported_country).equals(dialogMessage()));
        assertNull(homeOpened());
    }
}
