package com.qualara.sdk;

import java.util.Calendar;

/**
 * The settings every ad request carries: the publisher's app id (or the SDK's test app), the SDK
 * version, and the audience targeting values. No caller sets targeting, so the request leaves
 * those parameters out.
 */
public final class AdParameters {

	public enum Gender {
		male,
		female
	}

	private static final String VERSION = "3.0";

	private static volatile String appId;
	private static volatile boolean testMode;

	private AdParameters() {
	}

	public static void setAppId(String appId) {
		AdParameters.appId = appId;
	}

	public static String getAppId() {
		return appId;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static void setTestMode(boolean testMode) {
		AdParameters.testMode = testMode;
	}

	public static String getVersion() {
		return VERSION;
	}

	public static Gender getGender() {
		return null;
	}

	public static String getPostalCode() {
		return null;
	}

	public static String getAreaCode() {
		return null;
	}

	public static Calendar getBirthday() {
		return null;
	}
}
