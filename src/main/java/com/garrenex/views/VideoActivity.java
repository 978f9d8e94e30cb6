/*
 * Drives one step of a video flow. On resume it checks that the user is logged in, loads the
 * channel's playlist from the local database, asks the server for a video, and opens the player
 * with the chosen item. When playback ends, onVideoComplete sends a signed status check, and a
 * good reply opens the user message screen; onUserMessageComplete then moves the counter on and
 * replaces this screen with the ad screen. State lives in fields (playlist, counter, last status,
 * several flags), and a static instance lets other screens reach the activity. Server replies are
 * checked for a logged_in flag, then by status code and message text, and failures end in dialogs
 * that quit or redirect.
 */
package com.garrenex.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.garrenex.client.callbacks.NetworkErrorCallback;
import com.garrenex.client.callbacks.OnCompleteListener;
import com.garrenex.client.callbacks.UserStatusCheckCallback;
import com.garrenex.client.callbacks.VideoStatusCallback;
import com.garrenex.client.dao.VideoRssItem;
import com.garrenex.client.dao.VideoStatus;
import com.garrenex.client.db.DBHelper;
import com.garrenex.client.rest.RestWebInteractor;
import com.garrenex.client.utils.AppUtils;
import com.garrenex.client.utils.CallbackThread;
import com.garrenex.client.utils.Connectivity;
import com.garrenex.client.utils.DialogUtils;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;
import com.garrenex.views.google.analytics.GoogleAnalyticsUtils;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the activity class created when playing the video
 */
