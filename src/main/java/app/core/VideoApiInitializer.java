/*
 * Writes the credentials to the appInfo preferences, then sends the activation URL once on a new
 * background thread.
 */
package app.core;

import android.content.Context;

/**
 * Start-up of the online video API: stores the key and secret that ApiClient signs its queries
 * with, then sends the activation ping.
 */
public final class VideoApiInitializer {
	public static void initialize(final Context context, String appId, String secret) {
		ApiClient.savePref("appInfo", context, "appkey", appId);
		ApiClient.savePref("appInfo", context, "secret", secret);
		// The URL is built after both preferences are written, on the calling thread; only the
		// request itself leaves that thread.
		final String url = ApiUrlBuilder.buildActiveUrl(context, appId);
		new Thread() {
			@Override
			public void run() {
				try {
					// The reply is discarded and a failure is only printed, so the ping is never
					// retried.
					new UrlFetchTask(url, null, null).call();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
