package com.qualara.sdk.video.clipbrowser;

import android.view.View;

/**
 * Provides stubbing methods for {@link com.qualara.sdk.video.clipbrowser.PagingView} to
 * load view bits.
 */
public interface PagingViewDataSource {

    /**
     * @return The total number of pages which the source can provide
     */
    int getNumberOfPages(PagingView view);

    /**
     * @param pageIndex The index of the page to be viewed. pageIndex 0 is the first page UI
     *                  shown to the user.
     * @return The view for the given page.
     */
    View getView(PagingView view, int pageIndex);

    /**
     * Return true if the cached view representing the page will need to be reloaded from the data
     * source.
     *
     * @param pageViewToCheck The cached view for a given page.
     * @param stashedPageIndex The index of the page being checked.
     * @return True if this cached view is dirty.
     */
    boolean isPageDirty(PagingView view, View pageViewToCheck, int stashedPageIndex);
}
