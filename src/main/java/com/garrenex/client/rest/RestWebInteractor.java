/*
 * Sends the app's account and video requests to the rewards server and routes each reply to
 * dialogs, stored preferences, the user cache or a callback. Every public method builds an
 * anonymous RestRequest with a fixed endpoint and parameters from RestParamsHelper. It overrides
 * the success and failure handlers, names the request and passes it to RestClient.execute, so
 * every handler runs later, when the reply arrives. Replies are decoded by the shared RestParser.
 * logIn and checkUserStatus prepare the cookie store before executing. The video methods cast the
 * context to VideoStatusCallback, so that context must implement it.
 */
package com.garrenex.client.rest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.garrenex.client.callbacks.UserStatusCheckCallback;
import com.garrenex.client.callbacks.VideoStatusCallback;
import com.garrenex.client.dao.User;
import com.garrenex.client.utils.AppCache;
import com.garrenex.client.utils.DialogUtils;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;
import com.garrenex.views.HomeScreen;
import com.garrenex.views.R;
import com.garrenex.views.Splash;
import com.garrenex.views.VideoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RestWebInteractor {

	/** Tags */
	private static final String TAG_LOGIN = "Login_API";
	private static final String TAG_SIGNUP = "SignUp_API";
	private static final String TAG_USER_STATUS = "UserStatus_API";
	
	/** Rest Request names */
	private static final String LOGIN = "Login Request";
	private static final String REGISTER = "Register Request";
	private static final String USER_STATUS = "User Status Request";
	private static final String LOGOUT = "Logout Request";

	/**
	 * These request names are passed to setName, one per public method.
	 */
	private static final String VIDEO_STATUS = "Video Status Request";
	private static final String VIDEO_REQUEST = "Video Request Request";

	/**
	 * The context must be an Activity: the success handler casts it before calling loggedIn, so
	 * any other context fails with a ClassCastException once a reply arrives. A failed request is
	 * only logged, and the user sees no dialog.
	 */
	public static void logIn(final Context context, String username, String pass,
			final boolean launchHome) {
		RestRequest request = new RestRequest(context,
				"https://app.rewards-api.example/?cmd=apm-1",
				RestParamsHelper.getLoginParams(context, username, pass)) {

			@Override
			public void onResponse(final String response) {
				Lg.e(TAG_LOGIN, "Login Response - " + response);
				loggedIn((Activity) context, response, launchHome);
			}

			@Override
			public void onFailureResponse(String response) {
				Lg.e(TAG_LOGIN, "Login Fail response - " + response);
			}
		};
		// The progress wheel is shown with the message below while the request runs.
		request.shouldShowProgressWheel = true;
		request.setName(LOGIN);
		request.setProgressMessage("Signing In..");
		// Only this method and checkUserStatus prepare the cookie store before executing.
		RestClient.prepareCookieStore(context);
		RestClient.execute(request);
	}

	/**
	 * A parsed status of 200 stores the user and turns the login and upgrade-message flags on. Any
	 * other status shows the server's message, or the too-many-attempts text when that message
	 * contains "Deactivated". An unparsable reply shows the generic error only if the Activity is
	 * still alive.
	 */
	private static void loggedIn(Activity context, String response,
			boolean launchHome) {
		User user = RestParser.getParser().parseLogin(response);
		if (user != null) {
			Lg.e(TAG_LOGIN, " User = " + user.toString());
			if (user.getStatus() == 200) {
				Utility.saveUser(context, user);
				AppCache.setCurrentUser(user);
				Utility.setSharedPrefBooleanData(context,
						context.getString(R.string.PREF_KEY_LOGIN_STATUS),
						true);
				// Setting this flag back to true lets checkUserStatus show the upgrade dialog
				// again after each successful login.
				Utility.setSharedPrefBooleanData(context,
						context.getString(R.string.PREF_KEY_SHOULD_SHOW_UPGRADE_MESSAGE),
						true);
				if (launchHome) {
					// The calling Activity gets RESULT_OK and finishes before HomeScreen starts,
					// and CLEAR_TOP drops any screens above an existing HomeScreen.
					context.setResult(Activity.RESULT_OK);
					context.finish();
					Intent intent = new Intent(context, HomeScreen.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} else {
				if (user.getMessage().contains("Deactivated")) {

					DialogUtils
							.showSimpleDialog(
									context,
									context.getString(R.string.s_dialog_too_many_login_attempts));
				} else {
					DialogUtils.showSimpleDialog(context, user.getMessage());
				}
			}
		} else {
			if (context != null && !context.isFinishing())
				DialogUtils.showMessage(context, DialogUtils.MESSAGE.ERROR);
		}
	}

	/**
	 * On status 200 the same email and password are passed straight to logIn with launchHome true,
	 * so ctx must be an Activity for that path.
	 */
	public static void signUp(final Context ctx, final String email,
			final String pass) {
		RestRequest reqSignUp = new RestRequest(ctx,
				"https://app.rewards-api.example/?cmd=apm-4",
				RestParamsHelper.getSignUpParams(ctx, email, pass)) {

			@Override
			public void onResponse(String response) {
				Lg.e(TAG_SIGNUP + "### Response ###", response);
				User user = RestParser.getParser().parseLogin(response);
				if (user != null) {
					if (user.getStatus() == 200) {
						RestWebInteractor.logIn(ctx, email, pass, true);
					} else if (user.getMessage().contains("Validation errors")) {
						if (response.contains("Password_Length")) {
							DialogUtils
									.showSimpleDialog(
											ctx,
											ctx.getString(R.string.s_dialog_prompt_password_lessthan_6));
						} else if (response.contains("Password_NonBlacklisted")) {
							DialogUtils
									.showSimpleDialog(
											ctx,
											ctx.getString(R.string.s_dialog_prompt_password_blackleisted));
						} else if (response.contains("EmailAddress_NotExists")) {
							DialogUtils
									.showSimpleDialog(
											ctx,
											ctx.getString(R.string.s_dialog_prompt_email_already_exists));
						} else if (response.contains("EmailAddress_ValidEmail")) {
							DialogUtils
									.showSimpleDialog(ctx, ctx
											.getString(R.string.s_dialog_prompt_invalid_email));
						} else {
							DialogUtils
									.showSimpleDialog(
											ctx,
											ctx.getString(R.string.s_dialog_prompt_registration_unsuccessful));
						}
					} else {
						DialogUtils.showSimpleDialog(ctx, user.getMessage());
					}
				} else {
					DialogUtils.showSimpleDialog(ctx,
							ctx.getString(R.string.s_dialog_error_message));
				}

			}

			@Override
			public void onFailureResponse(String response) {
				Lg.e(TAG_SIGNUP + " Failure response", response);
				// Unlike logIn, a failed request here shows the generic error message.
				DialogUtils.showMessage(ctx, DialogUtils.MESSAGE.ERROR);
			}
		};
		reqSignUp.shouldShowProgressWheel = true;
		reqSignUp.setName(REGISTER);
		reqSignUp.setProgressMessage("Registering..");
		RestClient.execute(reqSignUp);
	}

	/**
	 * Reports login state through the callback. Only the 200 and 400 statuses map to a callback
	 * result; any other reply is reported as an error.
	 */
	public static void checkUserStatus(final Context context,
			final UserStatusCheckCallback callback, boolean checkLoginStatusOnly) {
		Lg.i(TAG_USER_STATUS, "Checking User Status");
		RestRequest reqUserStatus = new RestRequest(context,
				"https://app.rewards-api.example/?cmd=apm-3",
				RestParamsHelper.getUserStatusParams(context,checkLoginStatusOnly)) {

			@Override
			public void onResponse(final String response) {
				Lg.i(TAG_USER_STATUS, "Success - " + response.toString());
				try {
					JSONObject jResponse = new JSONObject(response);
					// optInt yields 0 when "status" is missing or not numeric, so such replies
					// fall through to onUserStatusError.
					if (jResponse.optInt("status") == 200) {
						// A missing "logged_in" reads as false and reports the user as logged out.
						if (jResponse.optBoolean("logged_in")) {
							User user = RestParser.getParser()
									.parseUserStatusResponse(response);
							// If the user fails to parse, the counts are left unchanged, but the
							// callback still reports logged in.
							if (user != null) {
								Lg.i(TAG_USER_STATUS,
										"Welteno and Video Count updated");
								Utility.updateSBAndVideoCount(context, user);								
							}
							callback.onUserStatusResponse(true, response);
						} else {
							callback.onUserStatusResponse(false, response);
						}
					} else if (jResponse.optInt("status") == 400) {
						// The Splash check runs before the upgrade check, so the splash screen
						// never shows the upgrade dialog.
						if (context instanceof Splash) {
							callback.onUserStatusResponse(false, response);
						} else if (jResponse.optBoolean("upgrade")) {
							if (context != null) {
								if (Utility.getSharedPrefBooleanData(
										context,
										context.getString(R.string.PREF_KEY_SHOULD_SHOW_UPGRADE_MESSAGE))) {
									// When the flag is on, the callback fires only from the
									// dialog's OK button. That requires an Activity context that
									// is not finishing and a callback that is a HomeScreen.
									if (context instanceof Activity
											&& callback instanceof HomeScreen) {
										if (!((Activity) context).isFinishing()) {
											
											new AlertDialog.Builder(context)
											.setTitle(
													R.string.s_dialog_title_message)
											.setMessage(
													context.getString(R.string.s_dialog_app_upgrade_message))
													.setIcon(
															R.drawable.logo_nav)
													.setCancelable(false)
													.setPositiveButton(
															context.getResources()
																	.getString(
																			android.R.string.ok),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int whichButton) {
																	dialog.dismiss();
																	// Clearing the flag stops the dialog on later checks
																	// until the next login sets it again.
																	Utility.setSharedPrefBooleanData(
																			context,
																			context.getString(R.string.PREF_KEY_SHOULD_SHOW_UPGRADE_MESSAGE),
																			false);
																	callback.onUserStatusResponse(
																			true,
																			response);
																}
															}).create()
											.show();
										}
									}
								} else {
									// With the flag already off, an upgrade reply counts as logged
									// in and no dialog appears.
									callback.onUserStatusResponse(true,
											response);
								}
							}
						} else {
							callback.onUserStatusResponse(false, response);
						}
					} else
						callback.onUserStatusError(response);
					// Runs after any response that parses as JSON, whatever its status.
					AppCache.clearCache();
				} catch (JSONException e) {
					Lg.e(TAG_USER_STATUS,
							"RestWebInteractor->CheckuserStatus->onResponse() failed"
									+ e.getMessage());
					e.printStackTrace();
					// A body that is not JSON is reported as an error, and the cache clearing
					// above is skipped.
					callback.onUserStatusError(response);
				}
			}

			@Override
			public void onFailureResponse(String response) {
				Lg.e(TAG_USER_STATUS, "failure -" + response);
				callback.onUserStatusError(response);
			}
		};
		// No progress wheel is requested, so the status check runs without a visible spinner.
		reqUserStatus.setName(USER_STATUS);
		RestClient.prepareCookieStore(context);
		RestClient.execute(reqUserStatus);
	}

	/**
	 * Every handler casts the context to Activity, and the callback is skipped when that Activity
	 * is finishing. A failed request reports onLogOut(false), the same as a reply the parser
	 * rejects.
	 */
	public static void logOut(final Context context,
			final UserStatusCheckCallback callback) {

		RestRequest reqLogOut = new RestRequest(context,
				"https://app.rewards-api.example/?cmd=apm-2", RestParamsHelper.getLogOutParams(context)) {

			@Override
			public void onResponse(String response) {
				Lg.i("###LogOut response", response.toString());
				boolean isLoggedOut = RestParser.getParser()
						.parseLogoutResponse(response);
				if (isLoggedOut) {
					if (context != null && !((Activity) context).isFinishing())
						callback.onLogOut(true);
				} else {
					if (context != null && !((Activity) context).isFinishing())
						callback.onLogOut(false);
				}
			}

			@Override
			public void onFailureResponse(String response) {
				Lg.e("LogOut Failure Response", response);
				if (context != null && !((Activity) context).isFinishing())
					callback.onLogOut(false);
			}
		};
		reqLogOut.setName(LOGOUT);
		reqLogOut.shouldShowProgressWheel = true;
		reqLogOut.setProgressMessage("Logging Out..");
		RestClient.execute(reqLogOut);
	}

	/**
	 * The parameters come only from the request object. The reply, or null on failure, goes to the
	 * context through VideoStatusCallback together with the raw text.
	 */
	public static void doVideoStatusCheck(final Context context,
			final VideoActivity.VideoStatusRequest request) {
		RestRequest vsReq = new RestRequest(context,
				"https://app.rewards-api.example/?cmd=apm-7",
				RestParamsHelper.getVideoStatusCheckParams(request)) {

			@Override
			public void onResponse(String response) {
				// A null or empty body is dropped without any callback, so the caller gets no
				// answer in that case.
				if (response != null && !response.equals("")) {
					Lg.e("Rest Web Interactor",
							"Video Staus Check Response - " + response);
					((VideoStatusCallback) context).onVideoStatusCheck(
							RestParser.getParser()
									.parseVideoStatusResponse(response),
							response);
				}
			}

			@Override
			public void onFailureResponse(String response) {
				// A failure with text passes a null parsed result, so the receiver must handle
				// null.
				if (response != null && !response.equals("")) {
					Lg.e("Rest Web Interactor",
							"Video Staus Check failed - " + response);
					((VideoStatusCallback) context).onVideoStatusCheck(null,
							response);
				}
			}
		};
		vsReq.setName(VIDEO_STATUS);
		RestClient.execute(vsReq);
	}

	/**
	 * current_time is passed into the request parameters along with the context.
	 */
	public static void doVideoRequest(final Context context, long current_time) {
		RestRequest vrReq = new RestRequest(context,
				"https://app.rewards-api.example/?cmd=apm-6",
				RestParamsHelper.getVideoRequestParams(context,current_time)) {

			@Override
			public void onResponse(String response) {
				if (response != null && !response.equals("")) {
					Lg.e("Rest Web Interactor", "Video Request response - "
							+ response);
					// Unlike doVideoStatusCheck, this method checks the context for null before
					// casting it and calling back.
					if (context != null) {
						((VideoStatusCallback) context).onVideoRequestResponseReceived(
								RestParser.getParser().parseVideoRequestResponse(response),
								response);
					}
				}
			}

			@Override
			public void onFailureResponse(String response) {
				// Empty failure bodies are ignored here as well, so only failures with text reach
				// the callback.
				if (response != null && !response.equals("")) {
					Lg.e("Rest Web Interactor", "Video Request failure response - "
							+ response);
					if (context != null) {
						((VideoStatusCallback) context)
								.onVideoRequestResponseReceived(
										null, response);
					}
				}
			}
		};
		vrReq.setName(VIDEO_REQUEST);
		RestClient
				.execute(vrReq);
	}

}
