/*
 * Holds the server's reply to a video request or segment report, with fields named as in the
 * reply. No code here assigns them, so any field never set keeps its default of 0 or false, for
 * example a request reply that carries no winner or count.
 */
package com.garrenex.views.vo;

/**
 * Reply of the video request (video_id, offset) and video segment (winner, award, counts) APIs.
 */
public class VideoStatus extends GeneralResponse {
    private int video_id;
    /**
     * The only long field; it is returned as is by getOffset.
     */
    private long offset;
    private boolean is_winner;
    private int award_amount;
    private int current_count;
    private int to_win;
    private int current_welteno;

    public int getVideo_id() {
        return video_id;
    }

    public long getOffset() {
        return offset;
    }

    /**
     * Reads as is_winner rather than getIs_winner, following the field's own name.
     */
    public boolean is_winner() {
        return is_winner;
    }

    public int getAward_amount() {
        return award_amount;
    }

    public int getCurrent_count() {
        return current_count;
    }

    public int getTo_win() {
        return to_win;
    }

    public int getCurrent_welteno() {
        return current_welteno;
    }
}
