/*
 * Drives the home screen. It loads img1.jpg, img2.jpg and img3.jpg from the app's external files
 * folder into three image views, and auto-flips a ViewFlipper with fades. A text view cycles
 * through news titles. When an active network is found, a MyThread is started with a MyHandler,
 * and each message whose data holds "textChange" advances the shown title through changeText. Two
 * background tasks also run. LoadPackagesTask fetches the package list and records its ids in the
 * "premium" preferences. caricaDati waits for the application to finish parsing news, then refills
 * titleNews with every item title.
 */
package it.inter.iinter.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import it.inter.iinter.MyApplication;
import it.inter.iinter.R;
import it.inter.iinter.concurrent.MyThread;
import it.inter.iinter.misc.Log;
import it.inter.iinter.model.PackageItem;
import it.inter.iinter.model.RssNews;
import it.inter.iinter.model.RssNewsItem;
import it.inter.iinter.parser.PackagesParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Map;

public class HomeActivity extends Activity {
	public static final String TAG = "HomeActivity";

	private TextView news;
	/**
	 * Starts as a single loading string so the view has something to show. caricaDati later
	 * replaces its whole content, so the list may grow, shrink or become empty between two calls
	 * to changeText.
	 */
	private ArrayList<String> titleNews;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;

	private MyThread thr;
	private MyHandler handler;
	private ConnectivityManager cm;

