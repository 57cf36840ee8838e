package it.inter.iinter.util;

import android.content.Context;
import android.net.ConnectivityManager;

public final class Utils {

	private Utils() {
	}

	/**
	 * Same rule the screens apply inline: only a missing active network info counts as offline.
	 */
	public static boolean checkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null;
	}
}
