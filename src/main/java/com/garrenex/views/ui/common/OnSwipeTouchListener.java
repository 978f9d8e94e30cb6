/*
 * Feeds touches to a GestureDetector and reports a fling as onSwipeLeft or onSwipeRight. Both
 * callbacks are empty until a subclass overrides them.
 */
package com.garrenex.views.ui.common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that reports a sideways fling as a swipe left or right.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector mDetector;

    public OnSwipeTouchListener(Context context) {
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouch return true, so the view keeps receiving
                // the gesture and a fling can be detected.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                if (start == null) return false;
                float dx = end.getX() - start.getX();
                // A fling counts only if it is mostly horizontal and at least 100 px long and 100
                // px/s fast. For example, dx -150, dy 40 and velocityX -500 is a left swipe, while
                // dx 80 is ignored.
                if (Math.abs(dx) < Math.abs(end.getY() - start.getY())
                        || Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY)
                    return false;
                if (dx > 0) onSwipeRight();
                else onSwipeLeft();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
