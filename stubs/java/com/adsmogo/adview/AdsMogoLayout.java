/*
 * Stand-in for the AdsMogo banner SDK (outside code that no registry serves): a plain view with
 * only the members the app calls. It shows no ad.
 */
package com.adsmogo.adview;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdsMogoLayout extends FrameLayout {
	public final String appKey;
	public boolean adEnabled = true;

	public AdsMogoLayout(Activity activity, String appKey) {
		super(activity);
		this.appKey = appKey;
	}

	public void setADEnable(boolean enable) {
		adEnabled = enable;
	}

	public void clearThread() {
	}

	public static void clear() {
	}
}
