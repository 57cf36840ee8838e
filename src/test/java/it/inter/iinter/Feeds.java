/*
 * Static helpers shared by the Robolectric tests. They start the local feed server on the proxy
 * port, leave the device without a network, poll the main looper until a condition holds, and
 * record destroyed activities. waitFor is what the tests use to let background work and its
 * main-thread callbacks finish before they assert.
 */
package it.inter.iinter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import feedserver.FeedServer;

/**
 * Test helpers: the local feed server behind the proxy settings, the network switch, waiting, and
 * the activities destroyed.
 */
public final class Feeds {

	private Feeds() {
	}

	/** Starts the feed server that http.proxyHost/http.proxyPort point at. */
	public static void start() {
		// The port comes from the http.proxyPort system property and is 18080 when that is unset,
		// so the server listens where proxied requests go.
		FeedServer.start(Integer.getInteger("http.proxyPort", 18080));
	}

	/** Leaves the device without an active network, the app's rule for offline. */
	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow's active network info becomes null, so code that checks for a connection
		// finds none.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs everything posted to the main looper, so callbacks from background work, such
			// as onPostExecute, are delivered before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The pause gives background threads time to progress between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Collects each activity whose onDestroy tells the application, from this call on. */
	public static List<Activity> destroyedFromNow() {
		// Filled from onActivityDestroyed as each activity is destroyed; the callback is never
		// unregistered, so it keeps collecting for the rest of the test.
		final List<Activity> destroyed = new ArrayList<Activity>();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityDestroyed(Activity activity) {
				destroyed.add(activity);
			}
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
		});
		return destroyed;
	}
}
