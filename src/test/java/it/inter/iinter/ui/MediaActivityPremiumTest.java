/*
 * Drives the gallery screen's Premium path under Robolectric. setUp resets the billing controller
 * and registers an observer that records every purchase request. It starts the feeds, marks an
 * empty picture set as already parsed and diverts paused AsyncTasks into a list. open lets the
 * screen's start-up settle before it runs that queued background work, and openPremium then
 * presses Premium. The tests read rows straight from the list adapter and tap them, checking
 * titles, prices, cart icons, the store's requests and any started activity.
 */
package it.inter.iinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import it.inter.iinter.Feeds;
import it.inter.iinter.MyApplication;
import it.inter.iinter.R;
import it.inter.iinter.adapter.GalleryPackagesListLazyAdapter;
import it.inter.iinter.model.RssPictures;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;
import net.robotmedia.billing.request.ResponseCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The Galleria tab's Premium button, its packages and the store. */
@RunWith(RobolectricTestRunner.class)
public class MediaActivityPremiumTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	/** The packages the store was asked to sell, as a store observer hears them. */
	private final List<String> asked = new ArrayList<String>();
	/** The screen's background tasks, held back until the test runs them. */
	private final List<Runnable> tasks = new ArrayList<Runnable>();

	@Before
	public void setUp() {
		BillingController.reset();
		// Only purchase-request responses are recorded; the other callbacks are empty, so asked
		// holds product ids in the order the store answered them.
		BillingController.registerObserver(new AbstractBillingObserver(null) {
			public void onBillingChecked(boolean supported) {
			}

			public void onPurchaseStateChanged(String productId, Transaction.PurchaseState state) {
			}

			public void onRequestPurchaseResponse(String productId, ResponseCode response) {
				asked.add(productId);
			}
		});
		Feeds.start();
		// An empty picture set flagged as parsed gives the gallery its pictures at once, leaving
		// the packages and the store to drive these tests.
		app.setPic(new RssPictures());
		app.setPicturesParsed(true);
		// Every AsyncTask the screen executes is queued in tasks instead of running, so open
		// decides when that work happens.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
	}

	/** Opens the gallery; its feeds arrive only after the store's first answers, as from a slow network. */
	private MediaActivity open() {
		MediaActivity a = Robolectric.buildActivity(MediaActivity.class).setup().get();
		// The first idle delivers what the screen posted while starting. Only then do the held
		// tasks run, and the second idle delivers what they posted back to the main thread.
		// Running the tasks before the first idle would change which answer arrives first.
		shadowOf(Looper.getMainLooper()).idle();
		tasks.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Opens the gallery and presses Premium. */
	private ListView openPremium() {
		MediaActivity a = open();
		// The button bar must be visible before Premium can be pressed; noPackagesHideTheButtons
		// shows it is hidden when there are no packages.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_buttons).getVisibility());
		a.findViewById(R.id.statisticheButton).performClick();
		return a.findViewById(R.id.list_gallery);
	}

	/**
	 * Builds a fresh row for the position from the adapter rather than taking an on-screen child,
	 * so no layout pass is needed.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void tap(ListView list, int position) {
		// Passes the adapter's own item id so the click listener sees what a real tap gives it;
		// the idle afterwards runs whatever the click posted.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the cart icon's visibility from a newly built row, so it reflects the adapter's
	 * current purchase state.
	 */
	private static int cart(ListView list, int position) {
		return row(list, position).findViewById(R.id.iv_cart).getVisibility();
	}

	@Test
	public void premiumListsThePackagesAndAPurchaseRequestLeavesThemUnpurchased() {
		ListView list = openPremium();
		assertTrue(list.getAdapter() instanceof GalleryPackagesListLazyAdapter);
		// The packages feed yields two rows; row 1 is checked for the title, the date and the
		// price as the adapter formats them, with a decimal comma.
		assertEquals(2, list.getAdapter().getCount());
		View row = row(list, 1);
		assertEquals("Dietro le quinte", text(row, R.id.tv_title));
		assertEquals("01/09/2012", text(row, R.id.tv_date));
		assertEquals("1,59", text(row, R.id.tv_price));
		// The thumbnail arrives asynchronously, so the test waits for a drawable before it taps.
		Feeds.waitFor(() -> ((ImageView) row.findViewById(R.id.iv_image)).getDrawable() != null);
		// Tapping an unbought package asks the store for that product only, keeps its cart icon
		// and starts no activity.
		tap(list, 0);
		assertEquals(Arrays.asList("it.navigli.premium.pack1"), asked);
		assertEquals(View.VISIBLE, cart(list, 0));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aRestoredPurchaseOpensThePremiumContent() {
		// Stored before the screen opens: the store's answer comes before the packages feed.
		BillingController.storeTransaction(new Transaction("it.navigli.premium.pack2", Transaction.PurchaseState.PURCHASED));
		ListView list = openPremium();
		// The purchased pack2 row loses its cart icon while pack1 keeps it.
		assertEquals(View.GONE, cart(list, 1));
		assertEquals(View.VISIBLE, cart(list, 0));
		// Tapping a bought package sends the store no request and opens the premium content screen
		// with that package's feed url as the url extra.
		tap(list, 1);
		assertTrue(asked.isEmpty());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MediaPremiumActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://feeds.example/premium/pack2", next.getStringExtra("url"));
	}

	@Test
	public void anUnsupportedStoreGivesTheNoInappBillingDialog() {
		// With billing reported unsupported, a tap shows the no-billing dialog instead of sending
		// a request.
		BillingController.setBillingSupported(false);
		ListView list = openPremium();
		tap(list, 0);
		assertEquals(app.getString(R.string.no_inapp_billing),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(asked.isEmpty());
	}

	@Test
	public void noPackagesHideTheButtons() throws Exception {
		// Port 0 lets the system pick a free port; every path answers with an empty packages
		// document.
		HttpServer feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feed.createContext("/", x -> {
			byte[] body = "<PACKAGES></PACKAGES>".getBytes();
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		feed.start();
		ProxySelector proxies = ProxySelector.getDefault();
		// Every connection goes through this server as its proxy, so the packages request gets the
		// empty document whatever host it names.
		ProxySelector.setDefault(ProxySelector.of(feed.getAddress()));
		try {
			assertEquals(View.GONE, open().findViewById(R.id.rl_buttons).getVisibility());
		} finally {
			ProxySelector.setDefault(proxies);
			feed.stop(0);
		}
	}
}
