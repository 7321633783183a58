package app.core;

import android.util.Log;

/**
 * 日志工具类
 */
public final class Logger {

	/**
	 * Private and never changed in this class, so every method below logs nothing.
	 */
	static private boolean debugEnabled = false;
	/**
	 * Used only by logDefault. The other methods take their tag as an argument.
	 */
	static private String tag = "LogUtil";

	/**
	 * 输出调试日志
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            日志内容
	 */
	static public void logDebug(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tag, msg);
		}
	}

	/**
	 * @param tag
	 *            标签
	 * @param msg
	 *            日志内容
	 */
	static public void logInfo(String tag, String msg) {
		if (debugEnabled) {
			Log.i(tag, msg);
		}
	}

	/**
	 * @param msg
	 *            日志内容
	 */
	static public void logDefault(String msg) {
		if (debugEnabled) {
			Log.i(tag, msg);
		}
	}

	/**
	 * @param tag
	 *            标签
	 * @param msg
	 *            日志内容
	 */
	static public void logError(String tag, String msg) {
		if (debugEnabled) {
			Log.e(tag, msg);
		}
	}
}
