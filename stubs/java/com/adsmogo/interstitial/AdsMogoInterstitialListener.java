/*
 * Stand-in for the AdsMogo interstitial SDK (outside code that no registry serves): what an
 * interstitial tells its listener.
 */
package com.adsmogo.interstitial;

public interface AdsMogoInterstitialListener {
	void onInterstitialShown();

	void onInterstitialClosed();
}
