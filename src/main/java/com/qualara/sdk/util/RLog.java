/*
 * Sends the SDK's messages to the Android log under one tag, at debug, info, warning and error
 * levels, with an optional Throwable whose stack trace is logged after the message.
 */
package com.qualara.sdk.util;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The SDK's log, under one tag. Messages are String.format patterns; a message given without
 * arguments is logged as it stands.
 */
public final class RLog {
    private static final String TAG = "RhythmSDK";

    private RLog() {
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void d(Throwable t, String format, Object... args) {
        Log.d(TAG, format(format, args), t);
    }

    public static void i(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void w(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void w(Throwable t, String format, Object... args) {
        Log.w(TAG, format(format, args), t);
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void e(Throwable t, String format, Object... args) {
        Log.e(TAG, format(format, args), t);
    }

    /**
     * Without arguments the pattern is never parsed, so e("50% done") logs as it stands; a pattern
     * that does not match its arguments also falls back to the raw pattern rather than throwing
     * from a log call.
     */
    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
