/*
 * Lazy adapter for a gallery's thumbnail grid: each url fills the cell's iv_image, decoded near
 * THUMB_SIZE.
 */
package it.inter.iinter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import it.inter.iinter.R;

import java.util.ArrayList;

/**
 * The thumbnail grid of one image gallery.
 */
public class GalleryGridLazyAdapter extends LazyAdapter<String> {

	public GalleryGridLazyAdapter(Context context, ArrayList<String> thumbUrls) {
		super(context, thumbUrls, R.layout.grid_item_gallery, THUMB_SIZE);
	}

	@Override
	void bind(View cell, String url) {
		showImage(url, (ImageView) cell.findViewById(R.id.iv_image));
	}
}
