/*
 * Receives PagingView callbacks for an index change, a visible page moving aside, a page view's
 * release, and the newly centered view.
 */
package com.qualara.sdk.video.clipbrowser;

import android.view.View;

public interface PagingViewListener {

    public void onWillChange(PagingView view, int oldIndex, int newIndex);

    public void onWillHideView(PagingView view, View viewToHide, int index);

    public void onWillReleaseView(PagingView view, View viewToRelease, int index);

    public void onWillDisplayView(PagingView view, View viewToDisplay, int index);

}
