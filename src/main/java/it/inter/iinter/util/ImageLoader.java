/*
 * Keeps the latest url for each ImageView in a weak map and queues the view itself. A single
 * lazily started worker takes views off the queue. It serves each view's current url from the soft
 * memory cache, or through getBitmap from the file cache and the network, and posts the bitmap to
 * the main thread. The post runs only if the view still wants that url. clearCache and stopThread
 * are left for the owner to call.
 */
package it.inter.iinter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import it.inter.iinter.misc.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Loads remote images downsampled to about requiredSize, through a memory cache and a file cache
 * under the app's cache dir. displayImage loads on one background worker thread.
 */
public class ImageLoader {

	private static final String TAG = ImageLoader.class.getSimpleName();

	private final int requiredSize;
	/**
	 * Files are named by the url's hashCode, so one url always maps to the same file.
	 */
	private final File cacheDir;
	/**
	 * Soft references let the garbage collector drop bitmaps under memory pressure; a cleared
	 * entry just reads as a miss and the file cache is used again.
	 */
	private final Map<String, SoftReference<Bitmap>> memoryCache =
			Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/** The url each ImageView shows last; a late load for an older url is dropped. */
	private final Map<ImageView, String> imageViews =
			Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Holds views, not urls, so a view asked for twice is loaded once, for whatever url it holds
	 * when the worker reaches it.
	 */
	private final LinkedBlockingQueue<ImageView> queue = new LinkedBlockingQueue<ImageView>();
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private Thread worker;

	public ImageLoader(Context context, int requiredSize) {
		this.requiredSize = requiredSize;
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/**
	 * Shows the cached bitmap at once; otherwise queues the load and leaves the view as it is until
	 * the bitmap arrives. A null url only cancels the view's pending load.
	 */
	public void displayImage(String url, ImageView imageView) {
		// Recorded before anything else, so a pending or in-flight load for the view's previous
		// url is dropped or ignored.
		imageViews.put(imageView, url);
		if (url == null)
			return;
		Bitmap bitmap = getCached(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (!queue.contains(imageView))
			queue.add(imageView);
		// Started on first need; after stopThread sets it back to null, the next miss starts a new
		// worker.
		if (worker == null) {
			worker = new Worker();
			worker.start();
		}
	}

	/**
	 * Decodes the image from the file cache, downloading it there first when missing. Null when it
	 * cannot be fetched or decoded.
	 */
	public Bitmap getBitmap(String url) {
		// This runs on the worker thread: it reads the network and the disk.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			try {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = is.read(buffer)) != -1)
					os.write(buffer, 0, n);
				os.close();
				is.close();
			} catch (IOException e) {
				Log.e(TAG, "download failed: " + url, e);
				// Deleting the partial file makes the next request download again instead of
				// decoding a truncated file.
				file.delete();
				return null;
			}
		}
		return decode(file);
	}

	private Bitmap decode(File file) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int width = bounds.outWidth;
		int height = bounds.outHeight;
		int scale = 1;
		// Halves while both halves stay at least requiredSize: e.g. 1000x750 with 140 goes to
		// 500x375 and 250x187, so scale is 4, and stops because 125 is below 140.
		while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at 1/scale of each side, as computed above.
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	private Bitmap getCached(String url) {
		SoftReference<Bitmap> ref = memoryCache.get(url);
		return ref != null ? ref.get() : null;
	}

	/** Empties the memory cache and deletes the cached files. */
	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	/** Stops the worker; loads still queued are dropped. */
	public void stopThread() {
		queue.clear();
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
	}

	private class Worker extends Thread {
		@Override
		public void run() {
			try {
				while (true) {
					// take blocks until a view is queued; an interrupt from stopThread ends the
					// loop through the catch below.
					final ImageView imageView = queue.take();
					final String url = imageViews.get(imageView);
					// A null url means the view was cancelled since it was queued.
					if (url == null)
						continue;
					Bitmap cached = getCached(url);
					if (cached == null) {
						cached = getBitmap(url);
						if (cached != null)
							memoryCache.put(url, new SoftReference<Bitmap>(cached));
					}
					final Bitmap bitmap = cached;
					if (bitmap == null)
						continue;
					// The view is updated on the main thread, and the url check is repeated there,
					// since the view may have been rebound while the bitmap loaded.
					uiHandler.post(new Runnable() {
						public void run() {
							if (url.equals(imageViews.get(imageView)))
								imageView.setImageBitmap(bitmap);
						}
					});
				}
			} catch (InterruptedException e) {
				Log.d(TAG, "worker stopped");
			}
		}
	}
}
