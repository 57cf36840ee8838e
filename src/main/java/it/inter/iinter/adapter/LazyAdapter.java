/*
 * Base of the lazy list adapters. getView inflates the subclass's layout only when no view is
 * recycled and then always calls bind. Subclasses set every field in bind and route images through
 * showImage. Each adapter owns its own ImageLoader, which is built with the adapter's decode size.
 */
package it.inter.iinter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import it.inter.iinter.util.ImageLoader;

import java.util.ArrayList;

/**
 * What the lazy adapters share: a list of items whose ids are their positions, one row layout, and
 * an ImageLoader that fills the rows' images off the UI thread. Its owner clears and stops
 * imageLoader when done.
 */
abstract class LazyAdapter<T> extends BaseAdapter {

	/** Thumbnails: the feeds' thumbnail files are 140 px wide ("-140.jpg"). */
	static final int THUMB_SIZE = 140;
	/** Full images, as MediaImageGalleryActivity loads them to save. */
	static final int IMAGE_SIZE = 800;

	/**
	 * Public so the owning screen can call clearCache and stopThread on it.
	 */
	public ImageLoader imageLoader;

	protected final ArrayList<T> items;
	private final LayoutInflater inflater;
	private final int layout;

	LazyAdapter(Context context, ArrayList<T> items, int layout, int imageSize) {
		this.items = items;
		this.layout = layout;
		inflater = LayoutInflater.from(context);
		// One loader per adapter, each with its own queue, memory cache and worker thread.
		imageLoader = new ImageLoader(context, imageSize);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view unchanged, so bind must overwrite everything a previous item
		// set.
		View row = convertView != null ? convertView : inflater.inflate(layout, parent, false);
		bind(row, items.get(position));
		return row;
	}

	/** Fills a row, new or recycled, with item. */
	abstract void bind(View row, T item);

	/**
	 * Shows the image at url in view, or nothing for a null url (an item without image). The view
	 * is emptied first, as a recycled row keeps its old image until the new one arrives; a null url
	 * still goes to the loader, so a late load for the row's previous item is dropped.
	 */
	void showImage(String url, ImageView view) {
		view.setImageDrawable(null);
		imageLoader.displayImage(url, view);
	}

	/** The first url of a list the model fills from its description's img tags, or null. */
	static String first(ArrayList<String> urls) {
		return urls == null || urls.isEmpty() ? null : urls.get(0);
	}
}
