/*
 * Vertical ScrollView that snaps to multiples of its own height and, once a drag settles, tells a
 * delegate which page it reached. Releasing away from a boundary smooth-scrolls to the nearest
 * one. Reaching a boundary schedules a short delayed message, and the handler calls the delegate
 * once per gesture if the position moved. After that, onScrollChanged pins the view at lastY until
 * the next touch starts a new gesture.
 */
package com.qualara.sdk.video.clipbrowser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PagingScrollView extends ScrollView {

    private static final int MSG_SCROLL_STOPPED = 7878;
    private static final int SCROLL_STOP_DETECTION_DELAY = 10; // ms
    private PagingScrollViewDelegate delegate;
    private boolean touching = false;
    private boolean gestureDone = true;
    private int lastY = -1;
    private final Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Fires only when the finger is up, the gesture is unfinished and the position differs
            // from lastY. For example, with a height of 1000 and scrollY 2000, the delegate
            // receives slot 2.
            if (msg.what == MSG_SCROLL_STOPPED && !touching && !gestureDone && getScrollY() != lastY) {
                lastY = getScrollY();
                gestureDone = true;
                if (delegate != null) {
                    delegate.onDidScrollToPage(PagingScrollView.this,
                            lastY / getHeight());
                }
            }
        }
    };

    public PagingScrollView(Context context) {
        super(context);
    }

    public PagingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDelegate(PagingScrollViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (gestureDone && t != lastY) {
            // Once the gesture is done, hold the scroll position at the last page
            scrollTo(0, lastY);
        } else if (getScrollY() % getHeight() == 0) {
            // Snapped to page
            sendScrollMessage();
        }
    }

    private void sendScrollMessage() {
        if (!touching && !gestureDone) {
            // Repeated boundary hits replace the pending message instead of queuing more.
            scrollHandler.removeMessages(MSG_SCROLL_STOPPED);
            Message m = scrollHandler.obtainMessage(MSG_SCROLL_STOPPED);
            scrollHandler.sendMessageDelayed(m, SCROLL_STOP_DETECTION_DELAY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Recording y first means the onScrollChanged raised by this call sees t equal to lastY
        // and does not pull the view back.
        lastY = y;
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            gestureDone = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            int scrollY = getScrollY();
            int viewHeight = getHeight();
            int mod = scrollY % viewHeight;
            if (mod == 0) {
                // Already on a page boundary, so no need to call smoothScrollTo
                sendScrollMessage();
            } else {
                // Rounds to the nearest boundary: with a height of 1000, scrollY 2300 goes to 2000
                // and 2700 goes to 3000.
                int scrollOffset = mod < viewHeight / 2 ? scrollY - mod : (scrollY + viewHeight) - mod;
                smoothScrollTo(0, scrollOffset);
            }
            // UP and CANCEL never reach ScrollView's own handling, so its release behaviour is
            // replaced by the snap above.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface PagingScrollViewDelegate {
        public void onDidScrollToPage(PagingScrollView scrollView, int pageNum);
    }
}
