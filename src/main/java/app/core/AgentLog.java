/*
 * Thin wrappers over android.util.Log at info, warning and error level. Each reads the flag on
 * every call, so switching AnalyticsConfig.logEnabled takes effect at once, though callers still
 * build their message strings.
 */
package app.core;

import android.util.Log;

/**
 * The analytics logger; quiet while AnalyticsConfig.logEnabled is off.
 */
final class AgentLog {
	static void log(String tag, String message) {
		if (AnalyticsConfig.logEnabled) {
			Log.i(tag, message);
		}
	}

	static void logWarning(String tag, String message) {
		if (AnalyticsConfig.logEnabled) {
			Log.w(tag, message);
		}
	}

	static void logError(String tag, String message) {
		if (AnalyticsConfig.logEnabled) {
			Log.e(tag, message);
		}
	}

	static void logException(String tag, String message, Exception e) {
		if (AnalyticsConfig.logEnabled) {
			Log.e(tag, message, e);
		}
	}
}
