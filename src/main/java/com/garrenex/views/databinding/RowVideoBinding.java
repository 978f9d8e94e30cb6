/*
 * Binds one video row. It looks up the parent layout, heart and thumbnail views, and writes the
 * stored video's title and description into two private text views. setVariable stores the video
 * and calls invalidateAll, which marks the binding dirty and asks the base class for a rebind.
 * executeBindings then copies both texts and clears the flag that hasPendingBindings reports.
 */
package com.garrenex.views.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.views.BR;
import com.garrenex.views.R;
import com.garrenex.views.vo.Video;

/**
 * Binding of row_video: the row's views, and its variable video, whose title and description the
 * row shows.
 */
public class RowVideoBinding extends ViewDataBinding {
    public final View rowVideoParentLyt;
    public final ImageView rowVideoRedHeartImageview;
    public final ImageView rowVideoThumbImageview;
    private final TextView mTitle;
    private final TextView mDescription;
    private Video mVideo;
    /**
     * Starts true, so a new binding reports pending work until its first executeBindings.
     */
    private boolean mDirty = true;

    public RowVideoBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        rowVideoParentLyt = root.findViewById(R.id.row_video_parent_lyt);
        rowVideoRedHeartImageview = root.findViewById(R.id.row_video_red_heart_imageview);
        rowVideoThumbImageview = root.findViewById(R.id.row_video_thumb_imageview);
        mTitle = root.findViewById(R.id.row_video_title_textview);
        mDescription = root.findViewById(R.id.row_video_desc_textview);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only BR.video belongs to this layout; any other id returns false and is left unstored.
        if (variableId != BR.video) {
            return false;
        }
        mVideo = (Video) value;
        // The texts change on the scheduled rebind or on executePendingBindings, not at once.
        invalidateAll();
        return true;
    }

    @Override
    protected void executeBindings() {
        // Cleared before the texts are set, so a setVariable made during a later rebind sets it
        // again.
        mDirty = false;
        // A null video clears both texts instead of leaving a recycled row's old ones.
        mTitle.setText(mVideo != null ? mVideo.getTitle() : null);
        mDescription.setText(mVideo != null ? mVideo.getDescription() : null);
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Video is not observed, so its later changes reach the row only through another
        // setVariable.
        return false;
    }
}
