/*
 * Fills a RecyclerView from one of two LiveData sources chosen by the arguments, and reacts to row
 * gestures reported by position. onViewsInitialized wires the list, gets VideoListViewModel
 * through the injected factory and sets the toolbar title from "title". It then observes either
 * the favourites or the videos of the serialized "channel". Each result that is neither loading
 * nor an error replaces mVideos wholesale, and the inner adapter reads straight from that list, so
 * the list and the adapter must change together.
 */
package com.garrenex.views.ui.home;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrenex.views.R;
import com.garrenex.views.databinding.FragmentMenuItemListBinding;
import com.garrenex.views.databinding.RowVideoBinding;
import com.garrenex.views.databinding.RowVideoFeaturedBinding;
import com.garrenex.views.ui.BaseFragment;
import com.garrenex.views.ui.holders.FeaturedVideoHolder;
import com.garrenex.views.ui.holders.VideoHolder;
import com.garrenex.views.ui.listeners.VideoSelectionListener;
import com.garrenex.views.vo.Channel;
import com.garrenex.views.vo.Resource;
import com.garrenex.views.vo.Status;
import com.garrenex.views.vo.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a channel (argument "channel"), or the favourites ("favorites"), the first in the
 * featured row. A tap plays a video, a long press adds it to or removes it from the favourites.
 */
public class VideoListFragment extends BaseFragment implements VideoSelectionListener {

    /**
     * The same string is the fragment's transaction tag and the tag that NavigationController and
     * the side menu route on.
     */
    public static final String TAG = VideoListFragment.class.getCanonicalName();

    private final List<Video> mVideos = new ArrayList<>();
    private final VideoAdapter mAdapter = new VideoAdapter();
    private VideoListViewModel mViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu_item_list;
    }

    @Override
    protected void onViewsInitialized(ViewDataBinding binding, View root) {
        RecyclerView list = ((FragmentMenuItemListBinding) binding).list;
        list.setLayoutManager(new LinearLayoutManager(mAct));
        list.setAdapter(mAdapter);
        mViewModel = ViewModelProviders.of(this, mViewModelFactory).get(VideoListViewModel.class);
        // Arguments must be set before the view is built.
        Bundle args = getArguments();
        mListener.getToolbar().setTitle(args.getString("title"));
        LiveData<Resource<List<Video>>> videos;
        // A missing "favorites" reads as false, so any bundle without it is treated as a channel
        // list.
        if (args.getBoolean("favorites")) {
            videos = mViewModel.getFavorites();
        } else {
            mViewModel.setChannel((Channel) args.getSerializable("channel"));
            videos = mViewModel.getVideos();
        }
        videos.observe(this, result -> {
            // A loading state leaves the previous list on screen; an error also keeps the old list
            // and only shows a message.
            if (result == null || result.status == Status.LOADING) {
                return;
            }
            if (result.status == Status.ERROR) {
                showMessage(getString(R.string.error_server_not_reachable));
                return;
            }
            // Clearing and refilling keeps the same list instance the adapter reads;
            // notifyDataSetChanged redraws every row because no diff is computed.
            mVideos.clear();
            mVideos.addAll(result.data);
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onVideoSelected(int position) {
        // NO_POSITION arrives when the row was removed or not yet laid out at the time of the
        // gesture, and is ignored rather than used as an index.
        if (position != RecyclerView.NO_POSITION) {
            Intent play = new Intent(Intent.ACTION_VIEW);
            play.setDataAndType(Uri.parse(mVideos.get(position).getPlayer_url()), "video/*");
            startActivity(play);
        }
    }

    @Override
    public void onVideoFavorite(int position) {
        if (position != RecyclerView.NO_POSITION) {
            Video video = mVideos.get(position);
            // Flips the flag on the Video object the list holds, so rebinding just this row shows
            // the change.
            mViewModel.setFavorite(video, !video.isFavorite());
            mAdapter.notifyItemChanged(position);
        }
    }

    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The layout id doubles as the view type, so onCreateViewHolder can inflate it
            // directly; only position 0 gets the featured layout.
            return position == 0 ? R.layout.row_video_featured : R.layout.row_video;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType, parent, false);
            if (viewType == R.layout.row_video_featured) {
                FeaturedVideoHolder holder = new FeaturedVideoHolder((RowVideoFeaturedBinding) binding);
                holder.setSelectionListener(VideoListFragment.this);
                return holder;
            }
            VideoHolder holder = new VideoHolder((RowVideoBinding) binding);
            holder.setSelectionListener(VideoListFragment.this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FeaturedVideoHolder) {
                ((FeaturedVideoHolder) holder).bind(mVideos.get(position));
            } else {
                ((VideoHolder) holder).bind(mVideos.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mVideos.size();
        }
    }
}
