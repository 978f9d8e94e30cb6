/*
 * Static helpers for the Android client: alert dialogs, a private preferences file named
 * ApplicationMemory with a log-out that clears part of it, a connectivity check, a view-width
 * lookup, and regex checks for the register form. getErrorText is the one method that needs an
 * instance, because the error texts are an instance field. firstCategory and isUpdated are plain
 * static fields, so every class in the process sees the same values, and NotifyHandler writes
 * isUpdated.
 */
package com.welteno.client.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.welteno.api.WeltenoConnection;

import java.util.regex.Pattern;

/**
 * Alerts, the values kept in application memory, the network check and the register form's
 * validators.
 */
public class WelteNoUtils {

	/** The name the bar shows for the first (featured) channel. */
	public static String firstCategory = "Featured";
	/** Set by NotifyHandler when the notification feed reports an update. */
	public static boolean isUpdated = false;

	/**
	 * The preferences file used by writeToApplicationMemmory, readFromApplicationMemmory and
	 * clearLoginData, so all three see the same keys.
	 */
	private static final String MEMORY = "ApplicationMemory";
	/**
	 * These are the only keys clearLoginData removes; any other key written through
	 * writeToApplicationMemmory stays after a log-out.
	 */
	private static final String[] LOGIN_KEYS = { "member ID", "Swag Name", "Swag Points" };

	private static final Pattern ALPHA_NUMERIC = Pattern.compile("[A-Za-z0-9]+");
	private static final Pattern EMAIL = Pattern.compile(
			"[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	/**
	 * The first character must be a letter; after it come letters, spaces, dots, apostrophes and
	 * hyphens, so "O'Neil-Smith" passes and " Ann" fails.
	 */
	private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z .'-]*");
	/**
	 * Five digits with an optional four-digit suffix: "12345" and "12345-6789" pass, and "1234"
	 * fails.
	 */
	private static final Pattern US_ZIP = Pattern.compile("\\d{5}(-\\d{4})?");
	private static final Pattern AUS_ZIP = Pattern.compile("\\d{4}");
	/**
	 * For example "SW1A 1AA": SW fills the one or two letters, 1 the digit, A the optional letter
	 * or digit, then an optional space, 1 and AA; matching ignores case.
	 */
	private static final Pattern UK_ZIP = Pattern.compile(
			"[A-Z]{1,2}\\d[A-Z\\d]? ?\\d[A-Z]{2}", Pattern.CASE_INSENSITIVE);
	/**
	 * For example "K1A 0B1" passes, and the letters are limited to the listed ranges; the
	 * separator may be a space, a hyphen or nothing, and case is ignored.
	 */
	private static final Pattern CANADA_ZIP = Pattern.compile(
			"[ABCEGHJ-NPRSTVXY]\\d[ABCEGHJ-NPRSTV-Z][ -]?\\d[ABCEGHJ-NPRSTV-Z]\\d", Pattern.CASE_INSENSITIVE);

	/** The texts of the server's registration error codes (the reply's "errors", joined by "~"). */
	private final String[] errorTexts = { "",
			"First name is invalid",
			"Last name is invalid",
			"E-mail address is invalid",
			"E-mail address is already registered",
			"Password is invalid",
			"Swag name is invalid",
			"Swag name is already taken",
			"Country is invalid",
			"Gender is invalid",
			"Zip code is invalid",
			"Date of birth is invalid",
			"Security question is invalid",
			"Security answer is invalid" };

	/**
	 * The only thing an instance is needed for is getErrorText.
	 */
	public WelteNoUtils() {
	}

	public String getErrorText(int code) {
		// Only codes 1 through 13 get a text, so the empty entry at index 0 is never returned:
		// getErrorText(4) gives the already-registered e-mail text, while getErrorText(0) and
		// getErrorText(99) give "Error 0" and "Error 99".
		if (code > 0 && code < errorTexts.length)
			return errorTexts[code];
		return "Error " + code;
	}

	public static void showAlertbox(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public static void showAlertAndFinish(final Activity activity, String title, String message) {
		// Because the dialog can't be cancelled, the Back key can't close it; the activity only
		// finishes through the OK button.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				}).show();
	}

	public static void showDialog(Activity activity, String title, String message,
			DialogInterface.OnClickListener listener) {
		// The caller's listener is what runs on OK, and the dialog can't be cancelled, so that
		// listener is the only way out of the dialog.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("OK", listener).show();
	}

	public static void writeToApplicationMemmory(Context context, String key, String value) {
		// commit writes to disk before returning, so a read made right after sees the value; its
		// boolean result is dropped.
		context.getSharedPreferences(MEMORY, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** The value written under the key, or null. */
	public static String readFromApplicationMemmory(Context context, String key) {
		return context.getSharedPreferences(MEMORY, Context.MODE_PRIVATE).getString(key, null);
	}

	/** Forgets the logged-in user: the stored member data and the connection's login state. */
	public static void clearLoginData(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(MEMORY, Context.MODE_PRIVATE).edit();
		for (String key : LOGIN_KEYS)
			editor.remove(key);
		editor.commit();
		// An applicationContext that is already set is left in place; only a missing one is filled
		// in before logoutUser runs.
		if (WeltenoConnection.applicationContext == null)
			WeltenoConnection.applicationContext = context.getApplicationContext();
		WeltenoConnection.logoutUser();
	}

	public static boolean checkNetworkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both a missing ConnectivityManager and having no active network give false rather than
		// an exception.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getWidthOfView(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Gives 0 both when the id isn't in the activity's layout and when the view exists but
		// hasn't been laid out yet.
		return view == null ? 0 : view.getWidth();
	}

	/** True when an address is given (its form is emailValidation's). */
	public static boolean isEmailExist(String email) {
		// Only presence is checked: whitespace-only input fails, and "abc" passes because its form
		// isn't looked at.
		return email != null && email.trim().length() > 0;
	}

	public static boolean isAlphaNumeric(String text) {
		return text != null && ALPHA_NUMERIC.matcher(text).matches();
	}

	public static boolean emailValidation(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** A name of letters (and inner spaces, dots, apostrophes, hyphens), at least minLength long. */
	public static boolean isName(String name, int minLength) {
		// isName("Jo", 3) is false because the length 2 is below 3, even though the pattern
		// matches; the string isn't trimmed, so a leading space fails.
		return name != null && name.length() >= minLength && NAME.matcher(name).matches();
	}

	public static boolean isUSZip(String zip) {
		// The four zip checks below trim the input first, so " 12345 " passes here while the
		// e-mail and name checks get no trimming.
		return zip != null && US_ZIP.matcher(zip.trim()).matches();
	}

	public static boolean isAUSZip(String zip) {
		return zip != null && AUS_ZIP.matcher(zip.trim()).matches();
	}

	public static boolean isUKZip(String zip) {
		return zip != null && UK_ZIP.matcher(zip.trim()).matches();
	}

	public static boolean isCanadaZip(String zip) {
		return zip != null && CANADA_ZIP.matcher(zip.trim()).matches();
	}
}
