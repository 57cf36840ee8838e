/*
 * Drives TempoRealeActivity, the match screen, under Robolectric with a linkMatch extra and served
 * or offline feeds. start records every controller so that @After can destroy each activity the
 * test made. The helpers find the list under the page's buttons, unwrap its header adapter and
 * flatten a row into its visible texts and icons, so whole rows are compared as lists of strings.
 * The tests cover the commentary, line-ups and statistics, section indexing, pinned header states,
 * missing data, and the offline and short-link cases.
 */
package it.inter.iinter.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import it.inter.iinter.Feeds;
import it.inter.iinter.R;
import it.inter.iinter.adapter.EfficientAdapter;
import it.inter.iinter.adapter.EfficientAdapterFormazione;
import it.inter.iinter.concurrent.MyThreadCronaca;
import it.inter.iinter.parser.FeedParserMatchImpl;
import it.inter.iinter.view.PinnedHeaderListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TempoRealeActivityTest {

	private final List<ActivityController<TempoRealeActivity>> started = new ArrayList<ActivityController<TempoRealeActivity>>();

	private TempoRealeActivity start(String linkMatch) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TempoRealeActivity.class)
				.putExtra("linkMatch", linkMatch);
		// setup takes the activity to resumed with the intent carrying linkMatch; the controller
		// is kept and its activity returned.
		started.add(Robolectric.buildActivity(TempoRealeActivity.class, intent).setup());
		return started.get(started.size() - 1).get();
	}

	/** Stops the refresh threads, so that none posts into a later test. */
	@After
	public void destroy() {
		for (ActivityController<TempoRealeActivity> c : started) {
			c.destroy();
		}
	}

	/** Clicks the button (none for 0) and returns the list under the buttons once it has rows. */
	private static ListView shownList(TempoRealeActivity a, int button) {
		// 0 stands for no button, which leaves the list shown on arrival, the commentary.
		if (button != 0) {
			a.findViewById(button).performClick();
		}
		ViewGroup page = a.findViewById(R.id.page_cronaca);
		ListView list = (ListView) page.getChildAt(page.getChildCount() - 1);
		// More than one item is needed, since the match header alone counts as one; for 2468's
		// empty statistics that would never come, so that test waits on the adapter alone.
		Feeds.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	/** The list's rows without the match header. */
	private static BaseAdapter rows(ListView list) {
		// The match header makes the adapter a HeaderViewListAdapter; the wrapped one counts from
		// the first real row, so its row 0 is list position 1.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static List<String> row(ListView list, int position) {
		return shown(rows(list).getView(position, null, list));
	}

	/** Visible texts and images in layout order: drawables by resource name, a downloaded one as "image". */
	private static List<String> shown(View v) {
		List<String> out = new ArrayList<String>();
		// Views that are not VISIBLE add nothing, so hidden cells drop out of the compared lists.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ImageView) {
			Drawable d = ((ImageView) v).getDrawable();
			int id = d == null ? 0 : shadowOf(d).getCreatedFromResId();
			// The code reads 0, also used for a null drawable, as none, and -1 as an image not
			// made from a resource; any other id becomes its entry name, such as m739.
			out.add(id == 0 ? "none" : id == -1 ? "image" : v.getResources().getResourceEntryName(id));
		} else if (v instanceof ViewGroup) {
			// Children are walked depth first in child order, so the strings follow the layout
			// order.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(shown(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	@Test
	public void liveMatchShowsHeaderCommentaryLineUpsAndStatistics() {
		Feeds.start();
		TempoRealeActivity a = start("1234");
		ListView cronaca = shownList(a, 0);
		assertTrue(cronaca instanceof PinnedHeaderListView);
		// List position 0 is the match header: venue with date and time, two team images, the 3-1
		// score, the teams, then each side's scorers one per line.
		assertEquals(asList("Stadio dei Navigli 26/08/2012 20:45", "image", "3", "-", "1", "image",
				"Navigli FC - Sporting Brera", "Sormani 12'\nColombo 55'\nSormani 78'\n", "Meroni 40'\n"),
				shown(cronaca.getAdapter().getView(0, null, cronaca)));
		// Ten rows, latest first: row 0 is empty, and a period's first row carries its title, as
		// rows 1 (Secondo tempo, 90') and 6 (Primo tempo, 40') do, while row 4 does not.
		assertEquals(10, rows(cronaca).getCount());
		assertEquals(asList(), row(cronaca, 0));
		assertEquals(asList("Secondo tempo", "m969", "90'", "Finisce 3-1"), row(cronaca, 1));
		assertEquals(asList("m747", "60'", "Entra Crippa, esce Ferrario"), row(cronaca, 4));
		assertEquals(asList("Primo tempo", "m739", "40'", "Gol di Meroni, pareggio del Brera"), row(cronaca, 6));

		ListView formazioni = shownList(a, R.id.formazioniButton);
		// A line-up row pairs the teams: three icons, name and shirt of one side, then shirt, name
		// and three icons of the other; rows 1 and 12 also open with the Titolari and Riserve
		// titles.
		assertEquals(asList("Titolari", "m000", "m000", "m000", "Brambilla", "1", "1", "Porta", "m000", "m000", "m000"),
				row(formazioni, 1));
		assertEquals(asList("m739", "m731", "m000", "Colombo", "4", "6", "Arosio", "m000", "m000", "m000"),
				row(formazioni, 6));
		assertEquals(asList("Riserve", "m000", "m000", "m000", "Vismara", "12", "12", "Radaelli", "m000", "m000", "m000"),
				row(formazioni, 12));
		assertEquals(asList("m747", "m000", "m000", "Crippa", "16", "14", "Confalonieri", "m000", "m000", "m000"),
				row(formazioni, 13));

		ListView statistiche = shownList(a, R.id.statisticheButton);
		// Three statistics rows, each the home value, the label and the away value.
		assertEquals(3, rows(statistiche).getCount());
		assertEquals(asList("58%", "Possesso palla", "42%"), row(statistiche, 0));

		cronaca = shownList(a, R.id.cronacaButton);
		assertEquals(asList("Primo tempo", "m739", "40'", "Gol di Meroni, pareggio del Brera"), row(cronaca, 6));
	}

	@Test
	public void matchFeedWithoutGoalsCommentaryOrStatisticsShowsTheMatchWithEmptyLists() {
		Feeds.start();
		TempoRealeActivity a = start("2468");
		ListView cronaca = shownList(a, 0);
		assertEquals(asList("Stadio dei Navigli 16/09/2012 15:00", "image", "0", "-", "0", "image",
				"Navigli FC - Atletico Lambro", "", ""), shown(cronaca.getAdapter().getView(0, null, cronaca)));
		// Match 2468 has no goals, commentary or statistics: the header shows 0-0 with empty
		// scorer texts, and the commentary keeps one row.
		assertEquals(1, rows(cronaca).getCount());
		a.findViewById(R.id.statisticheButton).performClick();
		ViewGroup page = a.findViewById(R.id.page_cronaca);
		ListView statistiche = (ListView) page.getChildAt(page.getChildCount() - 1);
		// A header-only list has a single item, so waiting for more than one, as shownList does,
		// would not end.
		Feeds.waitFor(() -> statistiche.getAdapter() != null);
		assertEquals(0, rows(statistiche).getCount());
	}

	@Test
	public void sectionsStartAtEachPeriodWithAndWithoutExtraTimeAndPenalties() {
		Feeds.start();
		// Pairs are a section's first row and title, and the last string gives each row's section.
		// For 1234, rows 1-5 are in section 0 and 6-9 in 1. For 5678, rows 1-2 are in 0 (Rigori),
		// 3-4 in 1, 5 in 2, 6-7 in 3 and 8-9 in 4. Row 0 falls in the last section in both.
		assertEquals(asList("1 secondotempo", "6 primotempo", "rows 1000001111"), sections(start("1234")));
		assertEquals(asList("1 Rigori", "3 secondotemposupp", "5 primotemposupp", "6 secondotempo", "8 primotempo",
				"rows 4001123344"), sections(start("5678")));
	}

	/** Each section's first row and title, then the section of every row. */
	private static List<String> sections(TempoRealeActivity a) {
		ListView list = shownList(a, 0);
		SectionIndexer rows = (SectionIndexer) rows(list);
		List<String> out = new ArrayList<String>();
		for (int s = 0; s < rows.getSections().length; s++) {
			// The sections are resource ids, hence the Integer cast and the lookup of entry names.
			out.add(rows.getPositionForSection(s) + " " + a.getResources().getResourceEntryName((Integer) rows.getSections()[s]));
		}
		String bySection = "rows ";
		for (int p = 0; p < rows(list).getCount(); p++) {
			bySection += rows.getSectionForPosition(p);
		}
		out.add(bySection);
		return out;
	}

	@Test
	public void aPlayerShowsAtMostOneYellowAndOneGoalIcon() {
		Feeds.start();
		ListView formazioni = shownList(start("1234"), R.id.formazioniButton);
		// Sormani "GG", Porro "YYR"
		assertEquals(asList("m739", "m000", "m000", "Sormani", "9", "10", "Gerosa", "m000", "m000", "m000"),
				row(formazioni, 10));
		assertEquals(asList("m000", "m000", "m000", "Bianchi", "3", "3", "Porro", "m731", "m736", "m000"),
				row(formazioni, 3));
	}

	@Test
	public void aTeamWithFewerReservesGetsEmptyCells() {
		Feeds.start();
		// 1235: match 1234 without team B's third reserve
		ListView formazioni = shownList(start("1235"), R.id.formazioniButton);
		// Team B lacks a third reserve, so the last of 15 rows, position 14, has Fumagalli for
		// team A and empty shirt and name texts for team B, its icons still m000.
		assertEquals(15, rows(formazioni).getCount());
		assertEquals(asList("m000", "m000", "m000", "Fumagalli", "18", "", "", "m000", "m000", "m000"),
				row(formazioni, 14));
	}

	@Test
	public void closingAfterTheNetworkIsLostStopsTheRefreshThread() throws Exception {
		Feeds.start();
		TempoRealeActivity a = start("1234");
		Feeds.offline();
		// remove(0) keeps @After from destroying this activity again; the destroy comes after the
		// network is lost.
		started.remove(0).destroy();
		// The private fields thr and runThread are read by reflection, so renaming either makes
		// this test fail with NoSuchFieldException; runThread must be false after destroy.
		Field thr = TempoRealeActivity.class.getDeclaredField("thr");
		thr.setAccessible(true);
		Field run = MyThreadCronaca.class.getDeclaredField("runThread");
		run.setAccessible(true);
		assertFalse(run.getBoolean(thr.get(a)));
	}

	@Test
	public void pinnedHeaderIsPushedUpAndFadesAtASectionsLastRow() {
		Feeds.start();
		TempoRealeActivity a = start("1234");
		EfficientAdapter cronaca = (EfficientAdapter) rows(shownList(a, 0));
		// -1: the match header is on top; 0: the placeholder row
		int[] states = new int[11];
		for (int p = -1; p < 10; p++) {
			states[p + 1] = cronaca.getPinnedHeaderState(p);
		}
		assertEquals("[0, 0, 1, 1, 1, 1, 2, 1, 1, 1, 1]", Arrays.toString(states));

		View pinned = View.inflate(a, R.layout.list_item_header, null);
		TextView title = pinned.findViewById(R.id.header_text);
		// At position 5 the header still shows Secondo tempo, with the given alpha 0x80 in its
		// text colour; at 6 it shows Primo tempo at full alpha.
		cronaca.configurePinnedHeader(pinned, 5, 0x80);
		assertEquals("Secondo tempo", title.getText().toString());
		assertEquals(0x80, Color.alpha(title.getCurrentTextColor()));
		cronaca.configurePinnedHeader(pinned, 6, 0xFF);
		assertEquals("Primo tempo", title.getText().toString());
		assertEquals(0xFF, Color.alpha(title.getCurrentTextColor()));

		EfficientAdapterFormazione formazioni = (EfficientAdapterFormazione) rows(shownList(a, R.id.formazioniButton));
		// In the line-ups, state 2 comes at position 11, the row before 12's Riserve title, with 1
		// on either side.
		assertEquals(0, formazioni.getPinnedHeaderState(0));
		assertEquals(1, formazioni.getPinnedHeaderState(10));
		assertEquals(2, formazioni.getPinnedHeaderState(11));
		assertEquals(1, formazioni.getPinnedHeaderState(12));
	}

	@Test
	public void shortLinkFinishesAndMissingFeedOrNetworkShowTheOfflinePage() {
		Feeds.start();
		// Link "1" finishes the activity at once. Link 9999 has no feed, so the parser returns
		// null and the no-connection page shows, and offline even 1234 shows it.
		assertTrue(start("1").isFinishing());
		assertNotNull(start("9999").findViewById(R.id.image_no_connessione));
		assertNull(new FeedParserMatchImpl("http://feeds.example/match/9999").parseMatch());
		Feeds.offline();
		assertNotNull(start("1234").findViewById(R.id.image_no_connessione));
	}
}
