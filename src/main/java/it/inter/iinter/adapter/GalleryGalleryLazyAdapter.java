/*
 * Lazy adapter for the full-size image viewer: each url fills the item's iv_image, decoded near
 * IMAGE_SIZE.
 */
package it.inter.iinter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import it.inter.iinter.R;

import java.util.ArrayList;

/**
 * The full-size images of the image viewer.
 */
public class GalleryGalleryLazyAdapter extends LazyAdapter<String> {

	public GalleryGalleryLazyAdapter(Context context, ArrayList<String> imageUrls) {
		super(context, imageUrls, R.layout.gallery_item_gallery, IMAGE_SIZE);
	}

	@Override
	void bind(View item, String url) {
		showImage(url, (ImageView) item.findViewById(R.id.iv_image));
	}
}
