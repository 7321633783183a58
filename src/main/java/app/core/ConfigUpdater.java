/*
 * ConfigTask checks the feature flag, then the time of the last success in per-package
 * preferences, then tries each update URL in order. It blocks on network posts, and writes every
 * config key as a string plus the timestamp in one commit.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Fetches the online settings at most once per AnalyticsConfig.CACHE_DURATION and stores them as
 * strings where AnalyticsTracker.getConfigValue reads them.
 */
final class ConfigUpdater {
	SessionTracker sessionTracker;

	final class ConfigTask implements Runnable {
		private final Context context;

		ConfigTask(Context context) {
			// Keeps the application context, so the task holds no activity.
			this.context = context.getApplicationContext();
		}

		@Override
		public void run() {
			if (!AnalyticsConfig.UPDATE_ENABLED) {
				return;
			}
			SharedPreferences settings = context.getSharedPreferences("mobclick_agent_online_setting_" + context.getPackageName(), Context.MODE_PRIVATE);
			long now = System.currentTimeMillis();
			// With the last success at t, a run before t + CACHE_DURATION returns here; a failed
			// run writes no time, so the next run tries again at once.
			if (now - settings.getLong("last_config_time", 0) < AnalyticsConfig.CACHE_DURATION) {
				return;
			}
			// The second server is asked when the first fails.
			for (String url : AnalyticsConfig.updateCheckUrls) {
				try {
					JSONObject reply = fetch(url);
					JSONObject config = reply.getJSONObject("config");
					SharedPreferences.Editor editor = settings.edit();
					Iterator<?> keys = config.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						// getString turns numbers and booleans into their text, so readers always
						// get strings.
						editor.putString(key, config.getString(key));
					}
					editor.putLong("last_config_time", now);
					editor.commit();
					// The first success ends the loop, so later URLs are not asked.
					return;
				} catch (Exception e) {
					AgentLog.log("MobclickAgent", "online config from " + url + " failed: " + e);
				}
			}
		}

		private JSONObject fetch(String url) throws Exception {
			JSONObject request = new JSONObject();
			request.put("package", context.getPackageName());
			// Throws when the reply is not a JSON object, and the loop then moves to the next URL.
			return new JSONObject(SessionTracker.post(url, request.toString()));
		}
	}
}
