/*
 * A title-less dialog whose two fields copy every edit into the static userName and password
 * through Watcher, so a new window prefills from them. Submit starts a LOGIN WeltenoConnection
 * with a progress dialog and closes the window, and the server's reply reaches the listener passed
 * in. show and the dismiss listener keep VideoStoreActivity.isLoginWindowUp matching whether the
 * window is up.
 */
package com.garrenex.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.welteno.api.WeltenoConnection;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The older version's log-in window: e-mail (or swag name) and password, sent as action 1. The
 * reply goes to the listener the screen gives. The typed values stay in userName and password, so
 * a screen rebuilt after a rotation can open the window again with them.
 */
public class LoginWindow extends Dialog {

	public static String userName = "";
	public static String password = "";

	private final Activity activity;
	private final WeltenoConnection.ResponseListener<JSONObject> listener;

	public LoginWindow(Activity activity, WeltenoConnection.ResponseListener<JSONObject> listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginwindow);
		final EditText name = (EditText) findViewById(R.id.loginUserName);
		final EditText pass = (EditText) findViewById(R.id.loginPassword);
		// Filled before the watchers are attached, so restoring the text does not fire them.
		name.setText(userName);
		pass.setText(password);
		name.addTextChangedListener(new Watcher(true));
		pass.addTextChangedListener(new Watcher(false));
		findViewById(R.id.loginCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.loginSubmit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WeltenoConnection connection = new WeltenoConnection(WeltenoConnection.Methods.LOGIN, listener, activity);
				connection.showDialog(true);
				// Reads the statics, which the watchers keep current. Only the name is trimmed,
				// while the password is sent as typed.
				connection.execute(new BasicNameValuePair("emailAddress", userName.trim()),
						new BasicNameValuePair("pswd", password), new BasicNameValuePair("persist", "on"));
				// The window closes at once; the request, tied to the activity, goes on and
				// reports to the listener.
				dismiss();
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				VideoStoreActivity.isLoginWindowUp = false;
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// Set after super.show() and cleared by the dismiss listener, so cancel, submit and back
		// each reset it to false.
		VideoStoreActivity.isLoginWindowUp = true;
	}

	private static class Watcher implements TextWatcher {
		private final boolean name;

		Watcher(boolean name) {
			this.name = name;
		}

		public void afterTextChanged(Editable s) {
			if (name)
				userName = s.toString();
			else
				password = s.toString();
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
