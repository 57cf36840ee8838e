/*
 * Fetches the news feed and then the picture gallery feed, each parsed from a URL in string
 * resources into a new model object, and publishes both on the application object. The two run in
 * sequence on this thread, so the news data and its flag are in place before the pictures fetch
 * starts.
 */
package it.inter.iinter.concurrent;

import android.content.Context;

import it.inter.iinter.MyApplication;
import it.inter.iinter.R;
import it.inter.iinter.misc.Log;
import it.inter.iinter.model.RssNews;
import it.inter.iinter.model.RssPictures;
import it.inter.iinter.parser.RssNewsParser;
import it.inter.iinter.parser.RssPucturesParser;

public class MyThreadNews extends Thread {
	
	private Context context;
	private MyApplication app;
	private static final String TAG = MyThreadNews.class.getSimpleName();
	
	public MyThreadNews(Context context) {
		this.context = context;
	}
	
	public void run() {		
		// The application context must be a MyApplication, otherwise the cast throws
		// ClassCastException.
		app = (MyApplication) context.getApplicationContext();
		Log.d(TAG, "Inizio parsing news");
		RssNews news = new RssNews();
		RssNewsParser parserNews = new RssNewsParser(context.getString(R.string.URLnews), news);
		parserNews.parse();
		Log.d(TAG, "parse news terminato");
		// Each parsed flag is set just after its data is stored.
		app.setNews(news);
		app.setNewsParsed(true);

		Log.d(TAG, "Inizio parsing pictures");
		RssPictures pic = new RssPictures();
		RssPucturesParser parserPictures = new RssPucturesParser(context.getString(R.string.URLgalleria), pic);
		parserPictures.parse();
		Log.d(TAG, "parse pictures terminato");
		app.setPic(pic);
		app.setPicturesParsed(true);
	}
}
