package com.qualara.sdk.video;

/**
 * What a ClipBrowser shows besides the VideoDataSource's channels and videos; it asks nothing more.
 */
public interface ClipBrowserDataSource {
}
