/*
 * Stand-in for the SwipeListView library's com.fortysevendeg.swipelistview.BaseSwipeListViewListener
 * (not served by Maven Central): the callbacks SwipeListView makes, each doing nothing until a
 * caller overrides it. Only the callbacks the app uses.
 */
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

    /** While a row is dragged: x is how far its front view stands from its place (left: negative). */
    public void onMove(int position, float x) {
    }

    /** A row swiped past half its width under SWIPE_ACTION_CHOICE: its choice flipped to selected. */
    public void onChoiceChanged(int position, boolean selected) {
    }

    /** A tap on a row's front view. */
    public void onClickFrontView(int position) {
    }

    /** Rows swiped out under SWIPE_ACTION_DISMISS, highest position first. */
    public void onDismiss(int[] reverseSortedPositions) {
    }
}
