/*
 * Lazy adapter for media lists: each RssPicturesItem fills a list_item_gallery row, and only the
 * first thumbnail url is loaded.
 */
package it.inter.iinter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.inter.iinter.R;
import it.inter.iinter.model.RssPicturesItem;

import java.util.ArrayList;

/**
 * Media rows: title, date, the icon of the media type and the thumbnail of the first image in the
 * item's description.
 */
public class GalleryListLazyAdapter extends LazyAdapter<RssPicturesItem> {

	public GalleryListLazyAdapter(Context context, ArrayList<RssPicturesItem> items) {
		super(context, items, R.layout.list_item_gallery, THUMB_SIZE);
	}

	@Override
	void bind(View row, RssPicturesItem item) {
		((TextView) row.findViewById(R.id.tv_title)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.tv_date)).setText(item.getDate());
		((ImageView) row.findViewById(R.id.iv_media)).setImageResource(item.getMediaRes());
		// An item with no thumbnail urls passes null, which empties the image and cancels any
		// pending load.
		showImage(first(item.getUrlThumbImages()), (ImageView) row.findViewById(R.id.iv_image));
	}
}
