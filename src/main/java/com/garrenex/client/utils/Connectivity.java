/*
 * Reports whether the device has an active, connected network and classifies it as Wi-Fi, mobile
 * or fast. Each check reads the active NetworkInfo from ConnectivityManager through getNetworkInfo
 * and treats a null result as not connected. isConnectedFast then passes the network's type and
 * subtype to isConnectionFast, which judges speed from the Wi-Fi link speed or from a fixed list
 * of mobile radio technologies. No state is kept between calls, so every call queries the system
 * again.
 */
package com.garrenex.client.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class Connectivity {

	/**
	 * Returns null when the system has no active network, so callers must check for null before
	 * reading it.
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		return cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = Connectivity.getNetworkInfo(context);

		return (info != null && info.isConnected());
	}

	public static boolean isConnectedWifi(Context context) {
		NetworkInfo info = Connectivity.getNetworkInfo(context);

		return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isConnectedMobile(Context context) {
		NetworkInfo info = Connectivity.getNetworkInfo(context);

		return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * True only when there is a connected active network and isConnectionFast accepts its type and
	 * subtype; with no active network it returns false without calling isConnectionFast.
	 */
	public static boolean isConnectedFast(Context context) {

		NetworkInfo info = Connectivity.getNetworkInfo(context);

		return (info != null && info.isConnected() && Connectivity.isConnectionFast(context, info.getType(), info.getSubtype()));
	}

	// check network connection speed
	public static boolean isConnectionFast(Context context, int type, int subType) {
		// Starts as false, so any type other than Wi-Fi or mobile, and any mobile subtype not set
		// true below, reports a slow connection.
		boolean isConnectionFast = false;
		if (type == ConnectivityManager.TYPE_WIFI) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				// The link speed is in Mbps; for example 54 passes the check below and 0 fails it.
				Integer linkSpeed = wifiInfo.getLinkSpeed(); // measured using
																// WifiInfo.LINK_SPEED_UNITS
				Lg.e("Connection Speed", "Wifi -> link speed = " + linkSpeed);
				if(linkSpeed>=1) {
					isConnectionFast = true;
				}
			}
			else {
				// With no Wi-Fi connection info to measure, the connection is reported as fast
				// rather than slow.
				isConnectionFast = true;
			}
		}
		else if (type == ConnectivityManager.TYPE_MOBILE) {
			// Subtypes that set isConnectionFast to true count as fast, for example LTE or HSDPA.
			// 1xRTT, CDMA, EDGE, GPRS, IDEN, UNKNOWN and any unlisted subtype leave it false, so a
			// mobile EDGE connection returns false.
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				Lg.e("Connection Speed", "1xRTT -> 50 - 100 kbps");
				break; // ~ 50-100 kbps
			case TelephonyManager.NETWORK_TYPE_CDMA:
				Lg.e("Connection Speed", "CDMA -> 14 - 64 kbps");
				break; // ~ 14-64 kbps
			case TelephonyManager.NETWORK_TYPE_EDGE:
				Lg.e("Connection Speed", "EDGE -> 50 - 100 kbps");
				break; // ~ 50-100 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				Lg.e("Connection Speed", "EVDO 0 -> 400 - 1000 kbps");
				isConnectionFast = true;
				break; // ~ 400-1000 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				Lg.e("Connection Speed", "EVDO A -> 600 - 1400 kbps");
				isConnectionFast = true;
				break; // ~ 600-1400 kbps
			case TelephonyManager.NETWORK_TYPE_GPRS:
				Lg.e("Connection Speed", "GPRS -> 100 kbps");
				break; // ~ 100 kbps
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				Lg.e("Connection Speed", "HSDPA -> 2 - 14 mbps");
				isConnectionFast = true;
				break; // ~ 2-14 Mbps
			case TelephonyManager.NETWORK_TYPE_HSPA:
				Lg.e("Connection Speed", "HSPA -> 700 - 1700 kbps");
				isConnectionFast = true;
				break; // ~ 700-1700 kbps
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				Lg.e("Connection Speed", "HSUPA -> 1 - 23 Mbps");
				isConnectionFast = true;
				break; // ~ 1-23 Mbps
			case TelephonyManager.NETWORK_TYPE_UMTS:
				Lg.e("Connection Speed", "UMTS -> 400 - 7000 kbps");
				isConnectionFast = true;
				break; // ~ 400-7000 kbps
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				Lg.e("Connection Speed", "EHRPD -> 1-2 mbps");
				isConnectionFast = true;
				break; // ~ 1-2 Mbps
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				Lg.e("Connection Speed", "EVDO B ->  5 mbps");
				isConnectionFast = true;
				break; // ~ 5 Mbps
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				Lg.e("Connection Speed", "HSPAP -> 10 - 20 mbps");
				isConnectionFast = true;
				break; // ~ 10-20 Mbps
			case TelephonyManager.NETWORK_TYPE_IDEN:
				Lg.e("Connection Speed", "IDEN -> 25 kbps");
				break; // ~25 kbps
			case TelephonyManager.NETWORK_TYPE_LTE:
				Lg.e("Connection Speed", "LTE -> 10+ mbps");
				isConnectionFast = true;
				break; // ~ 10+ Mbps
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				Lg.e("Connection Speed", "Unknown");
				break;
			default:
				break;
			}
		}
		return isConnectionFast;
	}
}
