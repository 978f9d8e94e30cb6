package com.garrenex.views.ui.common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Message dialogs with an OK button.
 */
public class Dialogs {

    public static void simple(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * A message that must be acknowledged; OK runs the callback.
     */
    public static void warn(Context context, String message, Runnable onOk) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onOk.run())
                .show();
    }
}
