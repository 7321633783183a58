/*
 * Positive-button handler for the repeat-download dialog: it passes its stored app to the
 * adapter's downloadApp, which acts on the app's status, then closes the dialog.
 */
package app.core;

import android.content.DialogInterface;

/**
 * 已经下载确认框确认下载操作
 */
final class ConfirmDownloadListener implements DialogInterface.OnClickListener {

	final OfferAppAdapter adapter;

	private final AppInfo app;

	ConfirmDownloadListener(OfferAppAdapter adapter, AppInfo app) {
		this.adapter =  adapter;
		this.app = app;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		adapter.downloadApp(app);
		dialog.cancel();
	}

}
