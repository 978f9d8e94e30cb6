/*
 * Stand-in for the AdMarvel ad SDK's com.admarvel.android.ads.AdMarvelActivity (the ad network can't
 * be had here): the screen that would show an interstitial ad. This stand-in has no ad, so it is
 * never started.
 */
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelActivity extends Activity {
}
