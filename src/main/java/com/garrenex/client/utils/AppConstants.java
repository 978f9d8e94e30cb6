package com.garrenex.client.utils;

/**
 * Fixed values the app sends to the server.
 */
public class AppConstants {

	/** The campaign a sign-up from this app is counted under (the cmp field of apm-4). */
	public static final String CMP = "android";
}
