/*
 * Stand-in for the AdsMogo interstitial SDK (outside code that no registry serves): keeps the app
 * key, the activity and one default interstitial.
 */
package com.adsmogo.interstitial;

import android.app.Activity;

public class AdsMogoInterstitialManager {
	public static String appKey;
	public static Activity activity;
	private static AdsMogoInterstitialManager instance;
	private AdsMogoInterstitial interstitial;

	public static void setDefaultInitAppKey(String key) {
		appKey = key;
	}

	public static void setInitActivity(Activity initActivity) {
		activity = initActivity;
	}

	public static synchronized AdsMogoInterstitialManager shareInstance() {
		if (instance == null) {
			instance = new AdsMogoInterstitialManager();
		}
		return instance;
	}

	public synchronized AdsMogoInterstitial defaultInterstitial() {
		if (interstitial == null) {
			interstitial = new AdsMogoInterstitial();
		}
		return interstitial;
	}

	public synchronized void removeDefaultInterstitialInstance() {
		interstitial = null;
	}
}
