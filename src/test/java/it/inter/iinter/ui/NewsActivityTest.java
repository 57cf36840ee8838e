/*
 * Checks the news screen: its category selector, the news list for each category, the article page
 * and the offline page. start builds the screen and waits until the list has an adapter. items
 * reads every adapter entry as text, and row lays the list out before taking a child. News come
 * either from the feed MyThreadNews loads or from a feed string parsed in the test and set on the
 * application as already parsed.
 */
package it.inter.iinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.inter.iinter.Feeds;
import it.inter.iinter.MyApplication;
import it.inter.iinter.R;
import it.inter.iinter.concurrent.MyThreadNews;
import it.inter.iinter.model.RssNews;
import it.inter.iinter.parser.RssNewsParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	private ActivityController<NewsActivity> start() {
		ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
		ListView list = controller.get().findViewById(R.id.list_gallery);
		Feeds.waitFor(() -> list.getAdapter() != null);
		return controller;
	}

	private static List<String> items(Adapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(adapter.getItem(i).toString());
		return names;
	}

	private static View row(ListView list, int position) {
		// Exact 480 by 800 specs make the list create the children that fit, so positions 0 and 1
		// are real child views afterwards.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position);
	}

	@Test
	public void showsCategoriesInFeedOrderTheirNewsAndArticles() {
		Feeds.start();
		// Starts loading the news before the screen is built; start then waits for the screen to
		// get its list adapter.
		new MyThreadNews(app).start();
		ActivityController<NewsActivity> controller = start();
		NewsActivity activity = controller.get();
		Gallery selector = activity.findViewById(R.id.news_header_gallery);
		// Category names appear in the order the feed lists them.
		assertEquals(Arrays.asList("Prima squadra", "Mercato", "Giovanili", "Biglietteria"), items(selector.getAdapter()));

		ListView list = activity.findViewById(R.id.list_gallery);
		View first = row(list, 0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Colombo: \"Col Brera per i tre punti\"", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("Allenamento a porte aperte", ((TextView) row(list, 1).findViewById(R.id.tv_title)).getText().toString());
		// The date reads day-month-year followed by a time, and only the month, the year and the
		// space after them are checked.
		assertTrue(((TextView) first.findViewById(R.id.tv_date)).getText().toString().contains("-09-2012 "));
		ImageView thumb = first.findViewById(R.id.iv_image);
		Feeds.waitFor(() -> thumb.getDrawable() != null);

		// Selecting category 1 refills the list with that category's single news item.
		selector.setSelection(1);
		Feeds.waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(shadowOf(list).performItemClick(0));
		View article = activity.findViewById(R.id.page_webview);
		assertEquals(View.VISIBLE, article.getVisibility());
		assertEquals("Preso Ivo Sala dal Real Ticinese", ((TextView) activity.findViewById(R.id.news_title)).getText().toString());
		// Child 1 of the article page is the WebView holding the article html.
		WebView web = (WebView) ((android.view.ViewGroup) article).getChildAt(1);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Ivo Sala arriva in prestito"));

		// Back from the article returns to the list without leaving the screen.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, article.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.page_list).getVisibility());
		// The article page goes from at least two children to one, so the WebView is taken out on
		// back.
		assertEquals(1, ((android.view.ViewGroup) article).getChildCount());
		assertFalse(activity.isFinishing());

		// Leaving the screen clears the thumbnails' file cache.
		controller.pause().stop().destroy();
		// The images folder under the cache dir must still exist; a null list would fail here.
		assertEquals(0, new File(activity.getCacheDir(), "images").list().length);
	}

	@Test
	public void categoriesMissingFromTheOrderFollowAndUncategorisedNewsShow() {
		// The categories element names one category that no item uses and has uneven spacing after
		// its commas. The first item has no category.
		String feed = "<rss xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel>"
				+ "<categories>Assente, Mercato,Prima squadra</categories>"
				+ "<item><title>Senza categoria</title></item>"
				+ "<item><title>Uno</title><category>Prima squadra</category></item>"
				+ "<item><title>Due</title><category>Mercato</category></item>"
				+ "</channel></rss>";
		RssNews news = new RssNews();
		new RssNewsParser(new ByteArrayInputStream(feed.getBytes()), news).parse();
		app.setNews(news);
		app.setNewsParsed(true);

		NewsActivity activity = start().get();
		Gallery selector = activity.findViewById(R.id.news_header_gallery);
		// The unused name is dropped and the other two keep their listed order with spaces
		// trimmed. The item with no category gets a last entry, No category.
		assertEquals(Arrays.asList("Mercato", "Prima squadra", "No category"), items(selector.getAdapter()));
		selector.setSelection(2);
		ListView list = activity.findViewById(R.id.list_gallery);
		// row lays the list out again on each check, so the condition sees the list refilled after
		// the selection.
		Feeds.waitFor(() -> "Senza categoria".equals(((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString()));
	}

	@Test
	public void offlineShowsTheNoConnectionPage() {
		// After Feeds.offline the screen shows the no-connection image, and its title still reads
		// Notizie.
		Feeds.offline();
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.image_no_connessione));
		assertEquals("Notizie", ((TextView) activity.findViewById(R.id.title)).getText().toString());
	}
}
