package com.qualara.sdk.video.clipbrowser;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

/**
 * Custom view which stubs out and loads in Android Views as the user scrolls up and down a
 * vertical scrollview, keeping only a limited number of views loaded at a time.<br/>
 * There are 3 numbered slots, representing the previous view, visible view, and next view.
 * Slot 1 will always be the visible view.
 */
public class PagingView extends FrameLayout implements PagingScrollView.PagingScrollViewDelegate {

    private static final int PAGE_TOP_SLOT = 0;
    private static final int PAGE_VISIBLE_SLOT = 1;
    private static final int PAGE_BOTTOM_SLOT = 2;
    private static final int ID_SCROLL = 5000;
    private static final int ID_SCROLL_CONTENT = 5100;
    /**
     * The loops in jumpToPage use a literal 3, so they must match this.
     */
    private static final int NUM_PAGES = 3;
    private final ScrollView scrollView;
    private final LinearLayout scrollContent;
    private final Page[] pages = new Page[NUM_PAGES];
    private PagingViewDataSource dataSource;
    private PagingViewListener listener;
    private List<View> reusableViews = null;
    private boolean wraps = false;
    private int currentPageIndex = 0;

    public PagingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scrollView = new PagingScrollView(context);
        ((PagingScrollView) scrollView).setDelegate(this);
        scrollView.setId(ID_SCROLL);
        scrollView.setBackgroundColor(Color.TRANSPARENT);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.setFillViewport(true);
        addView(scrollView);
        scrollContent = new LinearLayout(context);
        scrollContent.setId(ID_SCROLL_CONTENT);
        scrollContent.setOrientation(LinearLayout.VERTICAL);
        scrollContent.setBackgroundColor(Color.TRANSPARENT);
        scrollView.addView(scrollContent);

        for (int i = 0; i < NUM_PAGES; i++) {
            pages[i] = new Page(context, i);
            scrollContent.addView(pages[i]);
        }

