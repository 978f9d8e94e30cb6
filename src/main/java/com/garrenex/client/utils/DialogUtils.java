/*
 * Shows the app's modal alert dialogs and turns message codes into localized text. Each dialog
 * method first requires a non-null Activity that is not finishing, and otherwise does nothing. It
 * builds a non-cancelable AlertDialog, and any exception from show() is printed rather than
 * thrown. The button handlers act on the same context: they close it, redirect to login, or call
 * the onQuitAppRequestListener or dialogListener that the Activity must implement. showMessage and
 * showMessageAndQuit map a MESSAGE value to a string resource and pass it to showSimpleDialog or
 * showDialogAndQuit.
 */
package com.garrenex.client.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.garrenex.client.callbacks.UserStatusCheckCallback;
import com.garrenex.views.HomeScreen;
import com.garrenex.views.R;

public class DialogUtils {
	
	/**
	 * Not every value has its own text. showMessage sends DB_ERROR and SLOW_NETWORK_CONNECTION to
	 * the generic error message, and showMessageAndQuit does the same for UPGRADE_MESSAGE and
	 * SLOW_NETWORK_CONNECTION.
	 */
	public enum MESSAGE{
		NO_INTERNET_CONNECTION,
		ERROR,
		SERVER_UNREACHABLE,
		DB_ERROR,
		UPGRADE_MESSAGE,
		SESSION_EXPIRED,
		SLOW_NETWORK_CONNECTION
	}
	
	public static void showSimpleDialog(final Context context, String message) {
		// A null, non-Activity or finishing context gets no dialog and no error.
		if (context != null && context instanceof Activity) {
			if (((Activity) context).isFinishing())
					return;
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.s_dialog_title_message)
					.setMessage(message)
					.setIcon(R.drawable.logo_nav)
					.setCancelable(false)
					.setPositiveButton(context.getResources().getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							}).create();
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * OK dismisses the dialog and then finishes the Activity, so the user cannot stay on this
	 * screen after reading the message.
	 */
	public static void showDialogAndQuit(final Context context, String message) {
		if (context != null && context instanceof Activity) {
			if (((Activity) context).isFinishing())
					return;
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.app_name)
					.setMessage(message)
					.setIcon(R.drawable.logo_icon)
					.setCancelable(false)
					.setPositiveButton(
							context.getResources().getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
									((Activity) context).finish();
								}
							}).create();
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void showDialogAndRedirect(final Context context, String message) {
		if (context != null && context instanceof Activity) {
			if (((Activity) context).isFinishing())
					return;
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.app_name)
					.setMessage(message)
					.setIcon(R.drawable.logo_icon)
					.setCancelable(false)
					.setPositiveButton(context.getResources().getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// An Activity implementing UserStatusCheckCallback handles the
									// redirect itself. Otherwise the login page is opened through
									// Utility and the HomeScreen instance, if one exists, is
									// finished as well; a failure there is logged and ignored.
									if(context instanceof UserStatusCheckCallback){
										((UserStatusCheckCallback)context).onRequestRedirectToLogin();
									}else{
										Utility.redirectToLoginPage(context);
										try {
											HomeScreen home_instance=HomeScreen.getInstance();
											if(home_instance!=null)
												home_instance.finish();
										} catch (Exception e) {
											Lg.i("Utility:","finishing home instance failed");
										}
									}
								}
							}).create();
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The context must implement onQuitAppRequestListener, or the cast throws ClassCastException
	 * when Yes is pressed. Only Yes calls onQuitApp, while No just dismisses the dialog.
	 */
	public static void showQuitAppDialog(final Context context, String message) {
		if (context != null && context instanceof Activity) {
			if (((Activity) context).isFinishing())
					return;
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.app_name)
					.setMessage(message)
					.setIcon(R.drawable.logo_nav)
					.setCancelable(false)
					.setPositiveButton(context.getResources().getString(android.R.string.yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
									((onQuitAppRequestListener) context).onQuitApp();
								}
							}).setNegativeButton(context.getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}).create();
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The context must implement dialogListener. Yes calls onDialogOK and No calls onDialogCancel,
	 * each after the dialog is dismissed; if the context does not implement it, the cast throws
	 * ClassCastException when a button is pressed.
	 */
	public static void showOkCancelDialog(final Context context, String message) {
		if (context != null && context instanceof Activity) {
			if (((Activity) context).isFinishing())
					return;
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.app_name)
					.setMessage(message)
					.setIcon(R.drawable.logo_nav)
					.setCancelable(false)
					.setPositiveButton(context.getResources().getString(android.R.string.yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
									((dialogListener) context).onDialogOK();
								}
							}).setNegativeButton(context.getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							((dialogListener) context).onDialogCancel();
						}
					}).create();
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only null is rejected here. The Activity and finishing checks happen in showSimpleDialog,
	 * after the string has already been looked up. For example, DB_ERROR reaches default and shows
	 * s_dialog_error_message.
	 */
	public static void showMessage(Context context, MESSAGE msgType) {
		if (context != null) {
			String message;
			switch (msgType) {
				case NO_INTERNET_CONNECTION:
					message = context.getString(R.string.s_dialog_no_network);
					break;
				case ERROR:
					message = context.getString(R.string.s_dialog_error_message);
					break;
				case SESSION_EXPIRED:
					message = context.getString(R.string.s_dialog_session_expired_message);
					break;
				case SERVER_UNREACHABLE:
					message = context.getString(R.string.s_dialog_server_unreachable_message);
					break;
				case UPGRADE_MESSAGE:
					message = context.getString(R.string.s_dialog_app_upgrade_message);
					break;
				default:
					message = context.getString(R.string.s_dialog_error_message);
					break;
			}
			showSimpleDialog(context, message);
		}
	}
	
	/**
	 * Uses the same mapping as showMessage, except that DB_ERROR gets s_dialog_db_error and
	 * UPGRADE_MESSAGE falls to the generic error. OK then finishes the Activity through
	 * showDialogAndQuit.
	 */
	public static void showMessageAndQuit(Context context, MESSAGE msgType) {
		if (context != null) {
			String message;
			switch (msgType) {
				case NO_INTERNET_CONNECTION:
					message = context.getString(R.string.s_dialog_no_network);
					break;
				case ERROR:
					message = context.getString(R.string.s_dialog_error_message);
					break;
				case SERVER_UNREACHABLE:
					message = context.getString(R.string.s_dialog_server_unreachable_message);
					break;
				case DB_ERROR:
					message = context.getString(R.string.s_dialog_db_error);
					break;
				case SESSION_EXPIRED:
					message = context.getString(R.string.s_dialog_session_expired_message);
					break;
				default:
					message = context.getString(R.string.s_dialog_error_message);
					break;
			}
			showDialogAndQuit(context,message);
		}
	}

	public interface onQuitAppRequestListener {
		void onQuitApp();
	}

	public interface dialogListener {
		void onDialogOK();

		void onDialogCancel();
	}

	/**
	 * The toast appears only when Lg.DEBUG is true; otherwise the call does nothing.
	 */
	public static void showToastMessage(Context context, String message) {
		if (Lg.DEBUG)
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
