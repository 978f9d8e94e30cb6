/*
 * Builds a black full-screen VideoView in code, reads the VideoRssItem extra and starts playback
 * once the player is prepared. Completion, a playback error and a missing URL all lead to report,
 * which runs once and calls the VideoActivity found through its static instance. onDestroy stops
 * playback and clears this class's own static instance.
 */
package com.garrenex.views;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.garrenex.client.dao.VideoRssItem;
import com.garrenex.client.utils.Lg;

/**
 * Plays the "video" extra's player_url full screen and tells VideoActivity how it ended:
 * onVideoComplete(true, ...) when it plays to its end, onError() then onVideoComplete(false, ...)
 * when it cannot be played. VideoActivity finishes this screen.
 */
public class VideoPlayerActivity extends Activity {

    private static final String TAG = "VideoPlayerActivity";

    /**
     * Set in onCreate and cleared in onDestroy only while it is still this object, so a newer
     * player is not cleared by an older one's destruction.
     */
    private static VideoPlayerActivity instance;

    private VideoRssItem mVideo;
    private VideoView mVideoView;
    /**
     * Makes report act once, so VideoActivity hears one outcome even if several errors, or an
     * error and a completion, arrive.
     */
    private boolean mReported = false;

    public static VideoPlayerActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);

        mVideo = (VideoRssItem) getIntent().getSerializableExtra("video");
        // A null item, a null URL or a blank one such as "  " stops here as a failed play, and no
        // player listeners are set.
        if (mVideo == null || mVideo.getPlayer_url() == null || mVideo.getPlayer_url().trim().length() == 0) {
            Lg.e(TAG, "No video to play");
            report(false);
            return;
        }
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                report(true);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Lg.e(TAG, "Playback error " + what + "/" + extra);
                report(false);
                // Returning true marks the error handled, so VideoView shows no error dialog of
                // its own and does not call the completion listener.
                return true;
            }
        });
        mVideoView.setVideoURI(Uri.parse(mVideo.getPlayer_url().trim()));
    }

    private void report(boolean played) {
        if (mReported) {
            return;
        }
        mReported = true;
        VideoActivity videoActivity = VideoActivity.getInstance();
        // With no VideoActivity alive, this screen finishes itself, since nothing else would.
        if (videoActivity == null) {
            finish();
            return;
        }
        if (!played) {
            videoActivity.onError();
        }
        // Video id and offset fall back to 0 when no item was passed.
        videoActivity.onVideoComplete(played, mVideo != null ? mVideo.getVideoid() : 0,
                mVideo != null ? mVideo.getOffset() : 0);
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
