/*
 * Shows a login form with username and password fields and sends the entered credentials through
 * RestWebInteractor. The login button and the Go key on the password keyboard run the same steps:
 * validateFields, then a network check, then logIn. The sign-up button and the back key both end
 * the activity with RESULT_CANCELED and no exit animation. validateFields stops at the first empty
 * field, so at most one prompt dialog appears.
 */
package com.garrenex.views;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.garrenex.client.rest.RestWebInteractor;
import com.garrenex.client.utils.DialogUtils;
import com.garrenex.client.utils.Utility;

import java.lang.ref.WeakReference;

/**
 * Activity that handles the login functionality.
 */
public class LoginActivity extends SherlockActivity implements View.OnClickListener {
	private EditText mEditUsername, mEditPassword;
	private Resources mRes;
	/**
	 * Set in onCreate and read by validateFields to anchor its dialogs, so validation must not run
	 * before onCreate.
	 */
	private WeakReference<Activity> mWeakContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.login_screen);
		mRes = getResources();
		mWeakContext = new WeakReference<Activity>(this);

		((Button) findViewById(R.id.login_screen_ButonLogin))
				.setOnClickListener(this);
		((Button) findViewById(R.id.llogin_screen_ButonSignUp))
				.setOnClickListener(this);

		mEditUsername = (EditText) findViewById(R.id.login_screen_editTextEmail);
		mEditPassword = (EditText) findViewById(R.id.login_screen_editTextPassword);
		mEditPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					if (validateFields()) {
						if (!Utility.isNetworkAvailable(LoginActivity.this)) {
							DialogUtils
									.showMessage(LoginActivity.this,
											DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);
						} else {
							logIn();
						}
					}
				}
				// Returning false leaves the editor action unconsumed, so the keyboard's default
				// handling for Go still runs after the checks.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_screen_ButonLogin:
			if (validateFields()) {
				if (!Utility.isNetworkAvailable(this)) {
					DialogUtils.showMessage(this,
							DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);
				} else {
					logIn();
				}
			}
			break;

		case R.id.llogin_screen_ButonSignUp:
			// RESULT_CANCELED tells the caller that no login happened here; passing 0, 0 to
			// overridePendingTransition after finish suppresses the exit animation.
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(0, 0);
			break;
		}

	}

	/*
	 * Login request to the server.
	 */
	private void logIn() {
		// Both values are trimmed, so a password typed with leading or trailing spaces is sent
		// without them.
		RestWebInteractor.logIn(this, mEditUsername.getText().toString().trim(),
				mEditPassword.getText().toString().trim(), true);
	}

	/*
	 * Form validation checks.
	 */
	private boolean validateFields() {
		boolean isValid = true;

		// Username is checked first; if both fields are empty, only the email prompt is shown.
		if (Utility.isTextFieldEmpty(mEditUsername)) {
			DialogUtils.showSimpleDialog(mWeakContext.get(),
					mRes.getString(R.string.s_dialog_prompt_email_empty));
			isValid = false;
		} else if (Utility.isTextFieldEmpty(mEditPassword)) {
			DialogUtils.showSimpleDialog(mWeakContext.get(),
					mRes.getString(R.string.s_dialog_prompt_passwd_empty));
			isValid = false;
		}
		return isValid;
	}

	@Override
	public void onBackPressed() {
		// While not finishing, back behaves like the sign-up button; once finishing has begun, the
		// default back handling runs instead.
		if (!isFinishing()) {
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(0, 0);
		} else {
			super.onBackPressed();
		}
	}
}
