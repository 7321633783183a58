/*
 * Pauses banner rotation while the banner view is shown by cancelling the pending refresh, and
 * resumes it on hide using the banner's refresh interval.
 */
package app.core;

import com.nd.dianjin.OfferBanner;

public final class BannerEventListener implements BannerView.BannerListener {

	final OfferBanner banner;

	public BannerEventListener(OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void show() {
		OfferBanner.cancelRefresh(banner);
	}

	@Override
	public final void hide() {
		OfferBanner.scheduleRefresh(banner, OfferBanner.getRefreshInterval(banner));
	}
}
