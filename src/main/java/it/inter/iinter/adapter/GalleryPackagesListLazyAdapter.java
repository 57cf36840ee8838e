/*
 * Lazy adapter for the premium package list, binding each PackageItem to a list_item_package row
 * with a thumbnail decoded near THUMB_SIZE.
 */
package it.inter.iinter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.inter.iinter.R;
import it.inter.iinter.model.PackageItem;

import java.util.ArrayList;

/**
 * Premium package rows: thumbnail, title, date, price, and a cart for packages not bought yet
 * (notifyDataSetChanged after a purchase removes it).
 */
public class GalleryPackagesListLazyAdapter extends LazyAdapter<PackageItem> {

	public GalleryPackagesListLazyAdapter(Context context, ArrayList<PackageItem> packages) {
		super(context, packages, R.layout.list_item_package, THUMB_SIZE);
	}

	@Override
	void bind(View row, PackageItem item) {
		((TextView) row.findViewById(R.id.tv_title)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.tv_date)).setText(item.getDate());
		((TextView) row.findViewById(R.id.tv_price)).setText(item.getPrice());
		// Set both ways on every bind, so a recycled row from a bought package does not keep the
		// cart hidden.
		row.findViewById(R.id.iv_cart).setVisibility(item.isPurchased() ? View.GONE : View.VISIBLE);
		showImage(item.getThumb(), (ImageView) row.findViewById(R.id.iv_image));
	}
}
