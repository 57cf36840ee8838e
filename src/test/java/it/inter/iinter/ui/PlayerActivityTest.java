/*
 * Checks the player profile screen, which is started with a position into the squad. Before each
 * test the intro screen is started and the test waits until the application reports the squad
 * complete. The tests then look at the html in the profile WebView, the multimedia buttons, and
 * whether LoadDataTask logs anything.
 */
package it.inter.iinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import it.inter.iinter.Feeds;
import it.inter.iinter.MyApplication;
import it.inter.iinter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	@Before
	public void startApp() {
		Feeds.start();
		Robolectric.buildActivity(IntroActivity.class).setup();
		Feeds.waitFor(app::isSquadraCompleta);
	}

	private PlayerActivity startPlayer(int position) {
		Intent intent = new Intent(app, PlayerActivity.class).putExtra("position", position);
		return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
	}

	private static String page(PlayerActivity a) {
		LinearLayout pageWeb = a.findViewById(R.id.page_webview_layout);
		// The profile WebView is the first child of the page layout; the html it was last given is
		// returned.
		return shadowOf((WebView) pageWeb.getChildAt(0)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void playerWithMultimediaShowsProfileAndReadsTheFeed() {
		// Position 2 has multimedia, so its buttons are visible and its feed is read. A
		// LoadDataTask log entry containing the year shows the read, and by then the dialog
		// captured earlier must be closed.
		PlayerActivity a = startPlayer(2);
		assertTrue(page(a).contains("<img src=\"http://cdn.example/aas/img/colombo-120.jpg\">"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_buttons).getVisibility());
		Dialog dialog = ShadowDialog.getLatestDialog();
		Feeds.waitFor(() -> !ShadowLog.getLogsForTag("LoadDataTask").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("LoadDataTask").get(0).msg.contains("2012"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void playerWithoutMultimediaHidesTheButtonsAndReadsNoFeed() {
		// Position 1 has no multimedia, so its buttons are gone and no dialog is ever created.
		PlayerActivity a = startPlayer(1);
		assertTrue(page(a).contains("Davide Riva"));
		assertEquals(View.GONE, a.findViewById(R.id.rl_buttons).getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
