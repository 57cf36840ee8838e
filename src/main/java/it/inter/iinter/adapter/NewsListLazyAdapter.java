/*
 * Lazy adapter for news lists, binding each RssNewsItem to the list_item_gallery row that media
 * lists also use.
 */
package it.inter.iinter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.inter.iinter.R;
import it.inter.iinter.model.RssNewsItem;

import java.util.ArrayList;

/**
 * News rows: title, date and the thumbnail of the first image in the item's description.
 */
public class NewsListLazyAdapter extends LazyAdapter<RssNewsItem> {

	public NewsListLazyAdapter(Context context, ArrayList<RssNewsItem> news) {
		super(context, news, R.layout.list_item_gallery, THUMB_SIZE);
	}

	@Override
	void bind(View row, RssNewsItem item) {
		((TextView) row.findViewById(R.id.tv_title)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.tv_date)).setText(item.getDate());
		// News have no media type to show.
		row.findViewById(R.id.iv_media).setVisibility(View.GONE);
		showImage(first(item.getUrlThumbImages()), (ImageView) row.findViewById(R.id.iv_image));
	}
}
