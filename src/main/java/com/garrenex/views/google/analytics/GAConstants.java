/*
 * Holds the fixed text labels for analytics screens and events, covering the app launch, content
 * pages, the user profile and ad loading from two ad sources.
 */
package com.garrenex.views.google.analytics;

public class GAConstants {

	public static final String WELTENO_APP_LAUNCHED="Welteno App Aaunched";
	/**
	 * This label ends with a colon, followed by the channel name.
	 */
	public static final String VIEW_RSS_CHANNELS = "RSS Channel Name :";
	public static final String VIEW_REWARDS ="Rewards Page";
	public static final String VIEW_FAVORITED ="Favorited Page";
	public static final String VIEW_TO_WIN_PAGE ="More Vidoes to Win Page";
	public static final String VIEW_USER_PROFILE = "User Profile Screen";
	
	public static final String VIEW_RHYTHM_ADS = "Rhythm Ad Loading";
	public static final String VIEW_ADMARVEL_ADS = "AdMarvel Ad Loading";
	
}