public class VideoActivity extends Activity implements
        OnCompleteListener, VideoStatusCallback,
        UserStatusCheckCallback, NetworkErrorCallback, DialogUtils.dialogListener {

    /**
     * Filled on a background thread by fetchVideos; getNextVideo and loadUserMessage read it
     * without a null check, so they must run only after that load completes.
     */
    private List<VideoRssItem> mPlayList;
    /**
     * Item last sent to the player; replayVideo does nothing while this is null.
     */
    private VideoRssItem mCurrentVideo;
    /**
     * mVideoCounter is the playlist index, taken from the "index" extra and wrapped back to 0 by
     * getNextVideo; mVideoID and mOffset are the values written to and restored from saved state.
     */
    private int mVideoCounter = 0, mVideoID = 0, mOffset = 0;
    /**
     * Status from the last successful status check, kept so a replay can reopen the user message
     * screen without asking the server again.
     */
    private VideoStatus mCurrntStatus;
    ImageView mImgProgressWheel;
    private GoogleAnalyticsUtils analytics;
    private DBHelper mDBHelper;
    /**
     * isAdLaunched and isVideoRequestInitiated ensure the video request goes out at most once per
     * instance; isReplayed makes the next onVideoComplete skip the status check; hasError forces
     * it into the failure branch.
     */
    private boolean hasError = false, isActivityFresh = false, wasVideoRequested = false, isRhythmAdRequested = false, isReplayed = false,
            isAdLaunched = false, isVideoRequestInitiated = false;

    /**
     * Time the video request was sent, used only to log the delay until the status check.
     */
    private long mVideoRequestTime = 0;
    public String mFrom = "", mChannel;
    /**
     * Points at the most recently created instance, set in onCreate and used by getInstance,
     * onResume and onUserStatusError.
     */
    private static VideoActivity instance;

    /**
     * Sets the rhythm ad flag and returns the value just stored.
     */
    boolean setiRythmAdrequested(boolean val) {
        this.isRhythmAdRequested = val;
        return isRhythmAdRequested;
    }

    /**
     * intents flags and constants
     */
    private static final String TAG = "VideoActivity";

    private static final String KEY_VIDEO_REQUESTED = "videorequested";
    private static final String KEY_VIDEO_ID = "video_id";
    private static final String KEY_OFFSET = "offset";

    /**
     * Returns the last instance created by onCreate, or null before any has been created.
     */
    public static VideoActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        // Null is passed to the base class, so the framework restores no view state; only the
        // three keys read below are restored.
        super.onCreate(null);
        setContentView(R.layout.activity_video);
        instance = this;
        getWindow().addFlags(
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mImgProgressWheel = ((ImageView) findViewById(R.id.turnImage));
        Intent in = getIntent();
        // The index defaults to 0 when the extra is absent.
        mVideoCounter = in.getIntExtra("index", 0);
        mFrom = in.getStringExtra("from");
        mChannel = in.getStringExtra("channel");
        mDBHelper = new DBHelper(this);
        // A non-null bundle means the system recreated the activity; the saved request flag
        // decides whether to resume or give up.
        if (onSavedInstanceState != null) {
            Lg.i(TAG, "Video Activity Recreated.");
            isActivityFresh = false;
            try {
                wasVideoRequested = onSavedInstanceState
                        .getBoolean(KEY_VIDEO_REQUESTED);
                if (wasVideoRequested) {
                    mOffset = onSavedInstanceState.getInt(KEY_OFFSET);
                    mVideoID = onSavedInstanceState.getInt(KEY_VIDEO_ID);
                    Lg.i(TAG, "Values fetched from saved state");
                    // The restored video is treated as already played, so a status check goes out
                    // for the saved id and offset.
                    onVideoComplete(true, mVideoID, mOffset);
                } else {
                    Lg.e(TAG,
                            "fetching saved values failed - nothing stored in savedstate");
                    // Nothing to resume, so the recreated screen closes; any exception while
                    // reading the bundle ends the same way.
                    finish();
                }
            } catch (Exception e) {
                Lg.e(TAG, "fetching saved values failed - " + e.getMessage());
                finish();
            }
        } else
            isActivityFresh = true;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These three entries are the keys onCreate reads back after recreation.
        outState.putBoolean(KEY_VIDEO_REQUESTED, wasVideoRequested);
        outState.putInt(KEY_VIDEO_ID, mVideoID);
        outState.putInt(KEY_OFFSET, mOffset);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        Lg.i(TAG, "Video Actitiy OnDestoy called");

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Heap logging is wrapped so that a failure in it cannot interrupt the lifecycle callback.
        try {
            Utility.logHeap(this.getClass());
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            Utility.logHeap(this.getClass());
        } catch (Exception e) {

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs; the new intent's extras are not read, so the index, source and channel from
        // the first intent stay in use.
        Lg.i(TAG, "###ON NEW INTENT CALLED###");
        super.onNewIntent(intent);
    }

    /**
     * Initializing google analytics
     */
    private void initializeAnalytics() {
        // Creates the analytics helper lazily, so the first call to getGATracker sets it up.
        if (analytics == null) {
            analytics = GoogleAnalyticsUtils.getGoogleAnalyticsInstance(this);
        }
    }

    /**
     * Get the google analytics tracker instance
     *
     * @return the analytics helper, created on first use
     */
    public GoogleAnalyticsUtils getGATracker() {
        if (this.analytics == null) {
            initializeAnalytics();
        }
        return analytics;
    }

    /**
     * The current item is passed as a serializable "video" extra, so the player gets a copy that
     * includes any videoid and offset set by loadVideo.
     */
    private void startVideoPlayer() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("video", mCurrentVideo);
        Intent in_video = new Intent(this, VideoPlayerActivity.class);
        in_video.putExtras(bundle);
        startActivity(in_video);
    }

    /**
     * Shows the spinner and, the first time only, records the request time and asks the server for
     * a video; the reply arrives in onVideoRequestResponseReceived.
     */
    @Override
    public void onAdComplete() {
        if (!isFinishing()) {
            isAdLaunched = true;
            showProgressWheel(true);
            // The guard stops a second request if onAdComplete is reached again, for example from
            // both the dialog path and the exception path in fetchVideos.
            if (!isVideoRequestInitiated) {
                isVideoRequestInitiated = true;
                mVideoRequestTime = System.currentTimeMillis();
                Lg.i(TAG, "Video Request initiated");
                RestWebInteractor.doVideoRequest(this, mVideoRequestTime);
            }
        }
    }

    /**
     * Picks the item at the current counter and opens the player. A non-null status copies the
     * server's videoid and offset onto the item; a null status, as from replayVideo, keeps what
     * the item already holds.
     */
    private void loadVideo(VideoStatus status) {
        Lg.i(TAG, "Load Video Called");
        mCurrentVideo = getNextVideo();
        if (mCurrentVideo != null) {
            Lg.i(TAG,
                    "Video Url to be played - " + mCurrentVideo.getPlayer_url());
            // For example, a status with videoid 42 and offset 500 makes the player receive an
            // item carrying 42 and 500.
            if (status != null) {
                mCurrentVideo.setVideoid(status.getVideoid());
                mCurrentVideo.setOffset(status.getOffset());
            }
            startVideoPlayer();
        } else {
            Lg.i(TAG, "Last Video !");
        }
    }

    /**
     * Returns the playlist item at mVideoCounter, wrapping to the first item once the counter
     * passes the end.
     */
    private VideoRssItem getNextVideo() {
        VideoRssItem videoItem = null;
        // With 3 items and a counter of 3 the counter becomes 0 and item 0 is returned.
        if (mVideoCounter >= mPlayList.size()) {
            mVideoCounter = 0;
        }
        // An empty list gives null here because 0 < 0 fails, and so does a negative counter;
        // loadVideo then logs the last-video message and opens nothing.
        if (mVideoCounter >= 0 && mVideoCounter < mPlayList.size()) {
            videoItem = mPlayList.get(mVideoCounter);
        }
        return videoItem;
    }

    /**
     * Plays the same item again; the tostart argument is not read.
     */
    protected void replayVideo(boolean tostart) {
        if (mCurrentVideo == null)
            return;
        // Set before loading so that the coming onVideoComplete reuses mCurrntStatus instead of
        // sending a new status check.
        isReplayed = true;
        this.loadVideo(null);
    }

    /**
     * Closes any open player and rhythm ad screens, then picks one of three paths: a signed status
     * check after a first play, reopening the user message after a replay, or an error dialog that
     * quits.
     */
    @Override
    public void onVideoComplete(boolean videoPlayed, int videoId, long offset) {
        Lg.i(TAG, "onVideoComplete Called");
        // Both screens are reached through their static instances, so only a live instance is
        // closed.
        if (VideoPlayerActivity.getInstance() != null) {
            VideoPlayerActivity.getInstance().finish();
            overridePendingTransition(0, 0);
        }
        if (VideoRhythmAdActivity.getInstance() != null) {
            VideoRhythmAdActivity.getInstance().finish();
        }
        // An earlier onError call sends even a played video into the failure branch.
        if (videoPlayed && !hasError) {
            Lg.i(TAG, "Video Played fine.");
            Utility.updateTotalVideoCount(this);
            if (!isReplayed) {
                VideoStatusRequest request = new VideoStatusRequest();
                request.count = 0;
                // The server's offset is added to the local clock; for example, a clock of 1000000
                // and an offset of 500 send 1000500.
                request.request_time = System.currentTimeMillis() + offset;
                Lg.e(TAG, "Video Status API - time sent to server + offset = "
                        + request.request_time);
                Lg.e(TAG, "Video Status API - Offset returned by server - "
                        + offset);
                request.videoid = videoId;
                // The signature is the MD5 hex of the video id, the fixed string and the request
                // time joined in that order; with id 42 and the time above, the text hashed starts
                // with "42" and ends with "1000500".
                request.signature = createHashFromString(String.valueOf(videoId)
                        + "SIGNATURE_SALT_PLACEHOLDER"
                        + String.valueOf(request.request_time));
                request.appVerison = Utility.getAppVersion(this);
                Lg.i(TAG, "Signature - "
                        + (request.signature != null ? request.signature : ""));

                showProgressWheel(true);
                Lg.i(TAG, "Video Status Check Requested");
                // Time from the video request in onAdComplete to this status check, for logging
                // only; it is 0-based if no request was made in this instance.
                long delay = System.currentTimeMillis() - mVideoRequestTime;
                Lg.e(TAG, "Delay between request and status - "
                        + String.valueOf(TimeUnit.MILLISECONDS.toMillis(delay)));
                RestWebInteractor.doVideoStatusCheck(this, request);
            } else {
                // The replay is over, so the flag is cleared before the stored status is shown
                // again.
                isReplayed = false;
                loadUserMessage(mCurrntStatus);
            }
        } else {
            // The flag is cleared here too, so a failed replay does not leave the next completion
            // skipping its status check.
            isReplayed = false;
            Lg.w(TAG, "Last video not played. Moving to the next video");
            DialogUtils.showMessageAndQuit(this, DialogUtils.MESSAGE.ERROR);
        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the text, or an empty string if hashing
     * throws.
     */
    public static String createHashFromString(String text) {
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.reset();
            // Bytes come from the platform default charset, and the count passed is the character
            // count of the text.
            m.update(text.getBytes(), 0, text.length());
            // The sign argument 1 keeps the number positive, and the hex form drops leading zero
            // digits.
            String hash = new BigInteger(1, m.digest()).toString(16);
            // A digest whose first byte is 0x0a gives 31 hex digits, so one zero is added in front
            // to reach 32.
            while (hash.length() < 32)
                // pad with leading zeros for 32 char hash
                hash = "0" + hash;
            return hash;
        } catch (Exception e) {
            Lg.e(TAG, "Creating Hash String failed - " + e.getMessage());
            Crashlytics.logException(e);
            // An empty signature is sent in this case, and the exception is reported to
            // Crashlytics.
            return "";
        }
    }

    @Override
    public void onUserMessageComplete(boolean addScratcher) {
        // Moves to the next playlist item before the ad screen takes over; the new index travels
        // in the "index" extra.
        mVideoCounter++;
        loadRhtyhmAd();
    }

    /**
     * Replaces this screen with the ad screen, passing the index, source and channel on so the
     * flow can continue from the next item.
     */
    private void loadRhtyhmAd() {
        isRhythmAdRequested = true;
        overridePendingTransition(0, 0);
        Lg.i(TAG, "load Rhythmn Ad Called");
        Intent in_play = new Intent(this, VideoAdsActivity.class);
        in_play.putExtra("index", mVideoCounter);
        in_play.putExtra("from", mFrom);
        in_play.putExtra("channel", mChannel);
        // This activity is finished before the next one starts, and the transitions are turned off
        // so the swap shows no animation.
        finish();
        startActivity(in_play);
        overridePendingTransition(0, 0);
    }

    /**
     * Stores the status for later replays and replaces this screen with the user message screen,
     * sending the status and a preview of the next item.
     */
    private void loadUserMessage(VideoStatus status) {
        mCurrntStatus = status;
        Intent in_play = new Intent(this, VideoUserMessageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoStatus", status);
        // The next item wraps to the first one; with 3 items and a counter of 2, the check 3 > 3
        // fails, so item 0 is sent.
        bundle.putSerializable(
                "nextVideo",
                mPlayList.size() > (mVideoCounter + 1) ? mPlayList
                        .get(mVideoCounter + 1) : mPlayList.get(0));
        in_play.putExtras(bundle);
        finish();
        startActivity(in_play);
        overridePendingTransition(0, 0);
    }

    public enum WIN_STATUS {
        INTERMEDIATE, WINNER, NONE
    }

    public enum MODE {
        VIDEO_USER_MESSAGE_MODE, VIDEO_MODE
    }

    /**
     * Loads the playlist from the database on a background thread, then chooses on the UI thread
     * whether to start the video request at once or ask first on a slow link.
     */
    private void fetchVideos() {
        showProgressWheel(true);
        CallbackThread playlistThread = new CallbackThread() {

            @Override
            public void runThis() {
                Lg.i(TAG, "fetching video list from DB");

                // The "Favourites" channel reads saved favourites; any other name reads that
                // channel's items, with -1 passed as the second argument.
                if (mChannel.equals("Favourites"))
                    mPlayList = mDBHelper.getFavorites();
                else
                    mPlayList = mDBHelper.getItemList(mChannel, -1);
            }

            @Override
            public void onTaskFailed() {
                Lg.e(TAG, "fetching video list from DB - failed");
                // Views may only be touched on the UI thread, so hiding the spinner is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressWheel(false);
                    }
                });
            }

            @Override
            public void onTaskComplete() {
                Lg.i(TAG, "fetching video list from DB - complete");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressWheel(false);
                        try {
                            // With no connection, nothing further happens here; the spinner is
                            // already hidden.
                            if (Connectivity.isConnected(VideoActivity.this)) {
                                if (Connectivity.isConnectedFast(VideoActivity.this)) {
                                    if (!isAdLaunched)
                                        onAdComplete();
                                } else {
                                    // On a slow link, a warning dialog is shown only when
                                    // isDelaySufficient allows it; its OK button goes to
                                    // loadRhtyhmAd and Cancel finishes the screen.
                                    if (AppUtils.isDelaySufficient(VideoActivity.this)) {
                                        DialogUtils.showOkCancelDialog(VideoActivity.this, getString(R.string.s_dialog_slow_network_message));
                                        // The time the warning was shown is saved to shared
                                        // preferences for the next isDelaySufficient check.
                                        Utility.setSharedPrefLongData(VideoActivity.this, getString(R.string.PREF_KEY_LAST_TIME_MSG_SHOWN), System.currentTimeMillis());
                                    } else {
                                        if (!isAdLaunched)
                                            onAdComplete();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // If any connectivity check throws, the exception is reported and the
                            // flow still starts the video request.
                            Crashlytics.logException(e);
                            if (!isAdLaunched)
                                onAdComplete();
                        }
                    }
                });
            }
        };
        playlistThread.start();
    }

    @Override
    public void onVideoStatusCheck(VideoStatus vStatus, String response) {
        showProgressWheel(false);
        try {
            // A missing logged_in key counts as logged in; only an explicit false redirects.
            JSONObject obj = new JSONObject(response);
            // A reply that does not parse as a JSON object ends in the catch block below.
            boolean logged_in = obj.optBoolean("logged_in", true);
            if (!logged_in) {
                DialogUtils.showDialogAndRedirect(this, getString(R.string.err_user_status_not_logged_sbtv));
            } else {
                if (vStatus != null && !isFinishing()) {

                    // A 200 reply leads to the user message screen unless its message says the
                    // user is not logged in.
                    if (vStatus.getStatus() == 200) {
                        Lg.i(TAG, "Video Status Check Response- Success");
                        if (vStatus.getMessage().toLowerCase().contains("not logged") && !isFinishing()) {
                            Lg.i(TAG, "Video Status Check Response- Success - User Not Logged In");
                            DialogUtils.showDialogAndRedirect(this, getString(R.string.err_user_status_not_logged_sbtv));
                        } else {
                            loadUserMessage(vStatus);
                        }
                    } else if (vStatus.getStatus() == 400) {
                        // For 400 the message text picks the dialog: "not logged", then "not
                        // authorized", and anything else falls back to the not-logged-in text.
                        Lg.w(TAG, "Video Status Check Response- UnAuthorized");
                        if (vStatus.getMessage().toLowerCase().contains("not logged") && !isFinishing()) {
                            DialogUtils.showDialogAndRedirect(this, getString(R.string.err_user_status_not_logged_sbtv));
                        } else {
                            if (vStatus.getMessage().toLowerCase().contains("not authorized") && !isFinishing()) {
                                DialogUtils.showDialogAndRedirect(this, getString(R.string.err_user_status_not_authorized_sbtv));
                            } else {
                                DialogUtils.showDialogAndRedirect(this, getString(R.string.err_user_status_not_logged_sbtv));
                            }
                        }
                    }
                } else {
                    // A null status with a non-null response means the call failed; the response
                    // text is then scanned for network words.
                    Lg.e(TAG, "Video Status Check Response- null");
                    if (!isFinishing()) {

                        // A response mentioning "host" or "socket" gets the server-unreachable
                        // dialog; any other failure gets the fetch-failed dialog.
                        if (response.contains("host") || response.contains("socket")) {
                            DialogUtils.showDialogAndQuit(new WeakReference<Context>(this).get(), getString(R.string.s_dialog_server_unreachable_message));
                        } else {
                            DialogUtils.showDialogAndQuit(new WeakReference<Context>(this).get(), getString(R.string.s_dialog_fetching_videoid_failed));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Only the stack trace is printed, so the spinner stays hidden and no dialog appears.
            e.printStackTrace();
        }

    }

    /**
     * Handles the reply to the request sent in onAdComplete; a good reply goes to loadVideo, and
     * anything else ends in a dialog.
     */
    @Override
    public void onVideoRequestResponseReceived(VideoStatus videoStatus,
                                               String response) {
        showProgressWheel(false);
        try {
            JSONObject obj = new JSONObject(response);
            // As in onVideoStatusCheck, only an explicit false for logged_in redirects.
            boolean logged_in = obj.optBoolean("logged_in", true);
            if (!logged_in) {
                DialogUtils.showDialogAndRedirect(this, getString(R.string.err_user_status_not_logged_sbtv));
            } else {
                if (videoStatus != null) {
                    if (videoStatus.getStatus() == 200) {
                        Lg.i(TAG, "Video Status Request Response- Success");
                        // Here any 200 message containing "logged" is treated as an expired
                        // session, so such a message never reaches loadVideo.
                        if (videoStatus.getMessage().toLowerCase().contains("logged")) {
                            if (!isFinishing())
                                DialogUtils.showDialogAndRedirect(this, getString(R.string.s_dialog_session_expired_message));
                        } else {
                            if (!isFinishing())
                                loadVideo(videoStatus);
                        }
                    } else if (videoStatus.getStatus() == 400) {
                        if (videoStatus.getMessage().toLowerCase().contains("not logged") && !isFinishing()) {
                            DialogUtils.showDialogAndRedirect(this, getString(R.string.err_user_status_not_logged_sbtv));
                        } else {
                            if (videoStatus.getMessage().toLowerCase().contains("not authorized") && !isFinishing()) {
                                DialogUtils.showDialogAndRedirect(this, getString(R.string.err_user_status_not_authorized_sbtv));
                            } else {
                                DialogUtils.showDialogAndRedirect(this, getString(R.string.err_user_status_not_logged_sbtv));
                            }
                        }
                    } else {
                        // Any status other than 200 or 400 ends in the not-logged-in redirect.
                        DialogUtils.showDialogAndRedirect(this, getString(R.string.err_user_status_not_logged_sbtv));
                    }
                } else {
                    if (!isFinishing()) {
                        // Same network-word scan as onVideoStatusCheck, used to choose between the
                        // two quit dialogs.
                        if (response.contains("host") || response.contains("socket")) {
                            DialogUtils.showDialogAndQuit(this, getString(R.string.s_dialog_server_unreachable_message));
                        } else {
                            DialogUtils.showDialogAndQuit(this, getString(R.string.s_dialog_fetching_videoid_failed));
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // A reply that is not valid JSON stops here with no dialog and no video.
            e.printStackTrace();
        }

    }

    @Override
    public void onAdMarvelComplete() {
    }

    /**
     * Rejecting the ad closes this screen.
     */
    @Override
    public void onAdRejectByUser() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void onPause() {
        super.onPause();
        Lg.i(TAG, "Video Activity Paused");

    }

    @Override
    protected void onResume() {
        Lg.i(TAG, "Video Activity Resumed");

        showProgressWheel(true);
        // The helper is recreated if it is missing before fetchVideos reads from it.
        if (mDBHelper == null)
            mDBHelper = new DBHelper(this);
        // A user status check starts on every resume, and its reply in onUserStatusResponse
        // triggers the playlist load, so each resume reloads the list.
        if (instance != null)
            RestWebInteractor.checkUserStatus(instance, instance, true);
        super.onResume();
    }

    @Override
    public void updateUserData(String responseMessage) {

    }

    @Override
    public void onUserStatusResponse(boolean isUserLoggedIn,
                                     String responseMessageFromServer) {
        // A logged-out reply is handed to the shared error handler and no playlist is loaded.
        if (!isUserLoggedIn)
            Utility.handleUserStatusError(this, responseMessageFromServer);
        else {
            fetchVideos();
        }
    }

    @Override
    public void onUserStatusError(String errorMessage) {
        showProgressWheel(false);
        if (instance != null && !instance.isFinishing()) {
            // Host or socket errors are split by whether a network is available: with one, the
            // server is reported unreachable; without one, there is no connection.
            if (errorMessage.toLowerCase().contains("host") || errorMessage.toLowerCase().contains("socket")) {
                if (Utility.isNetworkAvailable(instance))
                    DialogUtils.showMessageAndQuit(instance, DialogUtils.MESSAGE.SERVER_UNREACHABLE);
                else
                    DialogUtils.showMessageAndQuit(instance, DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);
            } else {
                DialogUtils.showMessageAndQuit(instance, DialogUtils.MESSAGE.ERROR);
            }
        }
    }

    @Override
    public void onLogOut(boolean success) {
        showProgressWheel(false);
    }

    @Override
    public void onNetworkLost(boolean isServerUnreachable) {
        showProgressWheel(false);
        if (!isFinishing()) {
            // Any network loss reported here closes the flow with the no-internet message.
            DialogUtils.showMessageAndQuit(new WeakReference<Context>(this).get(), DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);
        }
    }

    /**
     * Shows or hides the spinner, doing nothing if it is already in the requested state, so
     * repeated calls do not restart the rotation.
     */
    @Override
    public void showProgressWheel(boolean shouldShow) {
        if (mImgProgressWheel == null)
            return;
        if (shouldShow) {
            // isShown is also false when a parent view is hidden, in which case the view is made
            // visible and the rotation is started again.
            if (!mImgProgressWheel.isShown()) {
                mImgProgressWheel.setVisibility(View.VISIBLE);
                Animation a = AnimationUtils.loadAnimation(this, R.anim.rotate_indefinitely);
                mImgProgressWheel.startAnimation(a);
            }
        } else {
            if (mImgProgressWheel.isShown()) {
                mImgProgressWheel.clearAnimation();
                mImgProgressWheel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Payload for the video status check, filled in onVideoComplete: count is always 0,
     * request_time includes the server offset, and signature is the MD5 described there.
     */
    public class VideoStatusRequest {
        public int count = 0, videoid = 0;
        public long request_time = 0;
        public String signature = "", appVerison = "";
    }

    /**
     * OK on the slow-network dialog skips the video request and goes straight to the ad screen.
     */
    @Override
    public void onDialogOK() {
        loadRhtyhmAd();
    }

    @Override
    public void onDialogCancel() {
        finish();
    }

    @Override
    public void onCookieSyncComplete(boolean isSyncSuccess) {

    }

    @Override
    public void onRequestRedirectToLogin() {
        showProgressWheel(false);
        // The home screen is finished as well, so leaving the login page does not return to a
        // logged-out session.
        if (!isFinishing() && this != null) {
            try {
                // Reached through its static instance; a null instance means there is nothing to
                // close.
                HomeScreen home_instance = HomeScreen.getInstance();
                if (home_instance != null)
                    home_instance.finish();
            } catch (Exception e) {
                Lg.i(TAG, "finishing home instance failed");
            }

            Utility.redirectToLoginPage(this);
            finish();
        }
    }

    /**
     * Marks playback as failed; the flag stays set for the life of this instance, so every later
     * completion takes the error branch.
     */
    public void onError() {
        hasError = true;
        Lg.e(TAG, "onError");
    }

    @Override
    public void onRhythmAdFail() {

    }
}
