/*
 * Binds AsyncTask's default executor to the thread pool before the real application's onCreate,
 * for apps that target Honeycomb MR1 or older.
 */
package it.inter.iinter;

import android.os.AsyncTask;
import android.os.Build;

/**
 * The app as Robolectric runs it (robolectric.properties). Android binds an app that targets
 * Honeycomb MR1 or older with AsyncTask's pool executor as the default, before the application is
 * created; Robolectric skips that step of binding, so it is taken here.
 */
public class HostApplication extends MyApplication {

	@Override
	public void onCreate() {
		if (getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.HONEYCOMB_MR1) {
			AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		// Runs after the executor is set, so tasks started during the application's own start-up
		// already use the pool.
		super.onCreate();
	}
}
