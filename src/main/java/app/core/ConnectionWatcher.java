/*
 * Singleton whose init refreshes NetworkState.current each time and registers one connectivity
 * receiver for the app's life, tracked by receiverRegistered. init is synchronized, so concurrent
 * calls cannot register twice. With the network available it reports finish and asks
 * ActivityTracker to upload; otherwise it reports cancel.
 */
package app.core;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * The statistics set-up: learns the connection (NetworkState), listens for its changes once
 * (ConnectivityReceiver runs init again), tells the callback how it ended and sends what is
 * queued.
 */
final class ConnectionWatcher {
	interface Callback {
		void onFinish();

		void onCancel();
	}

	private static ConnectionWatcher instance;
	private final Callback callback = new DefaultCallback();
	private boolean receiverRegistered = false;

	static synchronized ConnectionWatcher getInstance() {
		if (instance == null) {
			instance = new ConnectionWatcher();
		}
		return instance;
	}

	final synchronized void init(Context context) {
		Context appContext = context.getApplicationContext();
		NetworkState.current = new NetworkState(appContext);
		if (!receiverRegistered) {
			// The receiver calls init again, which refreshes the state but skips this block.
			appContext.registerReceiver(new ConnectivityReceiver(this), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			receiverRegistered = true;
		}
		if (NetworkState.current.available) {
			callback.onFinish();
			ActivityTracker.requestUpload();
		} else {
			callback.onCancel();
		}
	}
}
