/*
 * Dialog button handler that only dismisses; no VideoLibrary call is made.
 */
package app.core;

import android.content.DialogInterface;

/**
 * "不": closes the delete dialog and keeps the video.
 */
final class DismissListener implements DialogInterface.OnClickListener {
	final MovieItemClickListener owner;

	DismissListener(MovieItemClickListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
