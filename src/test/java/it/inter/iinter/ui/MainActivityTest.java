/*
 * Runs IntroActivity until MainActivity is started with all app data loaded. It then checks the
 * five tabs' tags, labels, icons and content activities, and that each content activity starts
 * without finishing and sets one content view.
 */
package it.inter.iinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TabHost;

import it.inter.iinter.Feeds;
import it.inter.iinter.MyApplication;
import it.inter.iinter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void fiveTabsOpenTheirScreensStartingOnHome() {
		Feeds.start();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(IntroActivity.class).setup();
		// All three flags are required, so each tab's screen starts with its data in place.
		Feeds.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && app.isSquadraCompleta()
				&& app.isNewsParsed() && app.isPicturesParsed());
		Intent main = shadowOf(app).getNextStartedActivity();
		TabHost tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get().getTabHost();
		assertEquals("home", tabs.getCurrentTabTag());
		ShadowTabHost host = shadowOf(tabs);
		// The arrays are parallel: index i describes one tab across tags, labels, icons and
		// screens.
		String[] tags = { "home", "notizie", "squadra", "galleria", "stagione" };
		String[] labels = { "Home", "Notizie", "Squadra", "Galleria", "Stagione" };
		int[] icons = { R.drawable.icon_home, R.drawable.icon_notizie, R.drawable.icon_squadra,
				R.drawable.icon_galleria, R.drawable.icon_stagione };
		Class<?>[] screens = { HomeActivity.class, NewsActivity.class, SquadraCoverFlowActivity.class,
				MediaActivity.class, StagioneActivity.class };
		for (int i = 0; i < tags.length; i++) {
			ShadowTabHost.ShadowTabSpec spec = shadowOf(host.getSpecByTag(tags[i]));
			assertEquals(labels[i], spec.getIndicatorLabel());
			// Icons are compared by the resource id the drawable was created from.
			assertEquals(icons[i], shadowOf(spec.getIndicatorIcon()).getCreatedFromResId());
			Intent intent = spec.getContentAsIntent();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Each tab's intent is started on its own activity controller, outside the TabHost.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			assertFalse(screen.isFinishing());
			// A single child under android.R.id.content means the screen's layout was set once.
			assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
		}
	}
}