	/**
	 * Position in titleNews of the title on screen, kept in range by changeText.
	 */
	private int currentText = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_home);

		titleNews = new ArrayList<String>();
		titleNews.add(getString(R.string.loading_news));

		image1 = (ImageView) findViewById(R.id.image_home_1);
		image1.setScaleType(ImageView.ScaleType.FIT_CENTER);
		getImage(image1, 1);

		image2 = (ImageView) findViewById(R.id.image_home_2);
		image2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		getImage(image2, 2);

		image3 = (ImageView) findViewById(R.id.image_home_3);
		image3.setScaleType(ImageView.ScaleType.FIT_CENTER);
		getImage(image3, 3);

		// Questo codice fa partire il finto slideshow
		ViewFlipper flip = (ViewFlipper) findViewById(R.id.flip);
		flip.setInAnimation(this, android.R.anim.fade_in);
		flip.setOutAnimation(this, android.R.anim.fade_out);
		// Each flipper child stays 3000 ms and fades out as the next fades in; auto start begins
		// flipping once the view is attached, with no further calls needed.
		flip.setFlipInterval(3000);
		flip.setAutoStart(true);

		// Avvio il controllo dei quotidiani solo del web
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// getActiveNetworkInfo returns null when there is no active network, so the call on it
			// throws and the catch branch treats that as offline; the returned boolean itself is
			// not used.
			cm.getActiveNetworkInfo().isConnectedOrConnecting();
			news = (TextView) findViewById(R.id.prova);
			news.setText(titleNews.get(0));
			handler = new MyHandler();
			thr = new MyThread(handler);
			thr.start();
		} catch (NullPointerException e) {
			news = (TextView) findViewById(R.id.prova);
			news.setText(R.string.noconnessionetext);
		}
		// These two loaders run whether or not a network was found above.
		new LoadPackagesTask().execute();
		caricaDati();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			cm.getActiveNetworkInfo().isConnectedOrConnecting();
		} catch (NullPointerException e) {
			news = (TextView) findViewById(R.id.prova);
			news.setText(R.string.noconnessionetext);
		}

	}

	// Metodo per ottenere le immagini della home
	private void getImage(ImageView image, int i) {
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		Bitmap img = null;

		try {
			// For i = 2 this opens <external files dir>/img2.jpg; a missing file throws
			// FileNotFoundException, leaving img null.
			fis = new FileInputStream(new File(getExternalFilesDir(null) + File.separator + "img" + i + ".jpg"));
			bis = new BufferedInputStream(fis);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;

			// decodeFile returns null when the file cannot be decoded; a sample size of 1 keeps
			// full resolution.
			img = BitmapFactory.decodeFile(getExternalFilesDir(null) + File.separator + "img" + i + ".jpg", options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} finally {
			try {
				// in finally chiudiamo il file
				if (bis != null)
					bis.close();

				if (fis != null)
					fis.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}

		// Reached on every path, so a missing or unreadable image clears the view instead of
		// leaving an old bitmap.
		image.setImageBitmap(img);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity, and the key is still passed to the default handling
			// below.
			super.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	// Classe Handler con metodo handleMessage da mettere in una Activity
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			Bundle data = msg.getData();
			if (data.containsKey("textChange")) {
				changeText();
			} else if (data.containsKey("error"))
				Log.d(TAG, "errore");

		}

	}

	// Metodo di aggiornamento
	public void changeText() {

		// News without items leave no title to show.
		if (titleNews.isEmpty())
			return;

		// With three titles, an index of 2 becomes 3 and wraps to 0. If caricaDati shrank the list
		// to 3 while the index was 5, it becomes 6 and also wraps to 0.
		currentText++;

		if (currentText < 0)
			currentText = titleNews.size() - 1;
		else if (currentText >= titleNews.size())
			currentText = 0;

		news.setText(titleNews.get(currentText));

	}

	public class LoadPackagesTask extends AsyncTask<Void, Void, ArrayList<PackageItem>> {
		private static final String TAG = "LoadPackagesTask";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<PackageItem> doInBackground(Void... params) {
			PackagesParser parser = new PackagesParser(getString(R.string.URLpackages));
			ArrayList<PackageItem> pkg = parser.parse();
			return pkg;
		}

		@Override
		protected void onPostExecute(ArrayList<PackageItem> pkg) {
			boolean showPremiumDialog = false;
			SharedPreferences mPrefs = getSharedPreferences("premium", Context.MODE_PRIVATE);

			// The dialog is wanted if any fetched id is not already stored as true. For example,
			// with stored {a, b} and fetched {a, c}, c is missing, so the dialog shows.
			for (PackageItem p : pkg) {
				if (!mPrefs.getBoolean(p.getPackageId(), false))
					showPremiumDialog = true;
			}

			SharedPreferences.Editor mPrefsEdit = mPrefs.edit();
			// Clearing before rewriting drops ids that are no longer fetched; in the example above
			// the store becomes {a, c}, so c alone won't prompt again.
			mPrefsEdit.clear();
			
			for (PackageItem p : pkg) {
				mPrefsEdit.putBoolean(p.getPackageId(), true);
			}
			mPrefsEdit.commit();

			if (showPremiumDialog) {
				AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
				builder.setMessage(HomeActivity.this.getString(R.string.new_premium_items)).setCancelable(false).setPositiveButton(HomeActivity.this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

				builder.show();
			}
		}
	}

	private void caricaDati() {
		AsyncTask<Void, Void, RssNews> task = new AsyncTask<Void, Void, RssNews>() {
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected RssNews doInBackground(Void... params) {
				Log.d(TAG, "Waiting the news");
				MyApplication app =  (MyApplication) HomeActivity.this.getApplication();
				// Polls the application flag every 500 ms on the background thread; an interrupt
				// is only logged and the wait continues.
				while (!app.isNewsParsed()) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.d(TAG, "news arrivate");

				return app.getNews();
			}

			@Override
			protected void onPostExecute(RssNews news) {
				// currentText is not reset here; changeText wraps it on its next call. If no
				// category has items the list stays empty and changeText leaves the last text on
				// screen.
				titleNews.clear();

				for (Map.Entry<String, ArrayList<RssNewsItem>> entry : news.getCategories().entrySet()) {
					for (RssNewsItem rssNewsItem : entry.getValue()) {
						titleNews.add(rssNewsItem.getTitle());
					}
				}

			}
		};
		task.execute();
	}
}
