/*
 * Stand-in for the AdMarvel ad SDK's com.admarvel.android.ads.AdMarvelVideoActivity (the ad network
 * can't be had here): the screen that would play a video ad. This stand-in has no ad, so it is never
 * started.
 */
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelVideoActivity extends Activity {
}
