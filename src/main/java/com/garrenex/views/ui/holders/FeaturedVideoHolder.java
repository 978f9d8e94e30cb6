/*
 * RecyclerView holder for a featured video row. bind pushes the Video into the data-binding
 * layout, shows or hides the favourite heart and loads the thumbnail with Glide. A tap on the
 * row's parent layout calls onVideoSelected and a long press calls onVideoFavorite, each with the
 * adapter position. The listener is set apart through setSelectionListener and may stay null, and
 * then touches do nothing.
 */
package com.garrenex.views.ui.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garrenex.views.BR;
import com.garrenex.views.R;
import com.garrenex.views.databinding.RowVideoFeaturedBinding;
import com.garrenex.views.ui.listeners.VideoSelectionListener;
import com.garrenex.views.vo.Video;

public class FeaturedVideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    final RowVideoFeaturedBinding mBinding;
    private VideoSelectionListener mVideoSelectionListener;

    public FeaturedVideoHolder(RowVideoFeaturedBinding binding) {
        super(binding.getRoot());

        mBinding = binding;
    }

    public void setSelectionListener(VideoSelectionListener videoSelectionListener) {
        mVideoSelectionListener = videoSelectionListener;
    }

    public void bind(Video video) {
        mBinding.setVariable(BR.video, video);
        // Applies the binding now instead of on the next frame, so a recycled row does not briefly
        // show the last video's data.
        mBinding.executePendingBindings();

        mBinding.rowVideoParentLyt.setOnClickListener(this);
        mBinding.rowVideoParentLyt.setOnLongClickListener(this);
        // Both branches set visibility because holders are reused; without the else, a recycled
        // row could keep another video's heart.
        if (video.isFavorite()) {
            mBinding.rowVideoRedHeartImageview.setVisibility(View.VISIBLE);
        } else {
            mBinding.rowVideoRedHeartImageview.setVisibility(View.GONE);
        }

        Glide.with(mBinding.getRoot().getContext())
                .setDefaultRequestOptions(new RequestOptions())
                .load(video.getThumbUrl())
                .into(mBinding.rowVideoThumbImageview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.row_video_parent_lyt:
                if (mVideoSelectionListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION, which is -1, if the
                    // item was removed while a layout is pending, and the listener gets that value
                    // unchanged.
                    mVideoSelectionListener.onVideoSelected(getAdapterPosition());
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.row_video_parent_lyt:
                if (mVideoSelectionListener != null) {
                    mVideoSelectionListener.onVideoFavorite(getAdapterPosition());
                }
                break;
        }
        // Returning true consumes the long press, so lifting the finger does not also run
        // onClick and onVideoSelected.
        return true;
    }
}
