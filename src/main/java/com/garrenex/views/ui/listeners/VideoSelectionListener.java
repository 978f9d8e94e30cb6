package com.garrenex.views.ui.listeners;

/**
 * Receives a tap (select) or a long press (favourite) on a video row, by adapter position.
 */
public interface VideoSelectionListener {
    void onVideoSelected(int position);

    void onVideoFavorite(int position);
}
