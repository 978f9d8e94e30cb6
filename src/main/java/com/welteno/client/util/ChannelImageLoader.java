package com.welteno.client.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

/**
 * Loads the channels' thumbnails as the background of the channel buttons, with its own caches.
 */
public class ChannelImageLoader extends ImageLoader {

	public ChannelImageLoader(Activity activity) {
		super(activity, null, "channels");
	}

	@Override
	protected void show(ImageView imageView, Bitmap bitmap) {
		if (bitmap == null)
			imageView.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		else
			imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
	}
}
