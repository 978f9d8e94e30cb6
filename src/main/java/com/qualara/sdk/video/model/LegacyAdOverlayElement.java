package com.qualara.sdk.video.model;

/**
 * An overlay element of the older ad format; the ad replies read here carry an overlay page
 * (AdMedia's overlay URL) instead.
 */
public class LegacyAdOverlayElement {
}
