/*
 * Drives SquadraCoverFlowActivity under Robolectric, where the team comes from one of two places.
 * It is either loaded by IntroActivity with the feeds served or offline, or filled into
 * MyApplication's lists directly. The tests then check the cover flow's count, first selection,
 * framed picture sizes and player fields. One test taps the selected player and follows the
 * profile page, its two buttons and the back key, and another checks that the screen ends only on
 * destroy, not on pause. IntroActivity must finish loading, meaning isSquadraCompleta is true,
 * before startSquadra in the tests that use it, since the cover flow reads the team that loading
 * left in MyApplication.
 */
package it.inter.iinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.inter.iinter.Feeds;
import it.inter.iinter.MyApplication;
import it.inter.iinter.R;
import it.inter.iinter.view.CoverFlow;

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
public class SquadraCoverFlowActivityTest {

	/**
	 * The application instance that IntroActivity and the test setters fill; the last test shows
	 * the activity takes its players from these lists.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	/**
	 * setup takes the activity to resumed, but the team may not be shown yet, so callers follow
	 * with awaitCoverFlow.
	 */
	private static SquadraCoverFlowActivity startSquadra() {
		return Robolectric.buildActivity(SquadraCoverFlowActivity.class).setup().get();
	}

	private static void awaitCoverFlow(SquadraCoverFlowActivity a) {
		CoverFlow coverFlow = a.findViewById(R.id.coverflow);
		// Both conditions are needed: the tests read the adapter and the name field right after,
		// and an adapter alone does not prove the player fields are filled.
		Feeds.waitFor(() -> coverFlow.getAdapter() != null && text(a, R.id.name_player).length() > 0);
	}

