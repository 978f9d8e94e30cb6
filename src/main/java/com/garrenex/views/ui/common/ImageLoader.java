/*
 * Loads a URL into an ImageView, with an int type selector.
 */
package com.garrenex.views.ui.common;

import android.widget.ImageView;

public interface ImageLoader {
    public void loadImage(ImageView imageView,int type, String url);
}
