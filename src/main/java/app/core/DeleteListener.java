/*
 * Dialog button handler that removes the owner's held video from the VideoLibrary singleton, then
 * closes the dialog.
 */
package app.core;

import android.content.DialogInterface;

/**
 * "删除": removes the clicked video from the library for good.
 */
final class DeleteListener implements DialogInterface.OnClickListener {
	final MovieItemClickListener owner;

	DeleteListener(MovieItemClickListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		VideoLibrary.getInstance().removeVideo(owner.holder.item);
		dialog.dismiss();
	}
}
