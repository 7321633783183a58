/*
 * Every check reads ConnectivityManager's active network afresh. A null context, a missing service
 * or no active network all read as disconnected.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's connection as the offer wall sees it.
 */
public final class NetworkUtil {
	private static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Wi-Fi also has to be connected, so a Wi-Fi link that is still connecting counts as no
		// network.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 0 without a connection, 1 on Wi-Fi, 2 on any other network.
	 */
	public static int getNetworkType(Context context) {
		if (!isNetworkAvailable(context)) {
			return 0;
		}
		// For example, mobile data gives 2, and a Wi-Fi link that is not yet connected gives 0.
		return isWifi(context) ? 1 : 2;
	}
}
