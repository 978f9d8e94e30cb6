/*
 * displayImage shows a memory-cached bitmap at once, else a placeholder, and queues a request for
 * one daemon thread. That thread takes requests in order, reads the image from the file cache or
 * downloads it there, decodes it downsampled, keeps it in memory and posts it to the activity's UI
 * thread. The imageViews map ties each view to its latest URL, so a stale request is skipped both
 * before loading and before display. The queue is guarded by its own lock, with wait and notifyAll
 * between the caller and the thread.
 */
package com.welteno.client.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.LruCache;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garrenex.views.ServerSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images by URL into ImageViews on a background thread, keeping them in memory and in a
 * file cache under the app's cache folder. A grey placeholder shows until the image arrives.
 */
public class ImageLoader {

	/**
	 * Downsampling stops before either side would fall below 240 pixels.
	 */
	private static final int MAX_SIZE = 240;

	/**
	 * With no sizeOf, LruCache counts entries: at most 40 bitmaps are kept.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(40);
	/** The URL each view is to show now: a recycled row's older request is dropped. */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final LinkedList<Request> queue = new LinkedList<Request>();
	private final File cacheDir;
	private final BaseAdapter adapter;
	/**
	 * Made lazily by displayImage, and made again if it has died or stopThread dropped it.
	 */
	private Thread loader;

	public ImageLoader(Context context, BaseAdapter adapter) {
		this(context, adapter, "images");
	}

	public ImageLoader(Activity activity) {
		this(activity, null, "images");
	}

	ImageLoader(Context context, BaseAdapter adapter, String folder) {
		this.adapter = adapter;
		// The folder keeps each loader's files apart, e.g. "images" and the channel thumbnails'
		// "channels".
		cacheDir = new File(context.getCacheDir(), folder);
		cacheDir.mkdirs();
	}

	public void displayImage(String url, Activity activity, ImageView imageView) {
		if (url == null || url.length() == 0) {
			// Forgetting the view makes a pending load for its old URL skip it.
			imageViews.remove(imageView);
			show(imageView, null);
			return;
		}
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			show(imageView, bitmap);
			return;
		}
		show(imageView, null);
		synchronized (queue) {
			// Older requests for the same view are dropped, so only its latest URL waits.
			for (Iterator<Request> it = queue.iterator(); it.hasNext();) {
				if (it.next().imageView == imageView)
					it.remove();
			}
			queue.add(new Request(url, activity, imageView));
			queue.notifyAll();
			if (loader == null || !loader.isAlive()) {
				loader = new Thread(new Runnable() {
					public void run() {
						loadQueue();
					}
				}, "ImageLoader");
				// Daemon, so a waiting loader never keeps the process alive.
				loader.setDaemon(true);
				loader.start();
			}
		}
	}

	/** Shows the bitmap in the view, or the placeholder when it is null. */
	protected void show(ImageView imageView, Bitmap bitmap) {
		if (bitmap == null)
			imageView.setImageDrawable(new ColorDrawable(Color.GRAY));
		else
			imageView.setImageBitmap(bitmap);
	}

	public void clearCache() {
		memoryCache.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
	}

	public void stopThread() {
		synchronized (queue) {
			queue.clear();
			// Interrupting ends a thread blocked in wait; a fetch in progress finishes first, and
			// the loop ends at its next check.
			if (loader != null)
				loader.interrupt();
			loader = null;
		}
	}

	private void loadQueue() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				final Request request;
				synchronized (queue) {
					while (queue.isEmpty())
						queue.wait();
					request = queue.removeFirst();
				}
				// Skipped when the view now wants another URL or was cleared.
				if (!request.url.equals(imageViews.get(request.imageView)))
					continue;
				// Checked again because an earlier request for the same URL may have loaded it
				// meanwhile.
				Bitmap cached = memoryCache.get(request.url);
				final Bitmap bitmap = cached != null ? cached : fetch(request.url);
				if (bitmap == null)
					continue;
				memoryCache.put(request.url, bitmap);
				request.activity.runOnUiThread(new Runnable() {
					public void run() {
						// Checked again on the UI thread, as the view may have been given another
						// URL while the bitmap was posted.
						if (request.url.equals(imageViews.get(request.imageView)))
							show(request.imageView, bitmap);
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				});
			}
		} catch (InterruptedException e) {
			// stopThread: the loader ends
		}
	}

	/** The image from the file cache, else downloaded into it; null when it can't be had. */
	private Bitmap fetch(String url) {
		// Files are named by the URL's hash code.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.apply(url)).openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(10000);
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) > 0)
					out.write(buffer, 0, count);
				out.close();
				in.close();
				connection.disconnect();
			} catch (Exception e) {
				// A partial file is removed, so the next try downloads again instead of decoding a
				// broken file.
				file.delete();
				return null;
			}
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// The first decode reads only the size, so the sample size is chosen without loading
		// pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Doubles while both sides stay at least 240 after halving: 1000 by 800 gives 2 (500 by
		// 400), since 4 would give 250 by 200.
		while (bounds.outWidth / (options.inSampleSize * 2) >= MAX_SIZE
				&& bounds.outHeight / (options.inSampleSize * 2) >= MAX_SIZE)
			options.inSampleSize *= 2;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		// A file that cannot be decoded is removed so it is fetched again next time.
		if (bitmap == null)
			file.delete();
		return bitmap;
	}

	private static class Request {
		final String url;
		final Activity activity;
		final ImageView imageView;

		Request(String url, Activity activity, ImageView imageView) {
			this.url = url;
			this.activity = activity;
			this.imageView = imageView;
		}
	}
}
