package com.qualara.sdk.display;

/**
 * Where a video ad plays in relation to the content; sent as the request's targeting.
 */
public enum VideoAdPlacement {
    preroll
}
