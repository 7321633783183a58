/*
 * Refreshes the banner when the device is unlocked. A refresh is scheduled with the banner's own
 * interval only while that banner, fixed at construction, is visible and the shared list shows no
 * app downloading.
 */
package com.nd.dianjin.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nd.dianjin.OfferBanner;

import app.core.DownloadListDataManager;

public class UserPresentReceiver extends BroadcastReceiver {
	final OfferBanner banner;

	public UserPresentReceiver(OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (Intent.ACTION_USER_PRESENT.equals(action)
				&& banner.getVisibility() == View.VISIBLE) {
			int length = DownloadListDataManager.getInstance().downloadingAppIds
					.size();
			if (length == 0) {
				OfferBanner.scheduleRefresh(banner, OfferBanner.getRefreshInterval(banner));
			}
		}
	}
}
