/*
 * Callbacks the WebView wrapper uses to report progress, errors, URLs and titles to its host.
 */
package com.garrenex.views.ui.inappweb;

public interface InAppWebInteractor {
    void onProgressChanged(boolean isCompleted, int progress);

    void onError(String message);

    void onUrlLoad(String url);

    void onTitleUpdate(String title);
}
