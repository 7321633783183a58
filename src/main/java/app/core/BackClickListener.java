/*
 * Click handler holding the DownloadManagerActivity it was built for; any view it is set on
 * finishes that activity.
 */
package app.core;

import android.view.View;

import com.nd.dianjin.activity.DownloadManagerActivity;

/**
 * Closes the download manager screen on any click.
 */
public final class BackClickListener implements View.OnClickListener {

	final DownloadManagerActivity activity;

	public BackClickListener(DownloadManagerActivity _activity) {
		activity = _activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
