/*
 * Samples availability and Wi-Fi once, in the constructor, so the fields do not follow later
 * changes; current is a shared slot for one such sample.
 */
package app.core;

import android.content.Context;

/**
 * What the statistics sender knows of the connection: Wi-Fi counts as fast.
 */
final class NetworkState {
	static NetworkState current;

	final boolean available;
	final boolean fastNetwork;

	NetworkState(Context context) {
		available = NetworkUtil.isNetworkAvailable(context);
		fastNetwork = NetworkUtil.isWifi(context);
	}
}
