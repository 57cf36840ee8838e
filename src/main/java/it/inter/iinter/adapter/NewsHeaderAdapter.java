/*
 * Adapter for the news category selector, inflating gallery_item_news_header and setting its title
 * to the category name at that position.
 */
package it.inter.iinter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.inter.iinter.R;

import java.util.ArrayList;

/**
 * The news category selector: one title per category. Ids are positions, which NewsActivity uses
 * to index its category list.
 */
public class NewsHeaderAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<String> categories;

	public NewsHeaderAdapter(Context context, ArrayList<String> categories) {
		inflater = LayoutInflater.from(context);
		this.categories = categories;
	}

	public int getCount() {
		return categories.size();
	}

	public Object getItem(int position) {
		return categories.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view only has its title replaced, as the title is the only field the item
		// shows.
		View item = convertView != null ? convertView : inflater.inflate(R.layout.gallery_item_news_header, parent, false);
		((TextView) item.findViewById(R.id.tv_title)).setText(categories.get(position));
		return item;
	}
}
