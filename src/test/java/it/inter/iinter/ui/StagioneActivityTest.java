/*
 * Drives StagioneActivity under Robolectric against served or offline feeds. Tapping a row of the
 * competition list hides that page and shows a competition page whose last child is a list: the
 * calendar, or the standings after the classifica button. The back key returns to the competition
 * list. The helpers find the current list by that last-child position and wait for its adapter,
 * because the rows arrive after the tap. The tests also check skipped feed entries, how matches
 * with and without a link are styled and what they pass to TempoRealeActivity, and the
 * no-connection page.
 */
package it.inter.iinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.inter.iinter.Feeds;
import it.inter.iinter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StagioneActivityTest {

	/**
	 * Set by each test before any helper runs, since they all look up views in it.
	 */
	private StagioneActivity activity;

	private ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	/** Taps row n of the competition list and waits for the calendar it shows. */
	private ListView open(int row) {
		ListView competitions = list(R.id.listviewStagione);
		// performItemClick with a null view still calls the click listener with the position; row
		// and id get the same value.
		competitions.performItemClick(null, row, row);
		// The list is taken before its adapter is set, so the wait is on the adapter, not on
		// finding the view.
		ListView calendar = current();
		Feeds.waitFor(() -> calendar.getAdapter() != null);
		return calendar;
	}

	/** The list attached below the buttons of the competition page. */
	private ListView current() {
		ViewGroup page = (ViewGroup) activity.findViewById(R.id.page_single_stagione_layout);
		// Counting from the end finds whichever list is shown, calendar or standings, as long as
		// each new list is the page's final child.
		return (ListView) page.getChildAt(page.getChildCount() - 1);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Colour and weight are checked with the text: a match with a link is #0d338c and bold, one
	 * without is #7f7f7f and plain, as the TIM Cup rows show.
	 */
	private static void assertTeams(View row, String teams, String colour, boolean bold) {
		TextView squadra = (TextView) row.findViewById(R.id.calendario_squadra);
		assertEquals(teams, squadra.getText().toString());
		assertEquals(Color.parseColor(colour), squadra.getCurrentTextColor());
		assertEquals(bold ? Typeface.BOLD : Typeface.NORMAL, squadra.getTypefaceStyle());
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.page_single_stagione_title)).getText().toString();
	}

	@Test
	public void competitionOpensCalendarStandingsAndLiveMatchAndBackReturns() {
		Feeds.start();
		activity = Robolectric.buildActivity(StagioneActivity.class).setup().get();
		ListView competitions = list(R.id.listviewStagione);
		// Five competitions; getView(0) is built directly so its image can be checked as made from
		// button1.
		assertEquals(5, competitions.getAdapter().getCount());
		ImageView image = (ImageView) competitions.getAdapter().getView(0, null, competitions).findViewById(R.id.stagioneImage);
		assertEquals(R.drawable.button1, shadowOf(image.getDrawable()).getCreatedFromResId());

		// Opening row 0 hides the competition page; the first calendar row shows the feed's
		// values, such as result 3-1 on 26/08/2012 at 20:45.
		ListView calendar = open(0);
		assertEquals(View.GONE, activity.findViewById(R.id.page_stagione_layout).getVisibility());
		assertEquals("Serie A", title());
		assertEquals(3, calendar.getAdapter().getCount());
		View row = calendar.getAdapter().getView(0, null, calendar);
		assertEquals("1", text(row, R.id.calendario_posizione));
		assertEquals("26/08/2012", text(row, R.id.calendario_data));
		assertEquals("20:45", text(row, R.id.calendario_ora));
		assertEquals("3-1", text(row, R.id.calendario_risultato));
		assertTeams(row, "Navigli FC-Sporting Brera", "#0d338c", true);

		// getNextStartedActivity reads the intent without running TempoRealeActivity; the extras
		// are the row position and the match link.
		calendar.performItemClick(row, 0, 0);
		Intent live = shadowOf(activity).getNextStartedActivity();
		assertEquals(TempoRealeActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(0, live.getIntExtra("position", -1));
		assertEquals("1234", live.getStringExtra("linkMatch"));

		// Serie A has standings, so the button is visible, and its list replaces the calendar as
		// the page's last child.
		View classifica = activity.findViewById(R.id.classificaButton);
		assertEquals(View.VISIBLE, classifica.getVisibility());
		classifica.performClick();
		ListView standings = current();
		Feeds.waitFor(() -> standings.getAdapter() != null);
		// The count of 5 includes the one header view: position 0 is the header, whose first cell
		// reads Pos., and position 1 is the first team, so the league has four teams.
		assertEquals(1, standings.getHeaderViewsCount());
		ViewGroup header = (ViewGroup) standings.getAdapter().getView(0, null, standings);
		assertEquals("Pos.", ((TextView) header.getChildAt(0)).getText().toString());
		assertEquals(5, standings.getAdapter().getCount());
		View first = standings.getAdapter().getView(1, null, standings);
		assertEquals("1", text(first, R.id.classifica_posizione));
		assertEquals("Navigli FC", text(first, R.id.classifica_squadra));
		assertEquals("4", text(first, R.id.classifica_punti));

		// onKeyDown returns true for back, so the key is used up and the activity stays, showing
		// the competition list again.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.page_stagione_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.page_single_stagione_layout).getVisibility());
	}

	@Test
	public void missingCompetitionsAreSkippedAndSeasonWithoutStandingsHidesClassifica() {
		Feeds.start();
		activity = Robolectric.buildActivity(StagioneActivity.class).setup().get();
		// Mondiale per Club is missing from the feed: row 3 is Supercoppa di lega.
		ListView calendar = open(3);
		assertEquals("Supercoppa di Lega", title());
		assertEquals(1, calendar.getAdapter().getCount());
		assertEquals("11/08/2012", text(calendar.getAdapter().getView(0, null, calendar), R.id.calendario_data));
		// Going back between openings shows listviewStagione again, so the next performItemClick
		// lands on its rows.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// Europa League is titled with its own name
		calendar = open(4);
		assertEquals("Europa League", title());
		assertEquals("20/09/2012", text(calendar.getAdapter().getView(0, null, calendar), R.id.calendario_data));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// TIM Cup has no standings, so classificaButton is GONE; its first match has a link and
		// its second has none.
		calendar = open(2);
		assertEquals("TIM Cup", title());
		assertEquals(View.GONE, activity.findViewById(R.id.classificaButton).getVisibility());
		assertTeams(calendar.getAdapter().getView(0, null, calendar), "Navigli FC-Atletico Lambro", "#0d338c", true);
		// A match without link shows its teams grey and plain.
		View row = calendar.getAdapter().getView(1, null, calendar);
		assertTeams(row, "Navigli FC-Real Ticinese", "#7f7f7f", false);
		// The linkless match still starts TempoRealeActivity, with position 1 and a single space
		// as linkMatch.
		calendar.performItemClick(row, 1, 1);
		Intent live = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, live.getIntExtra("position", -1));
		assertEquals(" ", live.getStringExtra("linkMatch"));
	}

	@Test
	public void offlineShowsNoConnectionPageAndResumingOnlineShowsTheList() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is saved before Feeds.offline so it can be put back through the
		// ConnectivityManager shadow later.
		NetworkInfo network = cm.getActiveNetworkInfo();
		Feeds.offline();
		ActivityController<StagioneActivity> controller = Robolectric.buildActivity(StagioneActivity.class).setup();
		activity = controller.get();
		// Offline, the layout has the no-connection image and no competition list at all.
		assertNotNull(activity.findViewById(R.id.image_no_connessione));
		assertNull(activity.findViewById(R.id.listviewStagione));

		shadowOf(cm).setActiveNetworkInfo(network);
		// Restoring the network and going through pause and resume is enough for the list to
		// appear, so onResume checks the connection again.
		controller.pause().resume();
		assertNotNull(activity.findViewById(R.id.listviewStagione));
	}
}
