/*
 * Both interstitial callbacks reset VideoPlayerLayout's static play timer, so the reset does not
 * depend on which layout owns this listener.
 */
package app.core;

import com.adsmogo.interstitial.AdsMogoInterstitialListener;

/**
 * Restarts the play-time count once an interstitial was shown or closed, so the next one waits
 * again.
 */
final class AdsMogoListener implements AdsMogoInterstitialListener {
	final VideoPlayerLayout owner;

	AdsMogoListener(VideoPlayerLayout layout) {
		this.owner = layout;
	}

	@Override
	public void onInterstitialShown() {
		VideoPlayerLayout.resetPlayTimer();
	}

	@Override
	public void onInterstitialClosed() {
		VideoPlayerLayout.resetPlayTimer();
	}
}
