/*
 * Ties the banner's touch handling to its animation: touch events are handled while an animation
 * runs and released when it ends, and repeats change nothing.
 */
package app.core;

import android.view.animation.Animation;

import com.nd.dianjin.OfferBanner;

public final class BannerAnimationListener implements Animation.AnimationListener {

	final OfferBanner banner;

	public BannerAnimationListener(OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		OfferBanner.setHandleTouchEvent(banner, true);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		OfferBanner.setHandleTouchEvent(banner, false);
	}
}
