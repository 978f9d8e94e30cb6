/*
 * Loads images into ImageViews with Glide through the injected Context. It also fetches a 200 by
 * 200 bitmap from a path, writes it to a file and reports the result through a callback. Both
 * public load overloads go to the private ones with isRound false, and only the overload with a
 * resource id adds placeholder and error drawables. get returns before Glide finishes;
 * OnImageFetchListener later hears either success with the saved file or failure with empty and
 * null values.
 */
package com.garrenex.views.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garrenex.views.utils.FileUtils;

import java.io.File;

import javax.inject.Inject;

public class ImageHelper {
    /**
     * Every Glide.with call, the placeholder lookup and the file helpers in get use this one
     * Context.
     */
    final Context mContext;

    @Inject
    public ImageHelper(Context context) {
        this.mContext = context;
    }

    public void load(ImageView imageView, String path, int placeholderResId){
        load(imageView, path, false,placeholderResId);
    }
    public void load(ImageView imageView, String path){
        load(imageView, path, false);
    }

    /**
     * The placeholder is resolved with ContextCompat on every call, so the id must name an
     * existing drawable resource. Glide shows it while the image loads and when the load fails.
     */
    private void load(ImageView imageView, String path, boolean isRound,int placeholderDrawableId) {
        Drawable placeholder = ContextCompat.getDrawable(mContext, placeholderDrawableId);
        // The same drawable is the error image, so a failed load looks the same as one still in
        // progress.
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        if (isRound) {
            Glide.with(mContext)
                    .load(path)
                    .apply(RequestOptions.circleCropTransform())
                    .apply(options)
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(path)
                    .apply(options)
                    .into(imageView);
        }
    }

    private void load(ImageView imageView, String path, boolean isRound) {
        if (isRound) {
            Glide.with(mContext)
                    .load(path)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(path)
                    .into(imageView);
        }
    }

    public void get(String videoPath, OnImageFetchListener listener) {
        Glide.with(mContext)
                .asBitmap()
                .load(videoPath)
                .into(new SimpleTarget<Bitmap>(200, 200) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The bitmap is written to a file even when no listener is set; only the
                        // notification depends on the listener.
                        File file = FileUtils.saveBitmap(mContext, resource);
                        if (listener != null) {
                            // The authority string must match a FileProvider declared in the app
                            // manifest, or getUriForFile throws IllegalArgumentException.
                            Uri uri = FileProvider.getUriForFile(mContext, "com.prodege.amped.fileprovider", file);
                            listener.onLocalImagePathFetched(file.getAbsolutePath(), uri, resource, true);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure the listener gets an empty path, a null Uri, a null bitmap
                        // and success false, so callers must check success before using the other
                        // arguments.
                        if (listener != null)
                            listener.onLocalImagePathFetched("", null, null, false);
                    }
                });
    }

    public interface OnImageFetchListener {
        void onLocalImagePathFetched(String filepath, Uri fileUri, Bitmap bitmap, boolean success);
    }

}