	private static String text(SquadraCoverFlowActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void framedPicturesStartOnShirtFourAndTapShowsTheProfile() {
		Feeds.start();
		Robolectric.buildActivity(IntroActivity.class).setup();
		Feeds.waitFor(app::isSquadraCompleta);
		SquadraCoverFlowActivity a = startSquadra();
		awaitCoverFlow(a);
		CoverFlow coverFlow = a.findViewById(R.id.coverflow);
		// Five players come from the served feed, and position 2 is selected because the shirt 4
		// player is the third, as the name, role and shirt checks confirm.
		assertEquals(5, coverFlow.getCount());
		assertEquals(2, coverFlow.getSelectedItemPosition());
		assertEquals("Andrea Colombo", text(a, R.id.name_player));
		assertEquals("Centrocampista", text(a, R.id.ruolo_player));
		assertEquals("4", text(a, R.id.maglia_player));
		// getView(0) builds the first cover, and the frame is checked by its bitmap size, 220 by
		// 322, rather than by pixels.
		Bitmap framed = ((BitmapDrawable) ((ImageView) coverFlow.getAdapter().getView(0, null, coverFlow)).getDrawable()).getBitmap();
		assertEquals(220, framed.getWidth());
		assertEquals(322, framed.getHeight());

		// Clicking the selected position opens that player's profile: the web page layout replaces
		// the cover flow, and its last child is the WebView with the page.
		coverFlow.performItemClick(coverFlow.getSelectedView(), 2, 2);
		LinearLayout pageWeb = a.findViewById(R.id.webpage_squadra_layout);
		assertEquals(View.VISIBLE, pageWeb.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.page_squadra_coverflow).getVisibility());
		WebView webView = (WebView) pageWeb.getChildAt(pageWeb.getChildCount() - 1);
		// shadowOf returns the data passed to loadDataWithBaseURL, so the HTML is checked without
		// rendering: it must hold the player's picture URL and text, lack D8D8D8 and end with the
		// closing html tag.
		String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<img src=\"http://images.example/aas/img/colombo-120.jpg\">"));
		assertTrue(html, html.contains("gioca da mezzala") && !html.contains("D8D8D8") && html.endsWith("</html>"));

		Button scheda = a.findViewById(R.id.cronacaButton);
		Button multimedia = a.findViewById(R.id.statisticheButton);
		// Backgrounds are compared by ConstantState identity, because each getDrawable call gives
		// a new Drawable while drawables from one resource share that state; the pressed button
		// and the hidden WebView swap back on the other click.
		multimedia.performClick();
		assertSame(background(a, R.drawable.btn_statistiche_pressed), multimedia.getBackground().getConstantState());
		assertSame(background(a, R.drawable.btn_cronaca), scheda.getBackground().getConstantState());
		assertEquals(View.GONE, webView.getVisibility());
		scheda.performClick();
		assertSame(background(a, R.drawable.btn_cronaca_pressed), scheda.getBackground().getConstantState());
		assertEquals(View.VISIBLE, webView.getVisibility());

		// Back on the profile page returns to the cover flow without finishing the activity and
		// takes the WebView out of the page layout.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, a.findViewById(R.id.page_squadra_coverflow).getVisibility());
		assertEquals(View.GONE, pageWeb.getVisibility());
		assertEquals(-1, pageWeb.indexOfChild(webView));
		assertFalse(a.isFinishing());
	}

	@Test
	public void offlineFirstStartFramesTheBundledPictures() {
		// With Feeds.offline in force from the first start, the team still completes and every
		// cover is still framed to width 220.
		Feeds.offline();
		Robolectric.buildActivity(IntroActivity.class).setup();
		Feeds.waitFor(app::isSquadraCompleta);
		SquadraCoverFlowActivity a = startSquadra();
		awaitCoverFlow(a);
		CoverFlow coverFlow = a.findViewById(R.id.coverflow);
		for (int i = 0; i < coverFlow.getCount(); i++) {
			ImageView cover = (ImageView) coverFlow.getAdapter().getView(i, null, coverFlow);
			assertEquals(220, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
		}
	}

	@Test
	public void pausingLeavesTheScreenAliveUntilItIsDestroyed() {
		// The list is read after pause and after destroy: empty after pause shows pausing alone
		// does not destroy the screen.
		List<Activity> destroyed = Feeds.destroyedFromNow();
		ActivityController<SquadraCoverFlowActivity> controller = Robolectric.buildActivity(SquadraCoverFlowActivity.class).setup();
		controller.pause();
		assertTrue(destroyed.isEmpty());
		controller.resume().pause().stop().destroy();
		assertFalse(destroyed.isEmpty());
	}

	/**
	 * The ConstantState is shared by every Drawable from one resource, so assertSame against a
	 * button's current background tells which resource it shows.
	 */
	private static Object background(SquadraCoverFlowActivity a, int id) {
		return a.getDrawable(id).getConstantState();
	}

	@Test
	public void waitsForTheTeamAndWithoutShirtFourStartsOnTheSecondPlayer() {
		// The activity starts before any team exists; the lists and the flag come afterwards, so
		// the activity must pick up the team when setSquadraCompleta(true) is called, not only at
		// creation.
		SquadraCoverFlowActivity a = startSquadra();
		app.setName(new ArrayList<>(Arrays.asList("A", "B", "C")));
		app.setRuolo(new ArrayList<>(Arrays.asList("Portiere", "Difensore", "Attaccante")));
		// The lists line up by index. Shirts 1, 5 and 9 hold no 4, so the start falls back to
		// position 1, the second player, B.
		app.setMaglia(new ArrayList<>(Arrays.asList("1", "5", "9")));
		app.setDescriptionCalciatore(new ArrayList<>(Arrays.asList("a", "b", "c")));
		app.setPictures(new ArrayList<>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")));
		app.setSquadraCompleta(true);
		awaitCoverFlow(a);
		assertEquals(1, ((CoverFlow) a.findViewById(R.id.coverflow)).getSelectedItemPosition());
		assertEquals("B", text(a, R.id.name_player));
	}
}
