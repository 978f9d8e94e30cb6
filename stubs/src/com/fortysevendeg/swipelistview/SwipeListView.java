/*
 * Stand-in for the SwipeListView library's com.fortysevendeg.swipelistview.SwipeListView (not served
 * by Maven Central), written from the app's callers: only the members they use. A ListView whose rows
 * can be dragged sideways. In a row the view with id "swipelist_frontview" (the whole row if it has
 * none) follows the finger; let go past half its width, the swipe does the action set for its side
 * (SWIPE_ACTION_CHOICE: onChoiceChanged, then the row comes back; SWIPE_ACTION_DISMISS: the row slides
 * out, then onDismiss), else the row comes back. A tap on the front view reaches onClickFrontView.
 * The adapter hands each row to recycle(row, position) from getView.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SwipeListView extends ListView {

    /** Rows move to the left only (otherwise both ways; a right swipe has no action). */
    public static final int SWIPE_MODE_LEFT = 3;
    public static final int SWIPE_ACTION_DISMISS = 1;
    public static final int SWIPE_ACTION_CHOICE = 2;

    private final int mTouchSlop;
    private final SparseBooleanArray mChosen = new SparseBooleanArray();
    private BaseSwipeListViewListener mListener;
    private int mSwipeMode;
    private int mActionLeft;
    private long mAnimationTime = 250;
    private boolean mOpenOnLongPress = true;
    private View mFront;
    private int mPosition;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        mListener = listener;
    }

    public void setSwipeMode(int swipeMode) {
        mSwipeMode = swipeMode;
    }

    public void setSwipeActionLeft(int swipeActionLeft) {
        mActionLeft = swipeActionLeft;
    }

    /** How long a row takes to slide back or out, in ms. */
    public void setAnimationTime(long animationTime) {
        mAnimationTime = animationTime;
    }

    /** Whether a long press on a row does its left swipe's action. */
    public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
        mOpenOnLongPress = openOnLongPress;
    }

    /** Readies a row (new or reused) for the item at position. */
    public void recycle(View row, final int position) {
        final View front = front(row);
        front.animate().cancel();
        front.setTranslationX(0);
        front.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickFrontView(position);
                }
            }
        });
        if (mOpenOnLongPress) {
            front.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    act(front, position, -1);
                    return true;
                }
            });
        } else {
            front.setOnLongClickListener(null);
            front.setLongClickable(false);
        }
    }

    private View front(View row) {
        int id = getResources().getIdentifier("swipelist_frontview", "id", getContext().getPackageName());
        View front = id == 0 ? null : row.findViewById(id);
        return front != null ? front : row;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onTouchEvent(ev);
    }

    /** Follows one gesture; answers true while it is a swipe of a row. */
    private boolean swipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mSwiping = false;
            mDownX = ev.getX();
            mDownY = ev.getY();
            mPosition = pointToPosition((int) mDownX, (int) mDownY);
            mFront = mPosition == INVALID_POSITION ? null : front(getChildAt(mPosition - getFirstVisiblePosition()));
            return false;
        case MotionEvent.ACTION_MOVE:
            if (mFront == null) {
                return false;
            }
            float dx = ev.getX() - mDownX;
            if (!mSwiping) {
                if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
                    return false;
                }
                mSwiping = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                // The list's own tap and scroll tracking lets this gesture go.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (mSwipeMode == SWIPE_MODE_LEFT) {
                dx = Math.min(dx, 0);
            }
            mFront.setTranslationX(dx);
            if (mListener != null) {
                mListener.onMove(mPosition, dx);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!mSwiping) {
                return false;
            }
            mSwiping = false;
            float moved = mFront.getTranslationX();
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(moved) > mFront.getWidth() / 2f) {
                act(mFront, mPosition, moved);
            } else {
                mFront.animate().translationX(0).setDuration(mAnimationTime);
            }
            return true;
        default:
            return mSwiping;
        }
    }

    /** Does the action of a swipe to the side of direction's sign. */
    private void act(final View front, final int position, float direction) {
        int action = direction < 0 ? mActionLeft : 0;
        if (action == SWIPE_ACTION_CHOICE) {
            boolean selected = !mChosen.get(position);
            mChosen.put(position, selected);
            if (mListener != null) {
                mListener.onChoiceChanged(position, selected);
            }
        }
        if (action == SWIPE_ACTION_DISMISS) {
            front.animate().translationX(-front.getWidth()).setDuration(mAnimationTime).withEndAction(new Runnable() {
                @Override
                public void run() {
                    front.setTranslationX(0);
                    if (mListener != null) {
                        mListener.onDismiss(new int[] {position});
                    }
                }
            });
        } else {
            front.animate().translationX(0).setDuration(mAnimationTime);
        }
    }
}
