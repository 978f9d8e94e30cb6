/*
 * Shows a swipeable list of video items for one channel, taken either from an RSS feed or from the
 * favorites table in the local database. onCreateView reads the arguments and tells the host
 * HomeScreen that loading has started. It then runs fetchVideoList on a CallbackThread. When that
 * thread completes or fails, a DataDisplayer is posted to the host's handler. It fills the adapter
 * or shows the empty layout, then reports that loading is complete. In normal lists, a far enough
 * left swipe toggles an item's favorite state; in the favorites list, a left swipe dismisses the
 * row and deletes the stored favorite.
 */
package com.garrenex.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.garrenex.views.R;
import com.garrenex.api.rss.RssVideoListReader;
import com.garrenex.client.adapters.VideoOffersListAdapter;
import com.garrenex.client.dao.VideoRssItem;
import com.garrenex.client.db.DBHelper;
import com.garrenex.client.utils.AppCache;
import com.garrenex.client.utils.CallbackThread;
import com.garrenex.client.utils.DialogUtils;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends Fragment {

    private static final String TAG = "VideoListFragment";
    /**
     * Limit on the last onMove offset: only a swipe that ends with mX below -200 toggles a
     * favorite in onChoiceChanged, so a swipe ending at -150 changes nothing.
     */
    private static final float THRESHOLD_X = -200;
    CallbackThread mVideoThread;
    private List<VideoRssItem> mVideoList;
    private SwipeListView mListviewVideo;
    private VideoOffersListAdapter mVideoAdapter;
    private DBHelper mDBHelper;
    private String mDataUrl = "";
    private String mChannel;
    private Handler mHandler;
    private LinearLayout mLytFavInst;
    // Flag to handle favorites fragment
    private boolean isFavoritesFragment = false;
    /**
     * Last horizontal offset reported by onMove, read later by onChoiceChanged.
     */
    private float mX = 0;
    private View mLayoutEmptyList;
    /**
     * Overwritten by every newInstance call, so getInstance returns the most recently created
     * fragment, or null before the first call.
     */
    private static VideoListFragment instance = null;


    /**
     * The keys "channel", "dataUrl" and "isFav" must match the keys that onCreateView reads back.
     */
    public static VideoListFragment newInstance(String channel, String channelDataUrl, boolean isFavorites) {
        instance = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel", channel);
        bundle.putString("dataUrl", channelDataUrl);
        bundle.putBoolean("isFav", isFavorites);
        instance.setArguments(bundle);
        return instance;
    }
    public static VideoListFragment getInstance() {
        return instance;
    }

    @Override
    public void onDestroy(){
        Lg.e(TAG,"####### ON DESTROY CALLED #######");
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_list_lyt, null);

        mListviewVideo = (SwipeListView) v.findViewById(R.id.video_listview);
        mLytFavInst = (LinearLayout) v.findViewById(R.id.video_fav_inst_lyt);
        // Casts the host activity to HomeScreen, as the rest of the class also does; any other
        // host would throw ClassCastException.
        mHandler = ((HomeScreen) getActivity()).getHandler();

        mLayoutEmptyList = v.findViewById(R.id.home_screen_EmptyList_layout);
        // Reload retries the fetch when the network is up; otherwise it still reports load
        // complete so the host can end its loading state, then shows the no-internet message.
        v.findViewById(R.id.reload_TextView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utility.isNetworkAvailable(getActivity())) {
                    fetchVideoList();
                } else {
                    ((HomeScreen) getActivity()).onFragmentLoadComplete(getFragmentId());
                    DialogUtils.showMessage(getActivity(), DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);
                }

            }
        });
        ((HomeScreen) getActivity()).onFragmentLoadStart(VideoListFragment.getFragmentId());
        // This runs before the arguments are read, so isFavoritesFragment still holds its field
        // value here; onResume applies the swipe setup again with the flag taken from the
        // arguments.
        prepareListViewActions();

        Bundle bundle = getArguments();

        if (bundle != null) {
            mChannel = bundle.getString("channel");
            ((HomeScreen) getActivity()).updateActionBar(mChannel, true);
            isFavoritesFragment = bundle.getBoolean("isFav");

            // Only non-favorite lists need a feed URL; favorites come from the database, and
            // mDataUrl stays empty.
            if (!isFavoritesFragment) {
                mDataUrl = bundle.getString("dataUrl");
            } else {
                Lg.e(TAG, "Favourite Fragment Loaded!");
            }
        }

        // Must exist before fetchVideoList, because the background thread reads and writes through
        // mDBHelper.
        mDBHelper = new DBHelper(getActivity());
        // clear search autocomplete
        ((HomeScreen) getActivity()).clearAutoCompleteSearch();

        // download the playlist
        if (Utility.isNetworkAvailable(getActivity())) {
            fetchVideoList();
        } else {
            ((HomeScreen) getActivity()).onFragmentLoadComplete(getFragmentId());
            DialogUtils.showMessage(getActivity(), DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);
        }


        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the private child fragment manager via reflection
        try {
            // Sets the support Fragment's private mChildFragmentManager to null on every detach;
            // if the field is missing or inaccessible, the detach fails with a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Favorites lists dismiss rows on a left swipe (handled in onDismiss) with a 200 ms animation;
     * other lists turn a left swipe into a choice (handled in onChoiceChanged) with a 400 ms
     * animation.
     */
    private void prepareListViewActions() {
        mListviewVideo.setSwipeOpenOnLongPress(false);
        mListviewVideo.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);

        // Fav Fragment Specific params
        if (isFavoritesFragment) {
            mListviewVideo.setAnimationTime(200);
            mListviewVideo.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_DISMISS);
        }
        // Video List Fragment Specific params
        else {
            mListviewVideo.setAnimationTime(400);
            mListviewVideo.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_CHOICE);
        }
        // Clears the thumbnail bitmap when a row is scrapped, so a recycled row does not keep the
        // previous image; any exception, such as a row without that image view, is logged to
        // Crashlytics.
        mListviewVideo.setRecyclerListener(new AbsListView.RecyclerListener() {


            @Override
            public void onMovedToScrapHeap(View view) {
                view.clearAnimation();
                try {
                    ImageView imgVideo = (ImageView) view.findViewById(R.id.row_video_thumb_imageview);
                    imgVideo.setImageBitmap(null);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

            }
        });

        mListviewVideo.setSwipeListViewListener(new BaseSwipeListViewListener() {

            @Override
            public void onChoiceChanged(int position, boolean selected) {

                mListviewVideo.clearAnimation();

                Lg.e("SwipListView", "onChoiceChanged Called");

                // Toggle Favorite Status; little movements are ignored
                if (mX < THRESHOLD_X) {
                    // Flips the flag on the adapter's own data item and mirrors the change in the
                    // database, deleting by player URL or storing the whole item.
                    List<VideoRssItem> currentList = mVideoAdapter.getData();
                    VideoRssItem target;
                    if (currentList.get(position).isFavorite()) {
                        currentList.get(position).setFavorite(false);
                        target = (VideoRssItem) mVideoAdapter.getItem(position);
                        mDBHelper.deleteFavoriteItemDetails(target.getPlayer_url());
                    } else {
                        currentList.get(position).setFavorite(true);
                        target = (VideoRssItem) mVideoAdapter.getItem(position);
                        mDBHelper.addFavoriteItemDetails(target);
                    }
                    // Rebinds only the matching visible row, found by object identity, by passing
                    // its existing child view to getView; for example, with first visible position
                    // 10 and the target at 12, child index 2 is rebound.
                    int start = mListviewVideo.getFirstVisiblePosition();
                    int last = mListviewVideo.getLastVisiblePosition();
                    for (int i = start; i <= last; i++) {
                        if (target == mListviewVideo.getItemAtPosition(i)) {
                            View view = mListviewVideo.getChildAt(i - start);
                            mListviewVideo.getAdapter().getView(i, view, mListviewVideo);
                            break;
                        }
                    }


                }
            }

            @Override
            public void onClickFrontView(int position) {
                // Ignores taps until a list has been loaded.
                if (mVideoList != null)
                    launchVideo(position);
                super.onClickFrontView(position);
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                // The positions come in descending order, so removing high indexes first keeps the
                // lower ones valid; for example, [5, 2] removes 5 and then 2. Positions past the
                // end of the list are skipped.
                List<VideoRssItem> currentList = mVideoAdapter.getData();
                for (int position : reverseSortedPositions) {
                    if (position < currentList.size()) {
                        mDBHelper.deleteFavoriteItemDetails(currentList.get(position).getPlayer_url());
                        currentList.remove(position);
                    }
                }
                mVideoAdapter.notifyDataSetChanged();
                // Once the last favorite is dismissed, the instructions layout replaces the list.
                if (currentList.size() < 1) {
                    switchToInstructionView();
                }
            }

            @Override
            public void onMove(int position, float x) {
                Lg.i(TAG, "Moved X = " + x);
                mX = x;
            }


        });
    }

    /**
     * Passes the row position, the activity title and the channel; the result returns to this
     * fragment under request code VIEW_VIDEO_INTENT.
     */
    private void launchVideo(int position) {
        Intent in_play = new Intent(getActivity(), VideoAdsActivity.class);
        in_play.putExtra("index", position);
        in_play.putExtra("from", ((HomeScreen) getActivity()).getTitle().toString());
        in_play.putExtra("channel", mChannel);
        startActivityForResult(in_play, HomeScreen.VIEW_VIDEO_INTENT);
    }

    /**
     * Scales by densityDpi / 160 and truncates: 10 dp is 15 px at 240 dpi and 20 px at 320 dpi.
     */
    public int convertDpToPixel(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    @Override
    public void onResume() {
        // Applies the swipe settings again on every resume once the view exists.
        if (mListviewVideo != null)
            prepareListViewActions();

        super.onResume();
    }

    /**
     * Launches the video only while the fragment is attached, because launchVideo needs the
     * activity.
     */
    protected void filter(int pos) {

        if (isAdded() && getActivity() != null) {

            launchVideo(pos);
        }


    }

    private void fetchVideoList() {

        mVideoThread = new CallbackThread() {

            @Override
            public void runThis() {
                // Runs off the UI thread. Exceptions are caught here, so a failed download leaves
                // mVideoList at its previous value, which is null on the first load.
                if (isFavoritesFragment) {
                    mVideoList = mDBHelper.getFavorites();
                } else {
                    try {
                        Lg.i(TAG, "Video XML Url - " + mDataUrl.trim());
                        RssVideoListReader reader = new RssVideoListReader(mDataUrl.trim(), mChannel);
                        mVideoList = reader.getItems(mDBHelper);
                        // The stored playlist is cleared only after getItems has returned, so a
                        // failed download keeps the old rows.
                        mDBHelper.clearPlaylist();
                        Lg.i(TAG, "Old Playlist Cleared from DB");
                        mDBHelper.addVideoPlaylist(mVideoList);
                        Lg.i(TAG, "Playlist Added from DB");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Lg.e("RSS Parsing failed", e.toString());

                        if (e instanceof IOException && getActivity() != null) {

                            // Dialogs must be shown on the UI thread, hence runOnUiThread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.showMessage(getActivity(), DialogUtils.MESSAGE.NO_INTERNET_CONNECTION);

                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onTaskFailed() {
                Lg.e(TAG, "Video List Task thread failed");
                // Both callbacks post the same DataDisplayer, but only while the activity is alive
                // and the fragment is added; otherwise nothing is displayed and
                // onFragmentLoadComplete is never called.
                if (getActivity() != null && !getActivity().isFinishing() && isAdded())
                    mHandler.post(new DataDisplayer());
            }

            @Override
            public void onTaskComplete() {
                Lg.e(TAG, "Video List Task thread complete");
                if (getActivity() != null && !getActivity().isFinishing() && isAdded())
                    mHandler.post(new DataDisplayer());
            }

        };
        mVideoThread.start();
    }

    /**
     * Runs on the host handler's thread. It builds the adapter from mVideoList, or shows the empty
     * state when the list is null or empty.
     */
    private class DataDisplayer implements Runnable {
        @Override
        public void run() {
            if (mVideoList != null && mVideoList.size() > 0) {
                Lg.i(TAG, "Video List Downloaded! Size - "
                        + mVideoList.size());
                if (isAdded() && getActivity() != null) {
                    // Stays true when the title is null; otherwise it is true only when the title
                    // equals the base channel.
                    boolean isFeatured = true;

                    if (getActivity().getTitle() != null) {
                        isFeatured = getActivity().getTitle().toString().equals(AppCache.getBaseChannel(getActivity()));
                    }

                    mVideoAdapter = new VideoOffersListAdapter(
                            getActivity(),
                            mVideoList,
                            (isFavoritesFragment ? HomeScreen.FRAGMENT_TYPE.FAVORITE_VIDEOS_FRAGMENT
                                    : HomeScreen.FRAGMENT_TYPE.VIDEO_LIST_FRAGMENT), isFeatured);
                    mListviewVideo.setAdapter(mVideoAdapter);

                    // Update search autocomplete list
                    ((HomeScreen) getActivity()).updateAutoCompleteList(mVideoList);
                }
                mLayoutEmptyList.setVisibility(View.GONE);
            } else {
                if (isAdded() && getActivity() != null)
                    ((HomeScreen) getActivity()).updateAutoCompleteList(new ArrayList<VideoRssItem>());

                // An empty favorites list shows the instructions layout, and the empty-list layout
                // as well.
                if (isFavoritesFragment)
                    switchToInstructionView();

                mLayoutEmptyList.setVisibility(View.VISIBLE);

            }

            // Reports load complete in every branch, as long as the host is still a HomeScreen.
            if (getActivity() != null && getActivity() instanceof HomeScreen)
                ((HomeScreen) getActivity()).onFragmentLoadComplete(VideoListFragment.getFragmentId());
        }
    }

    private void switchToInstructionView() {
        mListviewVideo.setVisibility(View.GONE);
        mLytFavInst.setVisibility(View.VISIBLE);
    }

    /**
     * The layout resource id doubles as the fragment id, so every instance reports the same id.
     */
    public static int getFragmentId() {

        return R.layout.fragment_video_list_lyt;
    }

}
