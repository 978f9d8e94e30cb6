/*
 * Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (not served
 * by Maven Central), written from the app's callers: only the members they use. A menu view lies
 * behind the content view; the content slides right to show the menu (toggle, or a sideways drag
 * where the touch mode allows it) and back (showContent, a drag back, or a tap on the content's
 * visible edge). The listeners hear each change once it is done.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** A drag opens the closed menu only when it starts near the content's left edge. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** A drag anywhere on the content opens the closed menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private final int mTouchSlop;
    private final int mMargin;
    private OnOpenedListener mOpenedListener;
    private OnClosedListener mClosedListener;
    private Drawable mShadow;
    private int mShadowWidth;
    private float mFade;
    private int mTouchMode = TOUCHMODE_MARGIN;
    private boolean mEnabled = true;
    private boolean mOpen;
    private boolean mTouching;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mStartX;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBehind.setVisibility(INVISIBLE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMargin = Math.round(48 * getResources().getDisplayMetrics().density);
    }

    /** The view shown behind the content. */
    public void setMenu(View menu) {
        mBehind.removeAllViews();
        mBehind.addView(menu);
    }

    /** The view that slides over the menu. */
    public void setContent(View content) {
        mAbove.removeAllViews();
        mAbove.addView(content);
    }

    /** How much of the content stays on screen while the menu shows. */
    public void setBehindOffsetRes(int resId) {
        ((LayoutParams) mBehind.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(resId);
        mBehind.requestLayout();
    }

    public void setShadowDrawable(int resId) {
        mShadow = getContext().getDrawable(resId);
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /** How far the menu darkens (0 to 1) as the content covers it. */
    public void setFadeDegree(float degree) {
        mFade = degree;
    }

    public void setTouchModeAbove(int mode) {
        mTouchMode = mode;
    }

    /** Whether drags move the content; toggle and showContent work either way. */
    public void setSlidingEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mClosedListener = listener;
    }

    public void toggle() {
        settle(!mOpen);
    }

    public void showContent() {
        settle(false);
    }

    private void settle(boolean open) {
        mDragging = false;
        place(open ? openX() : 0);
        if (open == mOpen) {
            return;
        }
        mOpen = open;
        if (open && mOpenedListener != null) {
            mOpenedListener.onOpened();
        } else if (!open && mClosedListener != null) {
            mClosedListener.onClosed();
        }
    }

    /** Where the content's left edge stands while the menu is open. */
    private int openX() {
        return Math.max(0, getWidth() - ((LayoutParams) mBehind.getLayoutParams()).rightMargin);
    }

    private void place(float x) {
        mAbove.setTranslationX(x);
        mBehind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
        int open = openX();
        mBehind.setAlpha(open > 0 ? 1 - mFade * (1 - Math.min(1, x / open)) : 1);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mDragging) {
            place(mOpen ? openX() : 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShadow != null && mShadowWidth > 0) {
            int edge = Math.round(mAbove.getTranslationX());
            mShadow.setBounds(edge - mShadowWidth, 0, edge, getHeight());
            mShadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return track(ev, true);
    }

    /** Follows one gesture; answers whether this view takes it. */
    private boolean track(MotionEvent ev, boolean unclaimed) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = x;
            mDownY = ev.getY();
            mStartX = mAbove.getTranslationX();
            mDragging = false;
            // Open, a touch on the content's visible part is taken; closed, one nothing below took.
            mTouching = mEnabled && (mOpen ? x >= mStartX : unclaimed && mayOpenFrom(x));
            return mTouching;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging) {
                float dx = x - mDownX;
                if (!mEnabled || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)
                        || (mOpen ? dx > 0 : dx < 0 || !mayOpenFrom(mDownX))) {
                    return mTouching;
                }
                mDragging = true;
                mTouching = true;
                mDownX = x;
            }
            place(Math.max(0, Math.min(openX(), mStartX + x - mDownX)));
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            boolean taken = mTouching;
            mTouching = false;
            if (mDragging) {
                settle(mAbove.getTranslationX() > openX() / 2f);
            } else if (taken && mOpen && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                showContent();
            }
            return taken;
        default:
            return mTouching;
        }
    }

    private boolean mayOpenFrom(float x) {
        return mTouchMode == TOUCHMODE_FULLSCREEN || mTouchMode == TOUCHMODE_MARGIN && x < mMargin;
    }
}
