/*
 * Starts the download manager from the offer activity, sending its orientation under the exact key
 * "oriention", which the receiver must read as written.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.nd.dianjin.activity.DownloadManagerActivity;
import com.nd.dianjin.activity.OfferAppActivity;

/**
 * "下载管理" opens the download manager in the offer screen's style and orientation.
 */
public final class DownloadManageClickListener implements View.OnClickListener {
	final OfferAppActivity activity;

	public DownloadManageClickListener(OfferAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, DownloadManagerActivity.class);
		// An enum ordinal, so reordering ColorTheme changes what the receiving screen maps it back
		// to.
		intent.putExtra("style", OfferAppActivity.getStyle(activity).ordinal());
		intent.putExtra("oriention", OfferAppActivity.getOrientation(activity));
		activity.startActivity(intent);
	}
}
