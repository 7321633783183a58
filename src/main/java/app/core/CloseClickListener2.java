package app.core;

import android.view.View;

import com.nd.dianjin.activity.DownloadManagerActivity;

/**
 * Closes the download manager screen on any click.
 */
public final class CloseClickListener2 implements View.OnClickListener {

	final DownloadManagerActivity activity;

	public CloseClickListener2(DownloadManagerActivity _activity) {
		activity = _activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
