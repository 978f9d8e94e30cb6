/*
 * Stand-in for the AdMarvel ad SDK's com.admarvel.android.ads.AdMarvelUtils (the ad network can't be
 * had here): the network and error names its callbacks carry, and the switch for its log output.
 * Only the members the app calls.
 */
package com.admarvel.android.ads;

import android.util.Log;

public class AdMarvelUtils {

    /** The ad networks AdMarvel mediates. */
    public enum SDKAdNetwork {
        ADMARVEL, ADCOLONY
    }

    /** Why no ad came. */
    public enum ErrorReason {
        NO_AD_FOUND
    }

    private static boolean sLogDump = true;

    public static void disableLogDump() {
        sLogDump = false;
    }

    static void log(String message) {
        if (sLogDump) {
            Log.d("AdMarvel", message);
        }
    }
}
