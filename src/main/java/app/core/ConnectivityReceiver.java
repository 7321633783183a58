package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectivityReceiver extends BroadcastReceiver {
	final AppSettings owner;

	ConnectivityReceiver(AppSettings settings) {
		this.owner = settings;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Work goes to TaskRunner rather than running inside onReceive.
		TaskRunner.execute(new DeferredInitTask(this, context));
	}
}
