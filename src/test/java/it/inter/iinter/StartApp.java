/*
 * Launches the app in two stages, as a device would: first the manifest's launcher activity, then
 * the activity it starts once start-up is done. Between the two, Feeds.waitFor idles the main
 * looper until both the started intent and isSquadraCompleta are present. The test then prints the
 * reached screen's class, its current tab and, for each tab, its label and content activity.
 */
package it.inter.iinter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.app.Application;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The README's start command: starts the feed server, launches the app from its manifest's
 * launcher activity as Android would, lets the start-up finish and prints the screen it reached.
 * Surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void launch() throws Exception {
		Feeds.start();
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent resolves the manifest's launcher activity, the same entry point the
		// device uses.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = launch(intent);
		MyApplication data = (MyApplication) app;
		// Both conditions are needed: the next activity may already be queued while the app's team
		// data is still loading.
		Feeds.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && data.isSquadraCompleta());
		// getNextStartedActivity, unlike peek, removes the intent from the queue.
		screen = launch(shadowOf(app).getNextStartedActivity());
		System.out.println("Screen: " + screen.getClass().getName());
		// Robolectric's TabActivity keeps its tabs in the TabHost that getTabHost() returns.
		TabHost tabs = ((TabActivity) screen).getTabHost();
		System.out.println("  current tab: " + tabs.getCurrentTabTag());
		ShadowTabHost shadow = shadowOf(tabs);
		// The tab count is never read; the loop stops when switching to tab i or reading its spec
		// throws IndexOutOfBoundsException.
		for (int i = 0;; i++) {
			ShadowTabHost.ShadowTabSpec spec;
			try {
				tabs.setCurrentTab(i);
				spec = shadowOf(shadow.getCurrentTabSpec());
			} catch (IndexOutOfBoundsException end) {
				break;
			}
			// Tabs are numbered from 1, and each is shown as its label followed by the short class
			// name of its content activity.
			System.out.println("  tab " + (i + 1) + ": " + spec.getIndicatorLabel() + " -> "
					+ spec.getContentAsIntent().getComponent().getShortClassName());
		}
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		System.out.println("Starting " + intent.getComponent().getClassName());
		// asSubclass throws ClassCastException if the component is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start, resume and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
