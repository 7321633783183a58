/*
 * On each broadcast it receives, passes itself and the context to a DeferredInitTask run through
 * TaskRunner, instead of doing the work inside onReceive.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectivityReceiver extends BroadcastReceiver {
	final ConnectionWatcher owner;

	ConnectivityReceiver(ConnectionWatcher watcher) {
		this.owner = watcher;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		TaskRunner.execute(new DeferredInitTask(this, context));
	}
}