        // Post a delayed task to initialize this pager view once the scroll view has been sized.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // On the first run the visible slot's pageIndex is still -1, which forces a full
                // load even for index 0.
                jumpToPage(currentPageIndex);
            }
        }, 100);
    }

    public PagingView(Context context) {
        this(context, null, 0);
    }

    public PagingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Set the listener that will get paging events from this view.
     */
    public void setListener(PagingViewListener listener) {
        this.listener = listener;
    }

    /**
     * Set the data source which provides page views to this {@link com.qualara.sdk.video.clipbrowser.PagingView}.
     */
    public void setDataSource(PagingViewDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Jump to a specific page in the collection
     */
    private void jumpToPage(final int pageIndex) {
        // The -1 check lets the initial load through when the index has not changed.
        if (pageIndex != currentPageIndex || pages[PAGE_VISIBLE_SLOT].pageIndex == -1) {
            synchronized (this) {
                if (listener != null) {
                    listener.onWillChange(this, currentPageIndex, pageIndex);
                }
                currentPageIndex = pageIndex;
                int[] pageIndexes = new int[3];
                final int numPages = dataSource.getNumberOfPages(this);
                // Neighbour indexes, with -1 meaning no page. With 5 pages and no wrap, page 0
                // gives {-1,0,1} and page 4 gives {3,4,-1}.
                pageIndexes[0] = pageIndex == 0 ? wraps ? numPages - 1 : -1 : pageIndex - 1;
                pageIndexes[1] = pageIndex;
                pageIndexes[2] = pageIndex == numPages - 1 ? wraps ? 0 : -1 : pageIndex + 1;

                // Find a suitable page object for each page index that can be kept alive.
                // Loop once through all pages, trying to find reusable pages
                Page[] updates = new Page[3];
                int reusables = 0;
                for (int i = 0; i < 3; i++) {
                    if (pageIndexes[i] == -1) {
                        continue;
                    }
                    for (int j = 0; j < 3; j++) {
                        // The target visible page is always kept. Neighbours are kept only if the
                        // data source says they are not dirty.
                        if (pages[j] != null && pages[j].pageIndex == pageIndexes[i] &&
                                (pages[j].pageIndex == pageIndex || !dataSource
                                        .isPageDirty(this, pages[j].view, pages[j].pageIndex))) {

                            // The view that is no longer going to be on screen is about to be hidden.
                            if (i != PAGE_VISIBLE_SLOT && j == PAGE_VISIBLE_SLOT) {
                                if (listener != null) {
                                    listener.onWillHideView(this, pages[j].view, pages[j].pageIndex);
                                }
                            }

                            updates[i] = pages[j];
                            // Nulling the slot marks the Page as claimed, so it is neither matched
                            // twice nor recycled below.
                            pages[j] = null;
                            reusables++;
                            break;
                        }
                    }
                }

                // Loop again to consume all non-reusable pages (and set/create them)
                int numViewsCreated = 0;
                // There are exactly three Page objects for three slots, so every slot left empty
                // here takes one leftover Page.
                for (int i = 0; i < 3; i++) {
                    if (updates[i] == null) {
                        for (int j = 0; j < 3; j++) {
                            if (pages[j] != null) {
                                if (pages[j].view != null) {
                                    if (listener != null) {
                                        // The listener sees the view before it is detached.
                                        listener.onWillReleaseView(this, pages[j].view, pages[j].pageIndex);
                                    }
                                    if (reusableViews != null) {
                                        reusableViews.add(pages[j].view);
                                    }
                                }
                                updates[i] = pages[j];
                                pages[j] = null;
                                // removeView resets pageIndex to -1. A slot with no page to show
                                // stays -1 and is skipped when laid out.
                                updates[i].removeView();
                                // Fill it with a new view for the desired page if exists
                                if (pageIndexes[i] != -1) {
                                    ++numViewsCreated;
                                    updates[i].setView(dataSource.getView(this, pageIndexes[i]));
                                    updates[i].pageIndex = pageIndexes[i];
                                }
                                break;
                            }
                        }
                    }
                }

                // Update this window of PageViews with the updated PageView objects.
                scrollContent.removeAllViews();
                int existingPages = 0;
                int activePageSlot = 0;
                for (int i = 0; i < 3; i++) {
                    pages[i] = updates[i];
                    // Empty slots are left out of the content. activePageSlot is the visible
                    // page's child position, 0 at the first page and otherwise 1.
                    if (pages[i].pageIndex != -1) {
                        scrollContent.addView(pages[i]);
                        if (i == PAGE_VISIBLE_SLOT) {
                            activePageSlot = existingPages;
                        }
                        existingPages++;
                    }
                    // Set after the Page is placed because removeView cleared it.
                    pages[i].slotNum = i;
                }

                // Goes through PagingScrollView.scrollTo, which records lastY so the hold-back
                // keeps this offset.
                scrollView.scrollTo(0, activePageSlot * scrollView.getHeight());
            }
            if (listener != null) {
                // Passes the view returned by getView, not its Page wrapper.
                listener.onWillDisplayView(this, pages[PAGE_VISIBLE_SLOT].view, pageIndex);
            }
        }
    }

    @Override
    public void onDidScrollToPage(PagingScrollView scrollView, int pageNum) {
        // pageNum is ignored; recenter recomputes the slot from the scroll offset.
        recenter();
    }

    /**
     * Recalculates the position of the window.
     */
    private void recenter() {
        int windowPos = scrollView.getScrollY();
        int windowIndex = windowPos / scrollView.getHeight();
        // Without a top page, child 0 is slot 1. So at the first page, windowIndex 1 maps to slot
        // 2.
        int centerNow = pages[0].pageIndex == -1 ? windowIndex + 1 : windowIndex;
        jumpToPage(pages[centerNow].pageIndex);
    }

    /**
     * Implementation of a page view.
     */
    private class Page extends FrameLayout {
        View view = null;
        int pageIndex = -1;
        int slotNum = -1;

        private Page(Context context, int slotNum) {
            super(context);
            this.slotNum = slotNum;
        }

        void setView(View v) {
            // This clears pageIndex, so callers must set pageIndex after setView.
            removeView();
            view = v;
            addView(view);
        }

        void removeView() {
            removeView(view);
            view = null;
            pageIndex = -1;
            slotNum = -1;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Each page is as tall as the viewport, so scroll offsets are whole multiples of the
            // height.
            setLayoutParams(new LinearLayout.LayoutParams(r - l, scrollView.getHeight()));
        }
    }
}
