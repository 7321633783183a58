/*
 * Negative-button handler for the repeat-download dialog: clicking it only cancels the dialog, so
 * no download starts.
 */
package app.core;

import android.content.DialogInterface;

/**
 * 已下载确认框取消下载操作
 *
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {

	final OfferAppAdapter adapter;
	
	CancelDialogListener(OfferAppAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
