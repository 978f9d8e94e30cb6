/*
 * Stand-in for the AdMarvel ad SDK's com.admarvel.android.ads.AdMarvelAd (the ad network can't be had
 * here): the ad a received-ad callback hands over. This stand-in never receives one.
 */
package com.admarvel.android.ads;

public class AdMarvelAd {
}
