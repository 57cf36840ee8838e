/*
 * Static helpers: a connectivity check through ConnectivityManager, and a quiet close for any
 * Closeable.
 */
package it.inter.iinter.util;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.Closeable;
import java.io.IOException;

public final class Utils {

	private Utils() {
	}

	/**
	 * Same rule the screens apply inline: only a missing active network info counts as offline.
	 */
	public static boolean checkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only checks that an active network exists, not that it is connected or can reach a
		// server.
		return cm.getActiveNetworkInfo() != null;
	}

	/**
	 * Closes a stream, also after an error; null is skipped.
	 */
	public static void close(Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
			// Errors on close are printed and swallowed, so the caller's own error handling goes
			// on.
			e.printStackTrace();
		}
	}
}
