/*
 * Gathers app-wide helpers built on the default SharedPreferences: typed get and set wrappers, the
 * saved user as one JSON string, counters, and the server's enabled-components reply stored raw
 * and reparsed on each read. getUser and saveUser are inverses over the same fourteen keys.
 * updateSBAndVideoCount goes through both and then refreshes AppCache, so the saved and cached
 * user agree. The remaining methods are separate view, intent, web view and logging helpers whose
 * only shared state is the lazily loaded light typeface.
 */
package com.garrenex.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Debug;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenex.client.dao.Response;
import com.garrenex.client.dao.User;
import com.garrenex.client.rest.RestClient;
import com.garrenex.client.rest.RestParamsHelper;
import com.garrenex.client.rest.RestParser;
import com.garrenex.client.rest.RestRequest;
import com.garrenex.views.R;
import com.garrenex.views.WelcomeScreenPagerActivity;
import com.tremorvideo.sdk.android.videoad.TremorVideo;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-wide helpers. The user, the counters and the flags live in the default SharedPreferences,
 * under the keys the callers pass or the ones named here.
 */
public class Utility {

	private static final String TAG = "Utility";

	private static final String KEY_USER = "USER";
	private static final String KEY_DB_EXIST = "DB_EXIST";
	private static final String KEY_REWARD_AMOUNT = "REWARD_AMOUNT";
	private static final String KEY_ENABLED_COMPONENTS = "ENABLED_COMPONENTS";

	private static final String ENABLED_COMPONENTS_URL = "https://app.rewards-api.example/?cmd=apm-10";

	private static final String HELVETICA_NEUE_LIGHT = "fonts/HelveticaNeue-Light.ttf";
	private static Typeface sHelveticaNeueLight;

