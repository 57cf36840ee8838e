/*
 * Shows a grid of remote images, one square cell per URL in a list supplied through setImages,
 * which must be called before the grid asks for a count. Each getView call parses the URL,
 * downloads and decodes the image on the calling thread through getRemoteImage, and sets the
 * result on a new or recycled ImageView.
 */
package it.inter.iinter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import it.inter.iinter.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ImageAdapterGridView extends BaseAdapter {

	/**
	 * The caller's list, held by reference, so setImageAdapterNull empties that same list.
	 */
	private ArrayList<String> listAdapter;
	private Context mContext;
	private Bitmap bitmap;
	private static final int sample = 2;
	private int width;


	public ImageAdapterGridView(Context c, int width) {
		mContext = c;
		this.width = width;
	}

	public int getCount() {
		return listAdapter.size();
	}

	public void  setImages(ArrayList<String> listAdapter) {
		this.listAdapter = listAdapter;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public void setImageAdapterNull(){
		listAdapter.clear();
	}

	// create or recycle the ImageView for each item and load its remote image
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {  // if it's not recycled, initialize some attributes
			imageView = new ImageView(mContext);
			imageView.setImageDrawable(null);
			// Each cell is a quarter of the given width on each side, so a width of 1080 gives
			// 270-pixel squares. Recycled views keep the settings made here.
			imageView.setLayoutParams(new AbsListView.LayoutParams(this.width/4, this.width/4));
			imageView.setBackgroundColor(mContext.getResources().getColor(R.color.black));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}


		String imageURL= listAdapter.get(position);
		URL aURLimage = null;

		try {
			aURLimage = new URL(imageURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}


		// A malformed URL or a failed download yields null, which clears the cell. The field is
		// nulled after use so the adapter keeps no reference to the last bitmap.
		bitmap = (aURLimage != null) ? getRemoteImage(aURLimage) : null;
		imageView.setImageBitmap(bitmap);
		bitmap = null;

		System.gc();

		return imageView;
	}

	private Bitmap getRemoteImage(final URL aURLimage) {

		Bitmap bm;
		try
		{
			URLConnection conn = aURLimage.openConnection();
			conn.connect();
			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());

			BitmapFactory.Options bmOptions = new BitmapFactory.Options();

			// A sample size of 2 decodes the image at half width and half height, which is a
			// quarter of the pixels.
			bmOptions.inSampleSize = sample;

			bm = BitmapFactory.decodeStream(bis, null, bmOptions);
			bis.close();
		}
		catch (IOException e)
		{
			// Any I/O failure while connecting or reading returns null, which getView shows as an
			// empty cell.
			return null;
		}

		return bm;
	}

}
