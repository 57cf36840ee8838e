/*
 * Shows a list of news whose titles, dates and HTML descriptions arrive as string-list extras in
 * the launching intent. populateList shows a loading dialog, also stored in MyApplication, and
 * builds the rows on a background thread. Each row takes the first image found in its description
 * by ImageRetriever. Tapping a row shows that description in a WebView; back puts the list back.
 * While the activity lives, a CustomExceptionHandler built around MyHandler is the process-wide
 * default uncaught-exception handler; MyHandler dismisses the shared dialog and, depending on the
 * message, switches to the no-connection page. onCreate and onResume both treat a missing active
 * network as no connection.
 */
package it.inter.iinter.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import it.inter.iinter.MyApplication;
import it.inter.iinter.R;
import it.inter.iinter.adapter.SpecialAdapter;
import it.inter.iinter.misc.Log;
import it.inter.iinter.util.CustomExceptionHandler;
import it.inter.iinter.util.ImageRetriever;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class NotizieActivity extends Activity {

	/**
	 * Title and wrapped HTML of the last article opened from the list.
	 */
	private String titoloDellaPagina, contenutoDellaPagina;

	private TextView title, titleNews;

	final String header = "<html><head><style>*{font-family:'Helvetica'; background-color:#FFFFFF; color:#000000}img{display:block; margin-left: auto; margin-right: auto;}</style></head><body>";
	final String footer = "</body></html>";

	/**
	 * Also stored in MyApplication; onPostExecute and MyHandler read it back from there before
	 * dismissing it.
	 */
	private ProgressDialog loadData;

	/**
	 * Which panel is showing; onKeyDown uses it to decide whether back returns to the list or
	 * leaves.
	 */
	private Source source;

	/**
	 * Parallel lists indexed by row position; dateList and the image list must hold at least as
	 * many entries as titleList, since every row reads the same index from each.
	 */
	private ArrayList<String> descriptionList, titleList, dateList;

	private static final String TAG = "NOTIZIE";

	private ArrayList<Drawable> imageList;

	private WebView webView;
	/**
	 * One map per row with keys img, title and date, in the same order as titleList.
	 */
	private List<HashMap<String, Object>> data;
	private HashMap<String, Object> messageMap;

	private SimpleAdapter adapter;
	private ListView listView;
	private TextView titleNoConnessione;

	private ImageView noConnessione;
	private ConnectivityManager cm;

	LinearLayout pageListLayout, pageNewsLayout;

	private MyHandler handler;
	private CustomExceptionHandler exceptionHandler;
	/**
	 * Saved so onDestroy can put back the default handler that was in place before this activity.
	 */
	private Thread.UncaughtExceptionHandler previousExceptionHandler;

	private enum Source {
		LIST_VIEW, 
		WEB_VIEW
	}

	@Override
	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			// Throws NullPointerException when there is no active network
			cm.getActiveNetworkInfo().isConnectedOrConnecting();

			this.setContentView(R.layout.page_notizie);
			title = (TextView) this.findViewById(R.id.page_notizie_title);
			title.setText(R.string.Notizie);

			// Each getter returns null when the extra is absent.
			titleList =  getIntent().getStringArrayListExtra("title");
			dateList = getIntent().getStringArrayListExtra("date");
			descriptionList = getIntent().getStringArrayListExtra("description");

			pageListLayout = (LinearLayout) this.findViewById(R.id.page_list_layout);
			pageNewsLayout = (LinearLayout) this.findViewById(R.id.page_news_layout);

			listView = (ListView) this.findViewById(R.id.list_news);

			populateList();

			// Replaces the default handler for every thread in the process until onDestroy puts
			// the previous one back.
			handler = new MyHandler();
			exceptionHandler = new CustomExceptionHandler(handler);
			previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);

			// Replaced by a new WebView on every row tap.
			webView = new WebView(getApplicationContext());

			source = Source.LIST_VIEW;

			titleNews = (TextView) this.findViewById(R.id.news_title);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

					// position indexes descriptionList and titleList directly, matching the row
					// order populateList built.
					contenutoDellaPagina = descriptionList.get(position);
					contenutoDellaPagina = header + contenutoDellaPagina + footer;
					titoloDellaPagina = titleList.get(position);

					// The leading space and newline push the title down one line in the header.
					titleNews.setText(" \n" + titoloDellaPagina);

					webView = new WebView(getApplicationContext());
					webView.loadDataWithBaseURL(null, contenutoDellaPagina, "text/html", "UTF-8", null);

					pageNewsLayout.addView(webView);

					source = Source.WEB_VIEW;

					pageListLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_left));
					pageNewsLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_right));

					pageNewsLayout.setVisibility(LinearLayout.VISIBLE);
					pageListLayout.setVisibility(LinearLayout.GONE);

					// The list is taken out of its layout while the article shows; onKeyDown adds
					// it back.
					pageListLayout.removeView(listView);
				}
			});

			if(source == Source.WEB_VIEW) {
				titleNews.setText(" \n" + titoloDellaPagina);

				webView = new WebView(getApplicationContext());
				webView.loadDataWithBaseURL(null, contenutoDellaPagina, "text/html", "UTF-8", null);

				pageNewsLayout.addView(webView);
			}
		}
		catch(NullPointerException e) {
			this.setContentView(R.layout.page_no_connessione);

			title = (TextView) this.findViewById(R.id.title);

			title.setText(R.string.Notizie);

			if(Locale.getDefault().getLanguage().equals("it")) {
				noConnessione = (ImageView) this.findViewById(R.id.image_no_connessione);
				noConnessione.setImageResource(R.drawable.no_connection_image_it);

			}
			else if(Locale.getDefault().getLanguage().equals("en")) {
				noConnessione = (ImageView) this.findViewById(R.id.image_no_connessione);
				noConnessione.setImageResource(R.drawable.no_connection_image_en);

			}
		}
	}

	/**
	 * Back on the article re-adds the list, removes and destroys the WebView, and consumes the
	 * key. Back on the list calls finish and then still passes the key to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(source == Source.WEB_VIEW) {
				pageListLayout.addView(listView);

				source = Source.LIST_VIEW;

				pageListLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_left));
				pageNewsLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_right));

				pageNewsLayout.setVisibility(LinearLayout.GONE);

				pageNewsLayout.removeView(webView);
				webView.destroy();
				pageListLayout.setVisibility(LinearLayout.VISIBLE);

				return true;
			}
			else
				super.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	public void populateList() {

		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {

				// Indeterminate and not cancelable; the dialog is shared through MyApplication so
				// MyHandler can dismiss it if an uncaught exception is reported.
				loadData = ProgressDialog.show(NotizieActivity.this, "", getResources().getString(R.string.loadData), true, false);
				((MyApplication) getApplication()).setLoadData(loadData);
			}

			@Override
			protected Void doInBackground(Void... params) {

				// Rows and the adapter are built off the UI thread; the adapter is attached to the
				// ListView only in onPostExecute, on the UI thread.
				data = new ArrayList<HashMap<String,Object>>();
				// One entry per description, so image i belongs to description i.
				imageList = getDrawable(descriptionList);

				while(titleList == null) {

				}

				// Row i joins image i, title i and date i; with three titles, three maps are added
				// in title order.
				for(int i = 0; i < titleList.size(); i++) {

					messageMap = new HashMap<String, Object>();

					messageMap.put("img", imageList.get(i));
					messageMap.put("title", titleList.get(i));
					messageMap.put("date", dateList.get(i));

					data.add(messageMap);
				}

				// The keys pair with the view ids by position: img to image, date to messageDate,
				// title to messageTitle.
				String[] source = {"img", "date", "title"};

				adapter = new SpecialAdapter(getApplicationContext(), data, R.layout.message_item, 
						source, new int[] {R.id.image,
						R.id.messageDate,
						R.id.messageTitle});		
				// Drawables are set on the ImageView directly; returning false for any other
				// value, including a null image, leaves the binding to SimpleAdapter's own
				// handling.
				adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

					@Override
					public boolean setViewValue(View view, Object data,
							String textRepresentation) {

						boolean bRetVal = false;

						if((data instanceof Drawable)) {
							ImageView iv = (ImageView) view;
							iv.setImageDrawable((Drawable) data);
							bRetVal = true;
						} 

						return bRetVal;
					}
				});

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				loadData = ((MyApplication) getApplication()).getLoadData();
				loadData.dismiss();

				listView.setAdapter(adapter);
			}
		};

		task.execute();
	}

	/**
	 * Returns one entry per description, null where parsing throws or ImageRetriever finds no
	 * image, so positions stay aligned with the other lists. For example, three descriptions where
	 * the second fails to parse give [d0, null, d2].
	 */
	public ArrayList<Drawable> getDrawable(ArrayList<String> descriptionHTML) {

		String htmlDescription;
		Drawable imageMessage;
		ImageRetriever imageRetriever;

		ArrayList<Drawable> image = new ArrayList<Drawable>();

		for(int i = 0; i < descriptionHTML.size(); i++) {

			htmlDescription = descriptionHTML.get(i);
			// Reset on each pass so a failed parse cannot reuse the previous description's
			// retriever.
			imageRetriever = null;

			try {
				imageRetriever = new ImageRetriever(htmlDescription);
			}
			catch(ParserConfigurationException e) {
				e.printStackTrace();
			}
			catch(SAXException e) {
				e.printStackTrace();
			}
			catch(IOException e) {
				e.printStackTrace();
			}

			imageMessage = null;

			if(imageRetriever != null)
				imageMessage = imageRetriever.trovaPrimaImmagine();

			// Since the list already holds i entries, inserting at i appends.
			image.add(i, imageMessage);
		}

		return image;
	}

	protected String getActivityName() {
		return "NOTIZIE";
	}

	@Override
	protected void onResume() {

		super.onResume();
		it.inter.iinter.misc.Log.i("NOTIZIE", "ON_RESUME " + getActivityName());

		// A null network info raises the exception and swaps in the no-connection page, even over
		// an already loaded list.
		try {
			if(cm.getActiveNetworkInfo().isConnectedOrConnecting()) {

			}
		}
		catch(NullPointerException e) {
			this.setContentView(R.layout.page_no_connessione);

			titleNoConnessione = (TextView) this.findViewById(R.id.title);

			titleNoConnessione.setText(R.string.Notizie);

			if(Locale.getDefault().getLanguage().equals("it")) {
				noConnessione = (ImageView) this.findViewById(R.id.image_no_connessione);
				noConnessione.setImageResource(R.drawable.no_connection_image_it);

			}
			else if(Locale.getDefault().getLanguage().equals("en")) {
				noConnessione = (ImageView) this.findViewById(R.id.image_no_connessione);
				noConnessione.setImageResource(R.drawable.no_connection_image_en);

			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// The previous handler is put back only if ours is still installed, so a handler set later
		// by other code is not replaced.
		if(Thread.getDefaultUncaughtExceptionHandler() == exceptionHandler)
			Thread.setDefaultUncaughtExceptionHandler(previousExceptionHandler);
		super.onDestroy();
	}

	/**
	 * Created in onCreate on the main thread, so its messages are handled on the UI thread, where
	 * views can be changed.
	 */
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Without the "IllegalArgumentException" key, the dialog is dismissed and the
			// no-connection page is shown; with it, only the dialog is dismissed and the current
			// layout stays.
			if(!msg.getData().containsKey("IllegalArgumentException")) {
				Log.d(TAG, "ELSE - loadData.dismiss()");
				NotizieActivity.this.setContentView(R.layout.page_no_connessione);
				loadData = ((MyApplication)getApplication()).getLoadData();
				loadData.dismiss();

				title = (TextView) findViewById(R.id.title);
				title.setText(R.string.Notizie);

				if(Locale.getDefault().getLanguage().equals("it")) {
					noConnessione = (ImageView) findViewById(R.id.image_no_connessione);
					noConnessione.setImageResource(R.drawable.no_connection_image_it);

				}
				else if(Locale.getDefault().getLanguage().equals("en")) {
					noConnessione = (ImageView) findViewById(R.id.image_no_connessione);
					noConnessione.setImageResource(R.drawable.no_connection_image_en);

				}
			}
			else {
				Log.d(TAG, "IF - loadData.dismiss()");
				loadData = ((MyApplication)getApplication()).getLoadData();
				loadData.dismiss();
			}
		}
	}
}
