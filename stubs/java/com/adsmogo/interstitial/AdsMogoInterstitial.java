/*
 * Stand-in for the AdsMogo interstitial SDK (outside code that no registry serves): it shows no
 * ad; it records that it was asked to show and tells its listener.
 */
package com.adsmogo.interstitial;

public class AdsMogoInterstitial {
	public int showCount;
	AdsMogoInterstitialListener listener;

	public void setAdsMogoInterstitialListener(AdsMogoInterstitialListener listener) {
		this.listener = listener;
	}

	public void interstitialShow(boolean show) {
		showCount++;
		if (listener != null) {
			listener.onInterstitialShown();
		}
	}
}
