/*
 * Stand-in for the Umeng download service (outside code that no registry serves), with only the
 * members that DownloadStopTask, DownloadToastTask and DownloadFailedToast call. Nothing in the
 * app starts it.
 */
package com.umeng.common.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class DownloadingService extends Service {
	/** Whether downloads run. */
	public static boolean running = true;

	public static void ___7(boolean run) {
		running = run;
	}

	/** The context the service shows its messages in. */
	public static Context ___6(DownloadingService service) {
		return service;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** A failed download: the service and the context its resources come from. */
	public static class if_ {
		public DownloadingService this$0;
		public Context ___3;

		public if_(DownloadingService service, Context context) {
			this.this$0 = service;
			this.___3 = context;
		}
	}
}
