/*
 * Shows video channels as full-height vertical pages through an embedded PagingView, acting as
 * both its data source and its listener. Each page shows its 1-based channel number and a
 * horizontal Gallery of numbered tiles, one per video in that channel, with counts read from the
 * VideoDataSource. When PagingView releases a page view, that page's gallery selection is saved
 * per channel. It is restored when the channel's page is built again. setDataSources must run
 * before the paging view asks for pages, because the page count reads the video data source.
 */
package com.qualara.sdk.video.clipbrowser;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualara.sdk.video.ClipBrowserDataSource;
import com.qualara.sdk.video.RhythmVideoView;
import com.qualara.sdk.video.VideoDataSource;

import java.util.ArrayList;
import java.util.List;

public class ClipBrowser extends FrameLayout implements PagingViewDataSource, PagingViewListener {

    /**
     * Every page's gallery gets this same id, so onWillReleaseView can find the gallery inside
     * whichever page view is being released.
     */
    private static final int GALLERY_ID = 45654;
    private RhythmVideoView videoView = null;
    private final PagingView pagingView;
    private VideoDataSource videoDataSource = null;
    private ClipBrowserDataSource clipBrowserDataSource = null;
    /**
     * Page backgrounds cycle by channel index, so index 3 reuses the first color (3 % 3 = 0).
     */
    private final int[] colors = new int[]{0xffff0000, 0xff00ff00, 0xff0000ff};
    private final int[] galleryColors = new int[]{0xffffff00, 0xff00ffff, 0xffffffff, 0xffff00ff};
    /**
     * Holds one saved gallery selection per channel, indexed by page index.
     */
    private final List<Integer> galleryScrollPositions = new ArrayList<Integer>();

    public ClipBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pagingView = new PagingView(context);
        pagingView.setDataSource(this);
        pagingView.setListener(this);
        // The paging view fills this layout and calls back into this class for the page count,
        // page views and paging events.
        addView(pagingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ClipBrowser(Context context) {
        this(context, null, 0);
    }

    public ClipBrowser(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setDataSources(RhythmVideoView videoView, VideoDataSource videoDataSource,
                               ClipBrowserDataSource clipBrowserDataSource) {
        this.videoView = videoView;
        this.videoDataSource = videoDataSource;
        this.clipBrowserDataSource = clipBrowserDataSource;

        // Init the galleryScrollPositions array, which will be used to save gallery scroll positions
        // when pager view pages are moved offscreen.
        int numChannels = getNumberOfPages(pagingView);
        galleryScrollPositions.clear();
        // The loop starts at 0 after clear, so the list ends up with one zero per channel. With 3
        // channels it becomes [0, 0, 0], which lets getView read any page index below that count.
        for (int i = galleryScrollPositions.size(); i < numChannels; i++)
            galleryScrollPositions.add(0);
    }

    @Override
    public int getNumberOfPages(PagingView pagingView) {
        // Channels map one to one onto pages, and videoDataSource must already be set when this
        // runs.
        return videoDataSource.getNumberOfChannels(videoView);
    }

    @Override
    public View getView(PagingView pagingView, final int index) {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(colors[index % colors.length]);

        TextView label = new TextView(getContext());
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER;
        // Weight 1 gives the label the leftover height, which pushes the wrap-content gallery to
        // the bottom of the page.
        labelParams.weight = 1;
        label.setText(Integer.toString(index + 1));
        label.setTextSize(48);
        label.setTextColor(Color.BLACK);
        page.addView(label, labelParams);

        Gallery gallery = new Gallery(getContext());
        // The adapter captures index, so each gallery lists only the videos of its own channel.
        gallery.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return videoDataSource.getNumberOfVideosInChannel(videoView, index);
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            // Each call builds a new 135x90 tile, colored by cycling galleryColors and labeled
            // with its 1-based position.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout page = new FrameLayout(getContext());
                page.setBackgroundColor(galleryColors[position % galleryColors.length]);
                page.setLayoutParams(new Gallery.LayoutParams(135, 90));

                TextView label = new TextView(getContext());
                FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                labelParams.gravity = Gravity.CENTER;
                label.setText(Integer.toString(position + 1));
                label.setTextSize(24);
                label.setTextColor(Color.BLACK);
                page.addView(label, labelParams);

                return page;
            }
        });

        LinearLayout.LayoutParams galleryParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        gallery.setPadding(10, 10, 10, 10);
        gallery.setSpacing(10);
        gallery.setId(GALLERY_ID);
        page.addView(gallery, galleryParams);
        // Restores the selection saved when this channel's page was last released; on first build
        // the value is 0.
        gallery.setSelection(galleryScrollPositions.get(index));
        return page;
    }

    @Override
    public boolean isPageDirty(PagingView pagingView, View pageViewToCheck, int stashedPageIndex) {
        // Reporting every page as clean lets PagingView keep an existing page view whenever its
        // index is still in the window.
        return false;
    }

    @Override
    public void onWillChange(PagingView pagingView, int oldIndex, int newIndex) {

    }

    @Override
    public void onWillHideView(PagingView pagingView, View view, int index) {

    }

    @Override
    public void onWillReleaseView(PagingView pagingView, View view, int index) {
        // view is the page layout built in getView, so its gallery is found through the shared id.
        Gallery gallery = view.findViewById(GALLERY_ID);
        galleryScrollPositions.set(index, gallery.getSelectedItemPosition());
    }

    @Override
    public void onWillDisplayView(PagingView pagingView, View view, int index) {

    }
}
