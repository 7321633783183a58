/*
 * Runs on each refresh message and decides whether the banner rotates to its next ad or waits
 * another refresh interval.
 */
package app.core;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.dianjin.OfferBanner;

public final class BannerHandler extends Handler {

	final OfferBanner banner;

	public BannerHandler(OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		final BannerView bannerView = (BannerView) OfferBanner.getViewSwitcher(banner)
				.getCurrentView();
		// Keep the current banner while its app is downloading or its action area is shown
		final boolean staysIdle = bannerView.appBean == null
				|| (bannerView.appBean.status != AppStatusCodes.AppState.APP_DOWNLOAD_WAITING
						&& bannerView.appBean.status != AppStatusCodes.AppState.APP_DOWNLOADING && bannerView.actionLayout
						.getVisibility() != View.VISIBLE);

		if (staysIdle) {
			OfferBanner.showNextAd(banner);
		} else {
			// Rescheduling instead of showing the next ad keeps the same view, and this check runs
			// again after each interval.
			OfferBanner.scheduleRefresh(banner, OfferBanner.getRefreshInterval(banner));
		}
	}
}
