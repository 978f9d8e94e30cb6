/*
 * Registration page of the welcome flow. It collects an email, a password and a confirmation,
 * checks them in order, checks the network, and then calls RestWebInteractor.signUp. A login
 * button opens LoginActivity for a result and closes the host activity when login returns
 * RESULT_OK. onCreateView sets mRes and mWeakContext before initViews wires the listeners, and
 * validateFields relies on both. A static reference to the last created instance lets the pager
 * activity hide this page's keyboard.
 */
package com.garrenex.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrenex.client.rest.RestWebInteractor;
import com.garrenex.client.utils.AppUtils;
import com.garrenex.client.utils.DialogUtils;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;

import java.lang.ref.WeakReference;

public class WelcomePage4RegisterFragment extends Fragment implements
		View.OnClickListener {

	private static final String KEY_CONTENT = "WelcomePageFragment:Content";

	/**
	 * Request code for LoginActivity. WelcomeScreenPagerActivity also uses it when it opens login
	 * itself, and both close on RESULT_OK with this code.
	 */
	public static final int LOGGED_IN_INTENT_CODE = 222;

	private EditText mEditEmail = null;
	private EditText mEditPass = null;
	private EditText mEditConfirmPass = null;

	private Resources mRes = null;

	/**
	 * Holds the host activity weakly. validateFields passes get() to the dialogs, so the value can
	 * be null once the activity is gone.
	 */
	private WeakReference<Activity> mWeakContext = null;

	private ScrollView mScrollView = null;

	/**
	 * Replaced on every newInstance call, so it refers to the most recent fragment, or null before
	 * the first one.
	 */
	private static WelcomePage4RegisterFragment instance = null;

	public static WelcomePage4RegisterFragment newInstance() {
		WelcomePage4RegisterFragment fragment = new WelcomePage4RegisterFragment();
		instance = fragment;
		return fragment;
	}

	public static WelcomePage4RegisterFragment getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.register_screen, null);

		mRes = getResources();

		mWeakContext = new WeakReference<Activity>(getActivity());

		initViews(layout);

		return layout;
	}

	public void hideSoftKeypad() {
		InputMethodManager im = (InputMethodManager) getActivity()
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);

		im.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
				.getWindowToken(), 0);
	}

	private void initViews(View v) {

		(
				(Button) v
						.findViewById(R.id.register_screen_ButtunLogin))
				.setOnClickListener(this);

		(
				(Button) v
						.findViewById(R.id.register_screen_ButtunSignUp))
				.setOnClickListener(this);

		mEditEmail = ((EditText) v
				.findViewById(R.id.register_screen_editTextEmail));

		mEditPass = ((EditText) v
				.findViewById(R.id.register_screen_editTextPassword));

		mEditConfirmPass = ((EditText) v
				.findViewById(R.id.register_screen_editTextConfirmPassword));

		mScrollView = (ScrollView) v.findViewById(R.id.parent_scrollview);

		// The Done key on the confirmation field runs the same validate, network check and sign-up
		// steps as the Sign Up button. Returning false lets the system still apply its default
		// Done handling.
		mEditConfirmPass
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {

							if (validateFields()) {
								if (!Utility
										.isNetworkAvailable(getActivity())) {
									DialogUtils
											.showMessage(
													getActivity(),
													DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);
								} else {
									doSignUp();
								}
							}
						}

						return false;
					}
				});

		TextView textViewDisclamer = (TextView) v
				.findViewById(R.id.register_screen_textViewTermsMessage);

		// The disclaimer is HTML. LinkMovementMethod makes its links tappable, shown in the
		// cyan-blue color.
		String disclaimer = AppUtils.getDisclaimer(getActivity());
		textViewDisclamer.setText(Html.fromHtml(disclaimer));

		textViewDisclamer.setLinkTextColor(getResources().getColor(R.color.c_cyan_blue));
		textViewDisclamer.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onResume() {
		// Scrolls back to the top each time the page resumes. The null check covers a resume
		// before onCreateView has set the field.
		if (mScrollView != null) {
			mScrollView.scrollTo(0, 0);
		}
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.register_screen_ButtunSignUp:

			if (validateFields()) {
				if (!Utility.isNetworkAvailable(getActivity())) {
					DialogUtils.showMessage(getActivity(),
							DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);
				} else {
					doSignUp();
				}
			}
			break;

		case R.id.register_screen_ButtunLogin:

			// Starts login only while the fragment is attached to the pager activity. Starting it
			// from the fragment sends the result to this fragment's onActivityResult, and the zero
			// transitions switch off the animation.
			if (getActivity() instanceof WelcomeScreenPagerActivity
					&& this.isAdded()) {
				Intent in_loginscreen = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(in_loginscreen, LOGGED_IN_INTENT_CODE);
				getActivity().overridePendingTransition(0, 0);
			}

			break;

		default:
			break;

		}
	}

	/**
	 * Runs the checks in order and stops at the first failure, showing one dialog. For example,
	 * with both email and password empty, only the email prompt appears. An empty confirmation
	 * reuses the password-empty message, and the match check runs last.
	 */
	private boolean validateFields() {

		boolean result = false;

		if (Utility.isTextFieldEmpty(mEditEmail)) {
			DialogUtils.showSimpleDialog(mWeakContext.get(),
					mRes.getString(R.string.s_dialog_prompt_email_empty));
			result = false;
		} else if (Utility.isTextFieldEmpty(mEditPass)) {
			DialogUtils.showSimpleDialog(mWeakContext.get(),
					mRes.getString(R.string.s_dialog_prompt_passwd_empty));
			result = false;
		} else if (Utility.isTextFieldEmpty(mEditConfirmPass)) {
			DialogUtils.showSimpleDialog(mWeakContext.get(),
					mRes.getString(R.string.s_dialog_prompt_passwd_empty));
			result = false;
		} else if (!Utility.isMatch(mEditPass, mEditConfirmPass)) {
			DialogUtils.showSimpleDialog(mWeakContext.get(),
					mRes.getString(R.string.s_dialog_prompt_passwd_match));
			result = false;
		} else {
			result = true;
		}

		return result;
	}

	private void doSignUp() {
		// API call to register user
		RestWebInteractor.signUp(getActivity(), mEditEmail.getText()
				.toString().trim(), mEditPass.getText().toString().trim());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Lg.i("WelcomePagerRegisterFragment", "inside on activity result");
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful login closes the host. Checking isFinishing avoids finishing an
		// activity that is already closing.
		if (requestCode == LOGGED_IN_INTENT_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().finish();
				}
			}
		}
	}
}
