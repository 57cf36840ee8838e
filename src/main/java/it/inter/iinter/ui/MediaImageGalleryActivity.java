/*
 * Shows a list of image URLs in a horizontal Gallery, starting at the position given by the
 * intent, with forward, rewind and save buttons. Saving fetches the selected image through a new
 * ImageLoader and inserts a JPEG entry into the external MediaStore. It then compresses the bitmap
 * into that entry's output stream. onDestroy clears the adapter's image loader cache and stops its
 * thread before detaching the adapter.
 */
package it.inter.iinter.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import it.inter.iinter.R;
import it.inter.iinter.adapter.GalleryGalleryLazyAdapter;
import it.inter.iinter.misc.Log;
import it.inter.iinter.util.ImageLoader;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class MediaImageGalleryActivity extends Activity {
	private static final String TAG = MediaImageGalleryActivity.class.getSimpleName();

	private ArrayList<String> images;
	private Gallery gallery;
	private GalleryGalleryLazyAdapter galleryAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_image);
		Intent i = getIntent();
		// The index of each URL matches its gallery position, and the save handler relies on this.
		this.images = i.getStringArrayListExtra("images");
		int position = i.getIntExtra("position", 0);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setSpacing(5);
		galleryAdapter = new GalleryGalleryLazyAdapter(this, images);
		gallery.setAdapter(galleryAdapter);
		// The position defaults to 0 when the intent carries none.
		gallery.setSelection(position);

		findViewById(R.id.btn_single_gallery_forward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves one item forward only while a next item exists; with 5 images at position
				// 4, the test 4 + 1 < 5 is false and nothing happens.
				if (gallery.getSelectedItemPosition() + 1 < gallery.getCount()) {
					gallery.setSelection(gallery.getSelectedItemPosition() + 1);
				}
			}
		});

		findViewById(R.id.btn_single_gallery_rewind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same bound at the start: at position 0 the test -1 >= 0 fails.
				if (gallery.getSelectedItemPosition() - 1 >= 0) {
					gallery.setSelection(gallery.getSelectedItemPosition() - 1);
				}
			}
		});

		TextView buttonsave = (TextView) findViewById(R.id.btn_single_gallery_save);
		buttonsave.setText(R.string.salva);
		buttonsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = gallery.getSelectedItemPosition();
				// The selected gallery position indexes images directly.
				String image = images.get(position);
				Log.d(TAG, "image=" + image);
				Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

				ContentValues values = new ContentValues();

				// Only the MIME type is set; no title or display name is given for the new entry.
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				ImageLoader imageLoader = new ImageLoader(
						MediaImageGalleryActivity.this, 800);
				Bitmap savebitmap = imageLoader.getBitmap(image);
				// An image that cannot be fetched is not saved.
				if (savebitmap == null)
					return;

				// The entry is inserted only after a bitmap was obtained, so a failed fetch leaves
				// no empty entry.
				Uri newImageUri = getContentResolver().insert(imagesUri, values);
				try {
					OutputStream outStream = getContentResolver().openOutputStream(newImageUri);
					// Quality 100 is the highest value that compress accepts for JPEG.
					savebitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					outStream.close();
					Toast.makeText(MediaImageGalleryActivity.this,
							getString(R.string.immagine_salvata), Toast.LENGTH_SHORT).show();
					Log.d(TAG, "Immagine salvata");
				} catch (IOException e) {
					// When writing fails, no toast is shown and the inserted entry is left in
					// place.
					Log.d(TAG, "Errore nel salvataggio dell'immagine");
				}

			}
		});
	}

	private String getFileNameWithoutExtension(String url) {
		// For example, "a/b/pic.jpg" first gives "pic.jpg" and then "pic".
		String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
		return fileName.substring(0, fileName.lastIndexOf('.'));
	}

	@Override
	public void onDestroy() {
		// The cache is cleared and the thread stopped while the adapter is still attached, before
		// it is detached.
		galleryAdapter.imageLoader.clearCache();
		galleryAdapter.imageLoader.stopThread();
		gallery.setAdapter(null);
		super.onDestroy();
	}
}
