/*
 * Holder for a standard video row that works like FeaturedVideoHolder but is bound to
 * RowVideoBinding. bind fills the layout, toggles the favourite heart and loads the thumbnail with
 * Glide. A tap or long press on the parent layout reaches the listener as onVideoSelected or
 * onVideoFavorite with the adapter position.
 */
package com.garrenex.views.ui.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garrenex.views.BR;
import com.garrenex.views.R;
import com.garrenex.views.databinding.RowVideoBinding;
import com.garrenex.views.ui.listeners.VideoSelectionListener;
import com.garrenex.views.vo.Video;

public class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    final RowVideoBinding mBinding;
    private VideoSelectionListener mVideoSelectionListener;

    public VideoHolder(RowVideoBinding binding) {
        super(binding.getRoot());

        mBinding = binding;
    }

    public void setSelectionListener(VideoSelectionListener videoSelectionListener) {
        mVideoSelectionListener = videoSelectionListener;
    }

    public void bind(Video video) {
        mBinding.setVariable(BR.video, video);
        // Runs pending bindings at once, so the reused row shows this video's data before it is
        // drawn.
        mBinding.executePendingBindings();

        mBinding.rowVideoParentLyt.setOnClickListener(this);
        mBinding.rowVideoParentLyt.setOnLongClickListener(this);
        // Set in both cases because holders are reused, so the heart from a row's last video never
        // carries over.
        if (video.isFavorite())
            mBinding.rowVideoRedHeartImageview.setVisibility(View.VISIBLE);
        else
            mBinding.rowVideoRedHeartImageview.setVisibility(View.GONE);


        // A new Glide load into the same ImageView cancels any request still running for the
        // view's last item, so fast scrolling does not leave a stale thumbnail.
        Glide.with(mBinding.getRoot().getContext())
                .setDefaultRequestOptions(new RequestOptions())
                .load(video.getThumbUrl())
                .into(mBinding.rowVideoThumbImageview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.row_video_parent_lyt:
                if (mVideoSelectionListener != null)
                    mVideoSelectionListener.onVideoSelected(getAdapterPosition());
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.row_video_parent_lyt:
                if (mVideoSelectionListener != null)
                    mVideoSelectionListener.onVideoFavorite(getAdapterPosition());
        }
        // True consumes the long press, so lifting the finger does not also run onClick.
        return true;
    }
}
