/*
 * Calls notifyDataSetChanged on the adapter that DownloadManagerActivity.getAdapter returns. As a
 * view update, it has to run on the UI thread.
 */
package app.core;

import com.nd.dianjin.activity.DownloadManagerActivity;

/**
 * Redraws both groups of the download manager; the adapter takes the stored entries again.
 */
public final class ReloadRunnable implements Runnable {
	final DownloadManagerActivity activity;

	public ReloadRunnable(DownloadManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		DownloadManagerActivity.getAdapter(activity).notifyDataSetChanged();
	}
}
