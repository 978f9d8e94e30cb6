package com.garrenex.views.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Binding of row_video_featured, which has row_video's views and variable in a larger layout.
 */
public class RowVideoFeaturedBinding extends RowVideoBinding {

    public RowVideoFeaturedBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
