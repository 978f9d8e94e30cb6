/*
 * Feeds the landscape gallery one ImageView per Details, its picture loaded by an ImageLoader that
 * calls back into this adapter.
 */
package com.welteno.client.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.welteno.client.util.ImageLoader;
import com.welteno.client.vo.Details;

import java.util.ArrayList;

/**
 * The landscape gallery's adapter: one thumbnail per video.
 */
public class ImageAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<Details> videoList;
	private final ImageLoader imageLoader;

	public ImageAdapter(Activity a, ArrayList<Details> list) {
		activity = a;
		videoList = list;
		// The loader gets this adapter, so every image that arrives calls notifyDataSetChanged.
		imageLoader = new ImageLoader(a.getApplicationContext(), this);
	}

	public int getCount() {
		// A null list counts as empty.
		return videoList == null ? 0 : videoList.size();
	}

	public Object getItem(int position) {
		return videoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled ImageView is reused; anything else is replaced with a new view.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			float density = activity.getResources().getDisplayMetrics().density;
			imageView = new ImageView(activity);
			// 200 by 150 dp in pixels: at density 2 that is 400 by 300.
			imageView.setLayoutParams(new Gallery.LayoutParams((int) (200 * density), (int) (150 * density)));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// The loader ties the view to this row's URL, so a reused view drops its older image.
		imageLoader.displayImage(videoList.get(position).imageName, activity, imageView);
		return imageView;
	}
}
