package com.garrenex.views.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * Side B's helpers: whether an ad screen is showing, the hour the daily limit resets, and opening a
 * web address outside the app.
 */
public class AppUtils {

    /** True while one of the ad screens (feedback, limit reached, ad stopper) is resumed. */
    public static boolean adstarted = false;

    public static void setAdstarted(boolean started) {
        adstarted = started;
    }

    /** The hour of the day, on this device's clock, at which the next midnight in California falls. */
    public static int getMidnightHourPST() {
        ZoneId pacific = ZoneId.of("America/Los_Angeles");
        ZonedDateTime midnight = LocalDate.now(pacific).plusDays(1).atStartOfDay(pacific);
        return midnight.withZoneSameInstant(ZoneId.systemDefault()).getHour();
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
