/*
 * Checks the plain news list screen, which is started with three parallel string lists of titles,
 * dates and html descriptions. Index i of each list belongs to the same item. The list shows one
 * row per index with its first image, title and date. A click opens the article page in the same
 * screen, and back restores the list.
 */
package it.inter.iinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.inter.iinter.Feeds;
import it.inter.iinter.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotizieActivityTest {

	private static ArrayList<String> list(String... values) {
		return new ArrayList<String>(Arrays.asList(values));
	}

	/**
	 * Read when the test instance is built, before the screen replaces the handler.
	 */
	private final Thread.UncaughtExceptionHandler uncaught = Thread.getDefaultUncaughtExceptionHandler();

	/** The screen installs a process-wide handler; later tests get the JVM's back. */
	@After
	public void restoreUncaughtHandler() {
		Thread.setDefaultUncaughtExceptionHandler(uncaught);
	}

	@Test
	public void listsNewsWithTheirFirstImageAndOpensAnArticle() {
		Feeds.start();
		// The first description has its image before the text and the second after it; both rows
		// must still get a drawable.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotizieActivity.class)
				.putStringArrayListExtra("title", list("Uno", "Due"))
				.putStringArrayListExtra("date", list("14-09-2012 10:30", "13-09-2012 09:00"))
				.putStringArrayListExtra("description", list(
						"<p><img src=\"http://images.example/news/n1.jpg\"></p><p>Primo testo</p>",
						"<p>Secondo<br>testo <img src=\"http://images.example/news/n2.jpg\"></p>"));
		NotizieActivity activity = Robolectric.buildActivity(NotizieActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.list_news);
		Feeds.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
			assertEquals(i == 0 ? "Uno" : "Due", ((TextView) row.findViewById(R.id.messageTitle)).getText().toString());
			assertEquals(i == 0 ? "14-09-2012 10:30" : "13-09-2012 09:00", ((TextView) row.findViewById(R.id.messageDate)).getText().toString());
		}

		assertTrue(shadowOf(list).performItemClick(1));
		ViewGroup article = activity.findViewById(R.id.page_news_layout);
		assertEquals(View.VISIBLE, article.getVisibility());
		// The article title is the item's title preceded by a space and a newline.
		assertEquals(" \nDue", ((TextView) activity.findViewById(R.id.news_title)).getText().toString());
		WebView web = (WebView) article.getChildAt(1);
		// The WebView receives the description html as given, line break included.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Secondo<br>testo"));

		// Back from the article brings the list back and keeps the screen.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, article.getVisibility());
		// After back the WebView is gone from the article page, and the list is again the first
		// child of the list layout.
		assertEquals(1, article.getChildCount());
		assertEquals(list, ((ViewGroup) activity.findViewById(R.id.page_list_layout)).getChildAt(0));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void listsANewsItemWithoutImageAndShowsTheNoConnectionPageOnAnErrorWithoutCause() throws InterruptedException {
		Feeds.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotizieActivity.class)
				.putStringArrayListExtra("title", list("Solo testo"))
				.putStringArrayListExtra("date", list("15-09-2012 11:00"))
				.putStringArrayListExtra("description", list("<p>Nessuna immagine</p>"));
		NotizieActivity activity = Robolectric.buildActivity(NotizieActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.list_news);
		Feeds.waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Solo testo", ((TextView) row.findViewById(R.id.messageTitle)).getText().toString());

		// A thread dies of an exception that has no cause, as most have.
		Thread failing = new Thread(() -> {
			throw new IllegalStateException("no cause");
		});
		failing.start();
		// Joining waits until the thread has died, and a dying thread runs the default handler
		// first. The screen's handler has therefore run before the wait for the no-connection
		// page.
		failing.join();
		Feeds.waitFor(() -> activity.findViewById(R.id.image_no_connessione) != null);
	}
}
