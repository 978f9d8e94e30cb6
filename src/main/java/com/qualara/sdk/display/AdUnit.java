/*
 * Lists the known ad formats, each with portrait and landscape pixel sizes plus channel and spot
 * type strings. The four-argument constructor copies the portrait size into the landscape fields,
 * so banner is 320x50 in both orientations. fullPageGlossy instead uses 768x1024 in portrait and
 * 1024x768 in landscape. interstitial and largeRectangle have a null spotType, so callers must
 * handle null.
 */
package com.qualara.sdk.display;

/**
 * These are the known properties possibly associated with an ad
 */
enum AdUnit {
    badge(100, 50, "banner", "badge"),
    banner(320, 50, "banner", "banner"),
    mediumRectangle(300, 250, "interstitial", "rectangle"),
    leaderboard(728, 90, "interstitial", "leaderboard"),
    wideSkyscraper(160, 600, "interstitial", "skyscraper"),
    fullPageGlossy(768, 1024, 1024, 768, "interstitial", "fsa"),
    interstitial(320, 400, 480, 250, "interstitial", null),
    largeRectangle(512, 512, "interstitial", null);

    final int width;
    final int height;
    final int landscapeWidth;
    final int landscapeHeight;
    final String channelType;
    final String spotType;

    /**
     * Used for formats whose size does not change with orientation.
     */
    AdUnit(int width, int height, String channelType, String spotType) {
        this(width, height, width, height, channelType, spotType);
    }

    AdUnit(int width, int height, int landscapeWidth, int landscapeHeight, String channelType, String spotType) {
        this.width = width;
        this.height = height;
        this.landscapeWidth = landscapeWidth;
        this.landscapeHeight = landscapeHeight;
        this.channelType = channelType;
        this.spotType = spotType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLandscapeWidth() {
        return landscapeWidth;
    }

    public int getLandscapeHeight() {
        return landscapeHeight;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getSpotType() {
        return spotType;
    }
}
