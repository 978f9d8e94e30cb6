/*
 * Holds the string keys that the in-app web code matches against URLs and request headers.
 */
package com.garrenex.views.ui.inappweb;

public class InAppWebConstants {

    public static final String SCREEN_REWARDS = "rewards";
    public static final String SCREEN_LEDGER = "ledger";
    public static final String SCREEN_HELP_CENTER = "help-center";
    public static final String SCREEN_PRIVACY_POLICY = "privacy-policy";
    public static final String SCREEN_TERMS = "terms";

    /**
     * Removed from every position in a remote link before that link is reloaded.
     */
    public static final String KEYWORD_STRIPPED = "tpbow";
    /**
     * A prefix or host text that sends a URL to the dialer or store instead of the WebView.
     */
    public static final String KEYWORD_TEL = "tel:";
    public static final String KEYWORD_MARKET_APP = "market://";
    public static final String KEYWORD_MARKET_URL = "play.google.com";

    public static final String HEADER_APP_ID = "_appid";
}
