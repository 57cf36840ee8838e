/*
 * Lists news by category, or shows a language-specific no-connection page when
 * Utils.checkConnection fails. With a connection, LoadDataTask shows a progress dialog, waits on
 * the background thread until MyApplication reports the news parsed, then orders the category
 * names and gives them to the Gallery header. Picking a category fills the ListView with that
 * category's items. Tapping an item wraps its HTML in header and footer and shows it in a new
 * WebView that slides in. The source field records which panel is showing, so the back key returns
 * from the article instead of leaving.
 */
package it.inter.iinter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.inter.iinter.MyApplication;
import it.inter.iinter.R;
import it.inter.iinter.adapter.NewsHeaderAdapter;
import it.inter.iinter.adapter.NewsListLazyAdapter;
import it.inter.iinter.misc.Log;
import it.inter.iinter.model.RssNews;
import it.inter.iinter.model.RssNewsItem;
import it.inter.iinter.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class NewsActivity extends Activity {

	private static final String TAG = "NewsActivity";

	/**
	 * Starts empty in onCreate and is replaced on the background thread by the application's
	 * parsed news.
	 */
	private RssNews news;
	/**
	 * Category names in display order; the gallery's item id is used as an index into this list.
	 * It is only filled in onPostExecute, just before the gallery gets its adapter.
	 */
	private ArrayList<String> arrayCategories;

	private WebView webView;
	private LinearLayout pageWebviewLayout, pageListNewsLayout;
	private TextView title, titleNews;

	private ListView list;
	private Gallery categorySelector;

	private NewsHeaderAdapter selectorAdapter;
	private NewsListLazyAdapter listAdapter;

	/**
	 * Index into arrayCategories of the selected header, kept so the list click handler can find
	 * the same category's items again.
	 */
	private int currentCategory;

	private static final int DIALOG_PROGRESS_DATA_TASK = 1;

	/**
	 * Kept so onPostExecute can dismiss the dialog that onCreateDialog built.
	 */
	private ProgressDialog dialog;

	/**
	 * Centres images and forces black text on white; every item description is wrapped between
	 * this and footer before loading.
	 */
	private static final String header = "<html><head><style>*{font-family:'Helvetica'; background-color:#FFFFFF; color:#000000}img{display:block; margin-left: auto; margin-right: auto;}</style></head><body>";
	private static final String footer = "</body></html>";

	private Source source = Source.LISTVIEW;

	private enum Source {
		LISTVIEW,
		WEBVIEW
	}

	private static ArrayList<String> asImages;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if(!Utils.checkConnection(NewsActivity.this)) {

			this.setContentView(R.layout.page_no_connessione);

			this.title = (TextView) this.findViewById(R.id.title);

			this.title.setText(R.string.Notizie);

			if(Locale.getDefault().getLanguage().equals("it")) {
				((ImageView) findViewById(R.id.image_no_connessione)).setImageResource(R.drawable.no_connection_image_it);
			}
			else if(Locale.getDefault().getLanguage().equals("en")) {
				((ImageView) findViewById(R.id.image_no_connessione)).setImageResource(R.drawable.no_connection_image_en);
			}
		}
		else {

			this.setContentView(R.layout.activity_news);

			this.news = new RssNews();

			new LoadDataTask().execute();

			this.categorySelector = (Gallery) this.findViewById(R.id.news_header_gallery);
			categorySelector.setSpacing(20);

			// Selection is reported only once a fling stops, so a fling rebuilds the list once
			// rather than for every header passed.
			categorySelector.setCallbackDuringFling(false);

			categorySelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id) {
                    // The id is treated as a position, so the header adapter's ids must equal
                    // positions in arrayCategories.
                    currentCategory = (int) id;

					listAdapter = new NewsListLazyAdapter(NewsActivity.this, news.getCategory(arrayCategories.get(currentCategory)));

					list.setAdapter(listAdapter);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
			});

			this.pageListNewsLayout = (LinearLayout) this.findViewById(R.id.page_list);
			this.pageWebviewLayout = (LinearLayout) this.findViewById(R.id.page_webview);

			this.title = (TextView) this.findViewById(R.id.page_news_title);
			this.title.setText(this.getResources().getString(R.string.Notizie));

			this.titleNews = (TextView) this.findViewById(R.id.news_title);

			this.list = (ListView) this.findViewById(R.id.list_gallery);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int positionList, long id) {

					// The row id, not positionList, indexes the category's item list, so the list
					// adapter's ids must match item positions.
					RssNewsItem currentNews = news.getCategory(arrayCategories.get(currentCategory)).get((int) id);

					StringBuilder htmlPage = new StringBuilder();

					htmlPage.append(header);
					htmlPage.append(currentNews.getHtmlDescription());
					htmlPage.append(footer);

					Log.d(TAG, currentNews.getHtmlDescription());
					Log.d(TAG, htmlPage.toString());

					titleNews.setText(currentNews.getTitle());

					// A fresh WebView is made per tap; setVisibiltyListView removes it and drops
					// the reference when going back.
					webView = new WebView(NewsActivity.this);

					webView.getSettings().setJavaScriptEnabled(false);

					webView.loadDataWithBaseURL(null, htmlPage.toString(), "text/html", "UTF-8", null);

					setVisibiltyWebView();
				}
			});
		}
	}

	@Override
	public void onDestroy() {

		// listAdapter stays null on the no-connection layout, where list was never found, so the
		// guard also keeps list from being touched there.
		if(this.listAdapter != null) {
			this.listAdapter.imageLoader.clearCache();
			this.listAdapter.imageLoader.stopThread();

			this.list.setAdapter(null);
		}

		super.onDestroy();
	}

	private void setVisibiltyWebView() {

		// Animations are attached before the visibility change so they play on the switch from
		// list to article.
		this.pageListNewsLayout.setAnimation(AnimationUtils.loadAnimation(NewsActivity.this, R.anim.translate_to_left));
		this.pageWebviewLayout.setAnimation(AnimationUtils.loadAnimation(NewsActivity.this, R.anim.translate_from_right));

		this.pageWebviewLayout.setVisibility(LinearLayout.VISIBLE);
		this.pageListNewsLayout.setVisibility(LinearLayout.GONE);

		this.pageWebviewLayout.addView(webView);

		source = Source.WEBVIEW;
	}

	private void setVisibiltyListView() {

		this.pageWebviewLayout.setAnimation(AnimationUtils.loadAnimation(NewsActivity.this, R.anim.translate_to_right));
		this.pageListNewsLayout.setAnimation(AnimationUtils.loadAnimation(NewsActivity.this, R.anim.translate_from_left));

		this.pageListNewsLayout.setVisibility(LinearLayout.VISIBLE);
		this.pageWebviewLayout.setVisibility(LinearLayout.GONE);

		// Removing and clearing the old WebView leaves the next tap's WebView as the only one
		// added to the panel.
		if(this.webView != null) {
			this.pageWebviewLayout.removeView(webView);

			this.webView = null;
		}

		source = Source.LISTVIEW;
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		// Called through showDialog; the ProgressDialog is also kept in the field so onPostExecute
		// can dismiss it.
		switch(id) {
			case DIALOG_PROGRESS_DATA_TASK:
				this.dialog = new ProgressDialog(this);

				this.dialog.setMessage(this.getResources().getString(R.string.loadData));
				this.dialog.setIndeterminate(true);
				// Not cancelable, so it stays until onPostExecute dismisses it once the categories
				// are ready.
				this.dialog.setCancelable(false);

				dialog = this.dialog;
				break;

			default:
				dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bRetVal = true;

		// Back while an article is showing is consumed and returns to the list; any other key, or
		// back on the list, goes to the default handling.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (this.source == Source.WEBVIEW)) {

			this.setVisibiltyListView();

			this.source = Source.LISTVIEW;
		}
		else {
			bRetVal = super.onKeyDown(keyCode, event);
		}

		return bRetVal;
	}

	public class LoadDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			showDialog(DIALOG_PROGRESS_DATA_TASK);
		}

		@Override
		protected Void doInBackground(Void... params) {

			Log.d(TAG, "Waiting the news");

			MyApplication myApplication = (MyApplication) getApplication();

			// Polls every 500 ms until the application has finished parsing; an interrupt is only
			// printed and the wait goes on.
			while(!myApplication.isNewsParsed()) {
				try {
					Thread.sleep(500);
				}
				catch(InterruptedException e) {
					e.printStackTrace();
				}
			}

			news = myApplication.getNews();

			Log.d(TAG, "news arrivate");

			return null;
		}

		@Override
		protected void onPostExecute(Void value) {

			// Builds the display order: categories named in categoryOrder come first in that
			// order, then the rest. For example, categories {A, B, C} with order [C, X, A] give
			// [C, A, B]; X is skipped because no such category exists, and the order of the
			// leftovers follows HashMap iteration, which is not fixed.
			ArrayList<String> categorySorted = new ArrayList<String>();
			ArrayList<String> categoryOrder = news.getCategoryOrder();

			HashMap<String, Object> categories = new HashMap<String, Object>();

			if(categoryOrder != null) {

				// The map is used only as a set of the remaining category names; the values are
				// always null.
				for(String category : news.getCategories().keySet()) {
					categories.put(category, null);
				}

				for(String category : categoryOrder) {
					if(categories.containsKey(category)) {
						categorySorted.add(category);
						categories.remove(category);
					}
				}

				for(String c : categories.keySet()) {
					categorySorted.add(c);
				}

				arrayCategories = categorySorted;
			}
			else {
				Log.w(TAG, "categoryOrder is null!");
				// Without an order list, the order is whatever getCategoriesSet iterates in.
				arrayCategories = new ArrayList<String>(news.getCategoriesSet());
			}

			categorySelector.setAdapter(new NewsHeaderAdapter(NewsActivity.this, arrayCategories));
			dialog.dismiss();
		}

	}
}
