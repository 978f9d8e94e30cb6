/*
 * Holds one display ad's parsed data: identifiers, title, creative and click-through URLs, timing
 * values, the ad type and a landing page color, plus two lists of tracking URLs. Fields start at
 * the class defaults and change only through setters. Tracking URLs only accumulate, through add
 * methods that filter and trim their input.
 */
package com.qualara.sdk.display.model;

import com.qualara.sdk.common.AdServerAPI;

import java.util.ArrayList;
import java.util.List;

public class DisplayAdResponse {
    public static int DEFAULT_TTL = 5000;
    /**
     * Kept in closeButtonDelay until a setter runs, so a reader can tell an absent delay from any
     * explicit one, including 0.
     */
    public static int UNSPECIFIED_CLOSE_BUTTON_DELAY = Integer.MIN_VALUE;
    public static int DEFAULT_VIDEO_CLOSE_BUTTON_DELAY = 5000;
    public static int DEFAULT_NONVIDEO_CLOSE_BUTTON_DELAY = 2000;

    public enum Type {
        image,
        html,
        video
    }

    private String requestId;
    private String adId;
    private String title;
    private String url;
    private String clickThroughUrl;
    /**
     * Each instance copies its defaults from the non-final static fields when it is built, so
     * changing DEFAULT_TTL later affects only newer objects; the same holds for the skip delay.
     */
    private int ttl = DEFAULT_TTL;
    private int closeButtonDelay = UNSPECIFIED_CLOSE_BUTTON_DELAY;
    public static int DEFAULT_VIDEO_SKIP_BUTTON_DELAY = 5000;
    private int videoSkipButtonDelay = DEFAULT_VIDEO_SKIP_BUTTON_DELAY;
    private Type adType;

    private int landingPageBackgroundColor;

    /**
     * Both lists are created once and are never replaced or shrunk, since no method removes
     * entries.
     */
    private final List<AdServerAPI.URL> ackUrls = new ArrayList<>();
    private final List<AdServerAPI.URL> clickTrackingUrls = new ArrayList<>();


    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getCloseButtonDelay() {
        return closeButtonDelay;
    }

    public void setCloseButtonDelay(int closeButtonDelay) {
        this.closeButtonDelay = closeButtonDelay;
    }

    public int getVideoSkipButtonDelay() {
        return videoSkipButtonDelay;
    }

    public void setVideoSkipButtonDelay(int videoSkipButtonDelay) {
        this.videoSkipButtonDelay = videoSkipButtonDelay;
    }

    public Type getAdType() {
        return adType;
    }

    public void setAdType(Type adType) {
        this.adType = adType;
    }

    /**
     * Returns the backing list itself, not a copy, so adding an ack URL while another caller
     * iterates it can throw ConcurrentModificationException.
     */
    public Iterable<AdServerAPI.URL> getAckUrls() {
        return ackUrls;
    }

    public int getNumAckUrls() {
        return ackUrls.size();
    }

    /**
     * Null and empty strings are dropped, but whitespace passes the length check and is stored
     * trimmed, so "  " becomes "". Duplicates are kept. The flag goes in negated as the second
     * argument and unchanged as the third.
     */
    public void addAckUrl(String ackUrl, boolean isRhythmDomain) {
        if (ackUrl != null && ackUrl.length() > 0) {
            this.ackUrls.add(new AdServerAPI.URL(ackUrl.trim(), !isRhythmDomain, isRhythmDomain));
        }
    }

    public Iterable<AdServerAPI.URL> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    public int getNumClickTrackingUrls() {
        return clickTrackingUrls.size();
    }

    /**
     * Same filtering, trimming, duplicate and flag handling as addAckUrl.
     */
    public void addClickTrackingUrl(String clickTrackingUrl, boolean isRhythmDomain) {
        if (clickTrackingUrl != null && clickTrackingUrl.length() > 0) {
            this.clickTrackingUrls.add(new AdServerAPI.URL(clickTrackingUrl.trim(), !isRhythmDomain, isRhythmDomain));
        }
    }

    public int getLandingPageBackgroundColor() {
        return landingPageBackgroundColor;
    }

    public void setLandingPageBackgroundColor(int landingPageBackgroundColor) {
        this.landingPageBackgroundColor = landingPageBackgroundColor;
    }
}