	/**
	 * Every read and write here uses the one default preferences file, which AppCache and AppUtils
	 * also use, so all keys share one namespace.
	 */
	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		// A null context counts as no network instead of reaching Connectivity.
		return context != null && Connectivity.isConnected(context);
	}

	/* Preferences */

	public static boolean getSharedPrefBooleanData(Context context, String key) {
		// A missing key reads as false. getSharedPrefIntData likewise reads 0, the value the
		// counters start from.
		return prefs(context).getBoolean(key, false);
	}

	public static void setSharedPrefBooleanData(Context context, String key, boolean value) {
		// commit writes synchronously on the calling thread, so the value is stored by the time
		// this returns.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getSharedPrefIntData(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	public static void setSharedPrefIntData(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void setSharedPrefLongData(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	/* Bundled database */

	/**
	 * Copies the bundled database into place unless a good copy is there; true when it then opens.
	 */
	public static boolean copyDataBase(Context context) {
		com.garrenex.views.utils.dbmigration.DBHelper helper = new com.garrenex.views.utils.dbmigration.DBHelper(context);
		try {
			// createDataBase does the copying. Opening and closing a readable database right
			// afterwards checks that the copy opens, and an exception from either step gives
			// false.
			helper.createDataBase();
			com.garrenex.views.utils.dbmigration.DBHelper.safeCloseDataBase(helper.getReadableDatabase());
			return true;
		} catch (Exception e) {
			Lg.e(TAG, "Copying the database failed - " + e);
			return false;
		}
	}

	/** Records that a copy of the database exists, so the next start replaces it. */
	public static void setDatabaseStatus(Context context) {
		setSharedPrefBooleanData(context, KEY_DB_EXIST, true);
	}

	/* User */

	/** The saved user, or null when nobody is signed in. */
	public static User getUser(Context context) {
		// A missing key means nobody was saved or clearUser removed the entry.
		String saved = prefs(context).getString(KEY_USER, null);
		if (saved == null)
			return null;
		try {
			// optString and optInt give an empty string and 0 for absent keys, so an entry saved
			// with fewer fields still loads. Only text that is not a JSON object fails.
			JSONObject ob = new JSONObject(saved);
			User user = new User();
			user.setMember_id(ob.optString("member_id"));
			user.setDob(ob.optString("dob"));
			user.setFirst_name(ob.optString("first_name"));
			user.setLast_name(ob.optString("last_name"));
			user.setGender(ob.optString("gender"));
			user.setZip(ob.optString("zip"));
			user.setUsername(ob.optString("username"));
			user.setEmail_address(ob.optString("email_address"));
			user.setProfile_image(ob.optString("profile_image"));
			user.setMessage(ob.optString("message"));
			user.setStatus(ob.optInt("status"));
			user.setWelteno(ob.optInt("welteno"));
			user.setTo_win(ob.optInt("to_win"));
			user.setCurrent_count(ob.optInt("current_count"));
			return user;
		} catch (JSONException e) {
			Lg.e(TAG, "Saved user unreadable - " + e.getMessage());
			return null;
		}
	}

	public static void saveUser(Context context, User user) {
		try {
			JSONObject ob = new JSONObject();
			// put with a null string removes the key instead of storing it, and getUser's
			// optString then reads it back as empty.
			ob.put("member_id", user.getMember_id());
			ob.put("dob", user.getDob());
			ob.put("first_name", user.getFirst_name());
			ob.put("last_name", user.getLast_name());
			ob.put("gender", user.getGender());
			ob.put("zip", user.getZip());
			ob.put("username", user.getUsername());
			ob.put("email_address", user.getEmail_address());
			ob.put("profile_image", user.getProfile_image());
			ob.put("message", user.getMessage());
			ob.put("status", user.getStatus());
			ob.put("welteno", user.getWelteno());
			ob.put("to_win", user.getTo_win());
			ob.put("current_count", user.getCurrent_count());
			// The whole user is rewritten under one key each time, with no merge with the previous
			// entry.
			prefs(context).edit().putString(KEY_USER, ob.toString()).commit();
		} catch (JSONException e) {
			Lg.e(TAG, "Saving user failed - " + e.getMessage());
		}
	}

	/** Forgets the signed-in user and the counters kept for them. */
	public static void clearUser(Context context) {
		// Login status is set to false, not removed, so it reads false either way. The database
		// flag and the enabled components are kept across a log out.
		prefs(context).edit().remove(KEY_USER).remove(KEY_REWARD_AMOUNT)
				.remove(context.getString(R.string.PREF_KEY_TOTAL_VIDEO_COUNT))
				.putBoolean(context.getString(R.string.PREF_KEY_LOGIN_STATUS), false).commit();
	}

	/** Takes the balance and the meter of a status reply into the saved and the cached user. */
	public static void updateSBAndVideoCount(Context context, User status) {
		// With nobody saved the reply is dropped and the cache is left alone. Otherwise only the
		// three counters come from the reply and the rest is the saved copy: a saved welteno of
		// 100 and a reply of 120 leave 120 both saved and cached.
		User user = getUser(context);
		if (user == null)
			return;
		user.setWelteno(status.getWelteno());
		user.setCurrent_count(status.getCurrent_count());
		user.setTo_win(status.getTo_win());
		saveUser(context, user);
		AppCache.setCurrentUser(user);
	}

	/** Counts one more video watched to the end. */
	public static void updateTotalVideoCount(Context context) {
		String key = context.getString(R.string.PREF_KEY_TOTAL_VIDEO_COUNT);
		// From an unset key the first call stores 1.
		setSharedPrefIntData(context, key, getSharedPrefIntData(context, key) + 1);
	}

	/** Adds a reward won to the total won. */
	public static void updateRewardAmount(Context context, int amount) {
		// A total of 50 plus a reward of 10 stores 60. The total starts again from 0 after
		// clearUser removes it.
		setSharedPrefIntData(context, KEY_REWARD_AMOUNT, getRewardAmount(context) + amount);
	}

	public static int getRewardAmount(Context context) {
		return getSharedPrefIntData(context, KEY_REWARD_AMOUNT);
	}

	public static String getAppVersion(Context context) {
		try {
			// An unknown package and a missing version name both give an empty string, never null.
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/* Enabled components */

	/** The components the server last enabled; none before it answered. */
	@SuppressWarnings("unchecked")
	public static ChannelStatus getEnabledComponentStatus(Context context) {
		// With nothing stored the bits stay null and ChannelStatus reports every component off.
		String saved = prefs(context).getString(KEY_ENABLED_COMPONENTS, null);
		List<Integer> bits = null;
		if (saved != null)
			bits = (List<Integer>) RestParser.getParser().parseEnabledComponentsAPIResponse(saved).getDataObj();
		return new ChannelStatus(bits);
	}

	/** Asks the server which components are enabled and keeps a good answer. */
	public static void checkEnabledComponents(final Activity activity) {
		RestRequest request = new RestRequest(activity, ENABLED_COMPONENTS_URL,
				RestParamsHelper.getEnabledComponentsParams(activity)) {

			@Override
			public void onResponse(String response) {
				Response res = RestParser.getParser().parseEnabledComponentsAPIResponse(response);
				// Only a reply that parses with status 200 replaces the stored one, so a refused
				// or failed request keeps the last good answer.
				if (res.getStatus() == 200) {
					prefs(activity).edit().putString(KEY_ENABLED_COMPONENTS, response).commit();
					Lg.i(TAG, "Enabled components saved - " + response);
				} else {
					Lg.e(TAG, "Enabled components not given - " + response);
				}
			}

			@Override
			public void onFailureResponse(String message) {
				Lg.e(TAG, "Enabled components request failed - " + message);
			}
		};
		request.setName("Enabled Components Request");
		RestClient.execute(request);
	}

	public static void initializeTremorVideo(Context context, String appId, User user) {
		// The user appears only in the log line, which is written only while Lg.DEBUG is on.
		TremorVideo.initialize(context, appId);
		Lg.i(TAG, "Tremor initialized for " + (user != null ? user.getUsername() : "no user"));
	}

	/* Session */

	/** A status reply that says the session is gone: tell the user, then send them to log in. */
	public static void handleUserStatusError(Activity activity, String response) {
		String message = "";
		// An unreadable reply leaves the message empty, which picks the not-logged-in text. Only a
		// message containing "not authorized", in any case, picks the other.
		try {
			message = new JSONObject(response).optString("message").toLowerCase(Locale.US);
		} catch (JSONException e) {
			Lg.e(TAG, "User status reply unreadable - " + e.getMessage());
		}
		DialogUtils.showDialogAndRedirect(activity, activity.getString(message.contains("not authorized")
				? R.string.err_user_status_not_authorized_sbtv : R.string.err_user_status_not_logged_sbtv));
	}

	/** Marks the user logged out and opens the welcome screen at its login. */
	public static void redirectToLoginPage(Context context) {
		setSharedPrefBooleanData(context, context.getString(R.string.PREF_KEY_LOGIN_STATUS), false);
		// Clearing the cache makes the next AppCache.getUser read the preferences again. NEW_TASK
		// lets a context that is not an activity start the screen, and CLEAR_TOP drops activities
		// above an existing welcome screen.
		AppCache.clearCache();
		Intent intent = new Intent(context, WelcomeScreenPagerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("redirect_login", true);
		context.startActivity(intent);
	}

	public static List<Cookie> getStoredCookies(Context context) {
		// The static store is prepared from the context before its cookies are read.
		RestClient.prepareCookieStore(context);
		return RestClient.sCookieStore.getCookies();
	}

	/* Views */

	public static void hideKeyboardForce(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focused = activity.getCurrentFocus();
		// With no focused view the decor view's token is used, so the keyboard can be hidden even
		// when no field has focus.
		View view = focused != null ? focused : activity.getWindow().getDecorView();
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean isTextFieldEmpty(EditText field) {
		// Text made only of whitespace counts as empty.
		return field.getText().toString().trim().length() == 0;
	}

	public static boolean isMatch(EditText field, EditText other) {
		// Compares the raw text, spaces included and case-sensitive.
		return field.getText().toString().equals(other.getText().toString());
	}

	/** Groups the digits: 12345 gives "12,345". */
	public static String formatNumber(int number) {
		// Locale.US fixes the comma separator whatever the device locale, and negatives keep their
		// sign: -1000 gives "-1,000".
		return NumberFormat.getIntegerInstance(Locale.US).format(number);
	}

	public static void setupWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Overview mode together with a wide viewport zooms a page laid out wider than the view
		// out to fit it.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	public static Intent createEmailChooserIntent(Context context, String to, String subject, String body, String cc) {
		Intent email = new Intent(Intent.ACTION_SEND);
		// This type makes the chooser offer apps that handle email messages.
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.putExtra(Intent.EXTRA_TEXT, body);
		// Without a cc the extra is left out entirely.
		if (cc != null)
			email.putExtra(Intent.EXTRA_CC, new String[] { cc });
		return Intent.createChooser(email, context.getString(R.string.app_name));
	}

	public static void showToastMessage(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	public static void setFontHelveticaNeonLight(Context context, TextView... views) {
		// The light face is loaded once and shared by later calls. updateFonts skips null views in
		// the list.
		if (sHelveticaNeueLight == null)
			sHelveticaNeueLight = Typeface.createFromAsset(context.getAssets(), HELVETICA_NEUE_LIGHT);
		for (TextView view : views)
			FontsUtils.updateFonts(view, sHelveticaNeueLight);
	}

	/* Numbers and diagnostics */

	/** The binary digits of a number, highest first: 6 gives {1, 1, 0}. */
	public static Integer[] parseBitsFromInteger(int number) {
		// toBinaryString has no leading zeros, so the array is only as long as the highest set
		// bit: 6 gives length 3, 0 gives {0}, and a negative number gives 32 digits starting with
		// 1.
		String digits = Integer.toBinaryString(number);
		Integer[] bits = new Integer[digits.length()];
		for (int i = 0; i < digits.length(); i++)
			bits[i] = digits.charAt(i) - '0';
		return bits;
	}

	public static void logHeap(Class<?> clazz) {
		Runtime runtime = Runtime.getRuntime();
		// Sizes are in KB by integer division, so anything under 1024 bytes shows as 0. The java
		// heap in use is total minus free memory, and the line is logged only while Lg.DEBUG is
		// on.
		Lg.i(TAG, clazz.getSimpleName() + " - native heap " + Debug.getNativeHeapAllocatedSize() / 1024
				+ " KB, java heap " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " of "
				+ runtime.maxMemory() / 1024 + " KB");
	}
}
