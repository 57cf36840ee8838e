/*
 * Checks HomeActivity against the local feed server and the app's shared state. It covers the
 * slide flipper built from image files, the news ticker driven by changeText, and the dialog shown
 * when the premium feed lists ids that were not stored. It also covers the offline text, which
 * must not block other AsyncTasks. Tests feed data either through the server or by setting news
 * and the parsed flag on MyApplication directly.
 */
package it.inter.iinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import it.inter.iinter.Feeds;
import it.inter.iinter.MyApplication;
import it.inter.iinter.R;
import it.inter.iinter.concurrent.MyThreadNews;
import it.inter.iinter.model.RssNews;
import it.inter.iinter.model.RssNewsItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * The titles of the server's news feed, the same list RssNewsParserLightTest expects.
	 */
	private static final List<String> TITLES = Arrays.asList("Preso Ivo Sala dal Real Ticinese",
			"Abbonamenti, ultimi giorni", "Colombo: \"Col Brera per i tre punti\"", "Allenamento a porte aperte",
			"Primavera, tris all'Isola");

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	private SharedPreferences premium() {
		// Mode 0 is Context.MODE_PRIVATE.
		return app.getSharedPreferences("premium", 0);
	}

	private static String text(HomeActivity home) {
		return ((TextView) home.findViewById(R.id.prova)).getText().toString();
	}

	@Test
	public void showsTheSlidesTickerOfNewsTitlesAndNewPremiumDialog() throws Exception {
		Feeds.start();
		for (int i = 1; i <= 3; i++) {
			// Three JPEGs 10, 20 and 30 pixels wide, so each slide's width shows which file it
			// came from.
			ImageIO.write(new BufferedImage(10 * i, 8, BufferedImage.TYPE_INT_RGB), "jpg",
					new File(app.getExternalFilesDir(null), "img" + i + ".jpg"));
		}
		// run() is called directly, so MyThreadNews executes on the test thread, not on a new
		// thread.
		new MyThreadNews(app).run();
		// The stored ids are pack1 and old.pack, while the feed lists pack1 and pack2, so pack2
		// counts as new.
		premium().edit().putBoolean("it.navigli.premium.pack1", true).putBoolean("old.pack", true).commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		ViewFlipper flip = (ViewFlipper) home.findViewById(R.id.flip);
		assertEquals(3, flip.getChildCount());
		assertTrue(flip.isFlipping());
		for (int i = 1; i <= 3; i++) {
			ImageView slide = (ImageView) flip.getChildAt(i - 1);
			// Slide i shows img i: the widths 10, 20 and 30 confirm the order.
			assertEquals(10 * i, ((BitmapDrawable) slide.getDrawable()).getBitmap().getWidth());
		}

		// A tick of MyThread after the news arrived shows a title.
		Feeds.waitFor(() -> TITLES.contains(text(home)));

		// pack2 was not stored before: the dialog, and the stored ids become the feed's.
		Feeds.waitFor(() -> !premium().contains("old.pack"));
		// The stored keys were replaced by the feed's ids, and old.pack is gone.
		assertEquals(new HashSet<>(Arrays.asList("it.navigli.premium.pack1", "it.navigli.premium.pack2")),
				premium().getAll().keySet());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.new_premium_items), shadowOf(dialog).getMessage().toString());

		// The same list again: no dialog.
		dialog.dismiss();
		// Set by any write to the premium preferences; waiting for it ensures the second activity
		// finished its check before dialogs are counted.
		AtomicBoolean rewritten = new AtomicBoolean();
		SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> rewritten.set(true);
		premium().registerOnSharedPreferenceChangeListener(listener);
		Robolectric.buildActivity(HomeActivity.class).setup();
		Feeds.waitFor(rewritten::get);
		// getShownDialogs counts every dialog shown so far in the test, so 1 means the second
		// HomeActivity showed none.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(2, premium().getAll().size());
	}

	@Test
	public void tickerCyclesThroughEveryTitleAndWrapsAround() {
		Feeds.start();
		RssNews news = new RssNews();
		// t0 and t1 go under category a and t2 under b, so the ticker has to draw from more than
		// one category.
		for (int i = 0; i < 3; i++) {
			RssNewsItem item = new RssNewsItem();
			item.setTitle("t" + i);
			item.setCategory(i < 2 ? "a" : "b");
			news.addItem(item);
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.changeText();
		// Before the parsed flag is set, changeText shows the loading text.
		assertEquals(app.getString(R.string.loading_news), text(home));
		app.setNews(news);
		app.setNewsParsed(true);
		Feeds.waitFor(() -> text(home).startsWith("t"));
		List<String> seen = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			home.changeText();
			seen.add(text(home));
		}
		// The first three calls show each title once in some order, and the fourth repeats the
		// first, so the ticker wraps after the last title.
		assertEquals(new HashSet<>(Arrays.asList("t0", "t1", "t2")), new HashSet<>(seen.subList(0, 3)));
		assertEquals(seen.get(0), seen.get(3));
	}

	@Test
	public void tickerGoesOnWhenTheNewsHaveNoItems() {
		Feeds.start();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		app.setNews(new RssNews());
		app.setNewsParsed(true);
		// The wait for the news polls every 500 ms; let it hand over the empty list.
		long end = System.currentTimeMillis() + 2000;
		// Idles the main looper for two seconds, which covers several of the 500 ms polls.
		Feeds.waitFor(() -> System.currentTimeMillis() > end);
		home.changeText();
		// With no items, the ticker stays on the loading text instead of failing.
		assertEquals(app.getString(R.string.loading_news), text(home));
	}

	@Test
	public void offlineShowsTheNoConnectionTextAndLeavesOtherTasksRunning() {
		Feeds.offline();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The offline text is already set when setup returns.
		assertEquals(app.getString(R.string.noconnessionetext), text(home));
		// Home waits for news that never come; another screen's task must still run.
		AtomicBoolean ran = new AtomicBoolean();
		// execute uses the default executor, which HostApplication binds to the thread pool for
		// old targets, so this task need not queue behind Home's waiting one.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				ran.set(true);
			}
		}.execute();
		Feeds.waitFor(ran::get);
		// Other tasks finishing leaves the offline text in place.
		assertEquals(app.getString(R.string.noconnessionetext), text(home));
	}
}
