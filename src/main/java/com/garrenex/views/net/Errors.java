/*
 * Turns a failed server response into one user-facing dialog and tells the caller whether the
 * response was an error. hasError picks the text by checking the response message first and then
 * the first entry of the error list. isAccountAlreadyExists lets the caller detect the one error
 * code for which hasError shows nothing.
 */
package com.garrenex.views.net;

import android.content.Context;

import com.garrenex.views.R;
import com.garrenex.views.ui.common.Dialogs;
import com.garrenex.views.vo.GeneralResponse;

/**
 * Generic error handler class
 */
public class Errors {

    /**
     * Any status other than 200 counts as an error and returns true after at most one dialog.
     * Status 200 returns false with no dialog, whatever the message or error list holds.
     */
    public static boolean hasError(Context context, GeneralResponse response) {
        if (response.getStatus() != 200) {
            if (response.getMessage().contains(
                    "Deactivated")) {
                Dialogs.simple(context, context.getString(R.string.error_account_deactivated));
            } else if (response.getMessage().contains(
                    "Invalid Request")) {
                Dialogs.simple(context, context.getString(R.string.error_auth_failure));
            } else if (response.getErrors() != null && response.getErrors().length != 0) {

                // Only the first error string is examined. The codes are tested in this order, so
                // an entry containing several codes gets the earliest one's dialog.
                if (response.getErrors()[0].contains(
                        "Password_Length")) {
                    Dialogs.simple(context, context.getString(R.string.error_password_lessthan_6));
                } else if (response.getErrors()[0].contains(
                        "Password_NonBlacklisted")) {
                    Dialogs.simple(context, context.getString(R.string.error_password_blackleisted));
                } else if (response.getErrors()[0].contains(
                        "EmailAddress_NotExists")) {
                    // existing account: no dialog, see isAccountAlreadyExists
                } else if (response.getErrors()[0].contains(
                        "EmailAddress_ValidEmail")) {
                    Dialogs.simple(context, context.getString(R.string.error_invalid_email));
                } else if (response.getErrors()[0].contains(
                        "IPAddress_NotBlacklisted")) {
                    Dialogs.simple(context, context.getString(R.string.error_contact_customer_support));
                } else {
                    Dialogs.simple(context, context.getString(R.string.error_registration_unsuccessful));
                }
            } else {
                // When the message matches neither phrase and the error list is null or empty, the
                // raw server message is shown as it is.
                Dialogs.simple(context, response.getMessage());
            }

            return true;
        }
        return false;
    }


    /**
     * Returns true only when the first error contains the code that hasError stays silent for, and
     * false for a null or empty list. The status is not looked at.
     */
    public static boolean isAccountAlreadyExists(GeneralResponse response) {
        if (response.getErrors() != null && response.getErrors().length > 0) {
            return response.getErrors()[0].contains(
                    "EmailAddress_NotExists");
        }
        return false;
    }

}
