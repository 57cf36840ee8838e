package it.inter.iinter.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import it.inter.iinter.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Full-screen gallery of the images found in img tags of the HTML passed as the "description"
 * extra. The first image is skipped.
 */
public class SingleGalleryActivity extends Activity {

	/** Gallery object for dimension and for position of images **/
	private int width, height, positionListGallery;
	/** Numero di immagini nella gallery **/
	private int dimensione;
	/** Bitmap of the image currently loaded **/
	private Bitmap bitmap;
	/** ArrayList Adaptere **/
	private ArrayList<String> elencoImmagini;
	private String htmlDescription;
	/** Html title text string **/
	private String titleGalleryString;
	/** Single gallery title. It's contain the title of image **/
	private TextView title;
	/** Gallery object in layout **/
	private Gallery gallery;
	/** Custom Adapter object for Gallery **/
	private ImageAdapterGallery IAdapterGallery;
	/** Loading object **/
	private ProgressDialog loadData;
	/** Alert Dialog for Save button **/
	private AlertDialog alert;
	/** Sample size used to decode the images **/
	private int sample = 2;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.single_gallery);

		htmlDescription = getIntent().getStringExtra("description");
		titleGalleryString = getIntent().getStringExtra("title");
		// Index of the image selected once loading ends. It counts positions after the first img
		// has been removed.
		positionListGallery = getIntent().getIntExtra("position", 0);

		// Must exist before populateGallery, whose background task calls setImages on it.
		IAdapterGallery = new ImageAdapterGallery(getApplicationContext());

		populateGallery();

		TextView titleGallery = (TextView) findViewById(R.id.gallery_title);
		titleGallery.setText(titleGalleryString);

		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		width = d.getWidth();
		height = d.getHeight();

		// Screens at least 1024 px tall decode at full size, those up to 320 px at one third per
		// side, and the rest at half.
		if (height >= 1024) {
			sample = 1;
		} else if (height <= 320) {
			sample = 3;
		}

		gallery = (Gallery) findViewById(R.id.single_gallery);
		gallery.setSpacing(5);

		/** Popup dialog if an image be saved. **/
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.dialogGallery)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						dialog.dismiss();
					}
				});

		alert = builder.create();

		/**
		 * If an image change, the slash beetween X/X
		 **/
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(final AdapterView<?> parent,
					final View v, final int position, final long id) {
				title = (TextView) findViewById(R.id.singlegallery_title);
				dimensione = IAdapterGallery.getCount();
				// Positions are 0-based, so the first of 5 images shows "1/5".
				title.setText((position + 1) + "/" + dimensione);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
			}

		});

		/** Forward button **/
		findViewById(R.id.btn_single_gallery_forward).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(final View v) {
						// Forward and rewind do nothing at the last and first image.
						if ((gallery.getSelectedItemPosition() + 1) < gallery
								.getCount()) {
							gallery.setSelection(gallery
									.getSelectedItemPosition() + 1);
						}
					}
				});
		/** Rewind button **/
		findViewById(R.id.btn_single_gallery_rewind).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(final View v) {
						if ((gallery.getSelectedItemPosition() - 1) >= 0) {
							gallery.setSelection(gallery
									.getSelectedItemPosition() - 1);
						}
					}
				});
		/** Save Button. It's save an image to SDCARD **/
		TextView buttonsave = (TextView) findViewById(R.id.btn_single_gallery_save);
		buttonsave.setText(R.string.salva);
		// The save handler uses this list, built here on the UI thread from the same description.
		// It therefore has the same order as the adapter's list.
		elencoImmagini = generaElencoImmagini(htmlDescription);
		buttonsave.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				int position = gallery.getSelectedItemPosition();
				String image = elencoImmagini.get(position);
				URL aURL = null;
				try {
					aURL = new URL(image);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				// Save to SDCARD
				Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DESCRIPTION, titleGalleryString);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				// The image is downloaded again at save time; if that fails nothing is saved.
				Bitmap savebitmap = getRemoteImage(aURL);
				if (savebitmap == null)
					return;
				// Creates the MediaStore entry first; the bitmap is then written into it as JPEG
				// at quality 100.
				Uri ptr = getContentResolver().insert(imagesUri, values);

				try {
					OutputStream outStream = getContentResolver()
							.openOutputStream(ptr);
					savebitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							outStream);
					outStream.close();
				} catch (IOException e) {
					return;
				}
				// Salvato
				alert.show();
			}
		});
	}

	/** Populate gallery. Get all image object and he loading **/
	public void populateGallery() {

		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				loadData = ProgressDialog
						.show(SingleGalleryActivity.this, "",
								getResources().getString(R.string.loadData),
								false);
			}

			@Override
			protected Void doInBackground(final Void... params) {
				elencoImmagini = generaElencoImmagini(htmlDescription);

				IAdapterGallery.setImages(elencoImmagini);

				return null;
			}

			@Override
			protected void onPostExecute(final Void result) {

				gallery.setAdapter(IAdapterGallery);

				gallery.setSelection(positionListGallery);

				loadData.dismiss();

			}

		};
		task.execute();
	}

	/**
	 * genera l'array con l'elenco di tutte le immagini contenute all'interno
	 * dell'articolo passato usando gli elementi <i>img</i>, esclusa la prima
	 **/
	public ArrayList<String> generaElencoImmagini(final String htmlDescription) {
		ArrayList<String> images = new ArrayList<String>();

		try {
			String descrizioneHTML = htmlDescription;
			// Local, because onCreate and populateGallery's task run this method at the same time.
			String HTMLcontent = descrizioneHTML;
			InputSource is = new InputSource();
			// Turns the HTML into parsable XML: br tags are self-closed and img tags ending in
			// .jpg"> are closed, e.g. <img src="a.jpg"> becomes <img src="a.jpg" />. Any other
			// unclosed tag makes parsing fail and leaves the list empty.
			HTMLcontent = HTMLcontent.replaceAll("<br>", "<br />");
			HTMLcontent = HTMLcontent.replaceAll(".jpg\">", ".jpg\" />");
			// XML needs a single root element, so the fragment is wrapped in one.
			HTMLcontent = "<radice>" + HTMLcontent + "</radice>";
			is.setCharacterStream(new StringReader(HTMLcontent));
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder;

			builder = factory.newDocumentBuilder();
			// external entities are never resolved
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});

			Document dom = builder.parse(is);
			Element element = dom.getDocumentElement();
			NodeList items = element.getElementsByTagName("img");

			// getElementsByTagName returns all img descendants in document order, which is the
			// gallery order.
			for (int indiceElencoImmagine = 0; indiceElencoImmagine < items
					.getLength(); indiceElencoImmagine++) {
				Node htmlImage = items.item(indiceElencoImmagine);
				NamedNodeMap attributi = htmlImage.getAttributes();
				Node attributoSrc = attributi.getNamedItem("src");
				String imageURL = attributoSrc.getNodeValue();
				images.add(imageURL);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Drops the first image. The check keeps an empty result, e.g. after a parse error, from
		// throwing.
		if (!images.isEmpty()) {
			images.remove(0);
		}
		return images;
	}

	/** Class that get single object and populate gallery **/
	public class ImageAdapterGallery extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		private ArrayList<String> listAdapter;

		/** Constructor method. **/
		public ImageAdapterGallery(final Context c) {
			mContext = c;
		}

		/** Return the list image lengh **/
		public int getCount() {
			// setImages must have been called first.
			return listAdapter.size();
		}

		/** Popolate the list image **/
		public void setImages(final ArrayList<String> list) {

			listAdapter = list;

		}

		/**
		 * Returns the position itself, not the URL.
		 */
		public Object getItem(final int position) {
			return position;
		}

		public long getItemId(final int position) {
			return position;
		}

		/** Empty the image list to free memory **/
		public void setImageAdapterNull() {
			listAdapter.clear();
		}

		/**
		 * Return the single image in URL and set the custom view of gallery **/
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {

			// convertView is not reused, so every call builds a new view and downloads and decodes
			// its image.
			ImageView currentView = new ImageView(mContext);

			String imageURL = listAdapter.get(position);
			URL aURLimage = null;

			try {
				aURLimage = new URL(imageURL);
			} catch (MalformedURLException e) {

				e.printStackTrace();
			}

			bitmap = getRemoteImage(aURLimage);

			currentView.setImageBitmap(bitmap);
			// Each image takes the full screen width and half its height.
			currentView.setLayoutParams(new Gallery.LayoutParams(width, height / 2));
			currentView.setScaleType(ImageView.ScaleType.FIT_START);

			bitmap = null;
			System.gc();

			return currentView;
		}
	}

	/**
	 * Get remote image on WebServer by URL object.
	 * 
	 * @param {@code
	 *            URL} url of image
	 * @return {@code Bitmap} the bitmap of image, or null when the address is malformed (null)
	 *         or the download fails
	 */
	public Bitmap getRemoteImage(final URL aURL) {
		Bitmap bm;
		if (aURL == null)
			return null;
		try {
			URLConnection conn = aURL.openConnection();
			conn.connect();

			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			BitmapFactory.Options bmOptions = new BitmapFactory.Options();

			bmOptions.inSampleSize = sample;

			bm = BitmapFactory.decodeStream(bis, null, bmOptions);

			bis.close();
		} catch (IOException e) {
			bm = null;
		}
		return bm;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop means returning to this screen creates it afresh and reloads the
		// gallery.
		finish();
		System.gc();

	}

}
