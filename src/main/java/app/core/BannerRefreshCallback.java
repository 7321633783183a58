/*
 * Whatever result or object it receives, schedules the banner's next refresh after the banner's
 * own refresh interval.
 */
package app.core;

import com.nd.dianjin.OfferBanner;

public final class BannerRefreshCallback extends ItemCallback {

	final OfferBanner banner;

	public BannerRefreshCallback(OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void onItemSelected(int result, Object obj) {
		OfferBanner.scheduleRefresh(banner, OfferBanner.getRefreshInterval(banner));
	}
}
