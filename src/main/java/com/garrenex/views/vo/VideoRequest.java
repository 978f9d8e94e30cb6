package com.garrenex.views.vo;

/**
 * A video request: the time the video starts.
 */
public class VideoRequest {
    private final long startTime;

    public VideoRequest(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
