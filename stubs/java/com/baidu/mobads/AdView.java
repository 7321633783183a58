/*
 * Stand-in for the Baidu banner SDK (outside code that no registry serves): a plain view with
 * only the members the app calls. It shows no ad.
 */
package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public static String appSid;
	public static String appSec;

	public AdView(Context context) {
		super(context);
	}

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	public static void setAppSec(Context context, String sec) {
		appSec = sec;
	}
}
