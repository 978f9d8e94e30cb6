package com.garrenex.views.vo;

import java.util.List;

/**
 * A video segment report: the video, the count watched, the request time, its signature and the
 * ad fills shown.
 */
public class VideoStatusRequest {
    private final int videoId;
    private final int count;
    private final long requestTime;
    private final String signature;
    private final List<Ad> fills;

    public VideoStatusRequest(int videoId, int count, long requestTime, String signature, List<Ad> fills) {
        this.videoId = videoId;
        this.count = count;
        this.requestTime = requestTime;
        this.signature = signature;
        this.fills = fills;
    }

    public int getVideoId() {
        return videoId;
    }

    public int getCount() {
        return count;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public String getSignature() {
        return signature;
    }

    public List<Ad> getFills() {
        return fills;
    }
}
