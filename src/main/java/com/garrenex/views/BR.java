package com.garrenex.views;

/**
 * Ids of the binding layouts' variables, as the data binding compiler numbers them (the video
 * holders set "video" by its id).
 */
public class BR {
    public static final int video = 3;
}
