/*
 * Keeps pending records as a JSON array string under pending in a per-package preferences file;
 * addRecord appends to it and upload empties it. SessionThread runs a resume or a pause off the
 * calling thread under the tracker's lock. A resume installs the crash handler once and starts a
 * new session when needed; a pause records the session's length and tries an upload. reportError
 * is the reporter the installed CrashReportHandler is given, and it adds an error record. The
 * static methods lock the class and the thread locks the instance, so these are separate locks.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts and ends usage sessions, keeps the records that are not sent yet and uploads them to
 * AnalyticsConfig.alogUrls. Uncaught errors are recorded for the next upload.
 */
final class SessionTracker implements ErrorHandler {
	String activityName;
	/**
	 * Set after the first resume, so later resumes do not wrap the default handler again.
	 */
	private boolean crashHandlerInstalled = false;

	private static SharedPreferences state(Context context) {
		return context.getSharedPreferences("mobclick_agent_state_" + context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * Adds one record of the given type to the pending ones.
	 */
	static synchronized void addRecord(Context context, String type, JsonSerializable record) {
		try {
			SharedPreferences prefs = state(context);
			JSONArray pending = new JSONArray(prefs.getString("pending", "[]"));
			// Once MAX_RECORDS are pending, new records are dropped until an upload empties the
			// list.
			if (pending.length() >= AnalyticsConfig.MAX_RECORDS) {
				return;
			}
			JSONObject object = new JSONObject();
			record.toJson(object);
			object.put("type", type);
			pending.put(object);
			// Each add rewrites the whole array.
			prefs.edit().putString("pending", pending.toString()).commit();
		} catch (Exception e) {
			// A corrupt pending string or a failing toJson loses only this record.
			AgentLog.logException("MobclickAgent", "cannot store record", e);
		}
	}

	/**
	 * Sends the pending records; they stay pending unless a server answers 200.
	 */
	static synchronized void upload(Context context) {
		SharedPreferences prefs = state(context);
		String pending = prefs.getString("pending", "[]");
		// The comparison is on the text, so only the default value or a cleared list skips the
		// upload.
		if ("[]".equals(pending)) {
			return;
		}
		// URLs are tried in order, and the first one that answers 200 ends the loop.
		for (String url : AnalyticsConfig.alogUrls) {
			try {
				JSONObject body = new JSONObject();
				body.put("package", context.getPackageName());
				body.put("records", new JSONArray(pending));
				post(url, body.toString());
				// Both static methods hold the class lock, so no record can be added between the
				// read above and this reset.
				prefs.edit().putString("pending", "[]").commit();
				return;
			} catch (Exception e) {
				// On failure the loop moves to the next URL; if all fail, the records stay pending
				// for the next pause.
				AgentLog.log("MobclickAgent", "upload to " + url + " failed: " + e);
			}
		}
	}

	/**
	 * Posts a JSON body; the reply's text when the server answers 200, else an exception.
	 */
	static String post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json");
		OutputStream out = connection.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		try {
			// Any code other than 200, including other 2xx codes, is treated as a failure.
			if (connection.getResponseCode() != 200) {
				throw new Exception("status " + connection.getResponseCode());
			}
			return new String(StreamUtil.readAll(connection.getInputStream()), "UTF-8");
		} finally {
			// disconnect runs on both paths, including the throw above.
			connection.disconnect();
		}
	}

	@Override
	public void reportError(Context context, Throwable cause) {
		if (!AnalyticsConfig.errorReportEnabled) {
			return;
		}
		// Only the throwable's toString is kept, not its stack trace.
		final String message = String.valueOf(cause);
		addRecord(context, "error", new BaseSessionInfo() {
			@Override
			public void toJson(JSONObject object) throws org.json.JSONException {
				super.toJson(object);
				object.put("context", message);
			}
		});
	}

	/**
	 * mode 1 is a resume, mode 0 a pause.
	 */
	final class SessionThread extends Thread {
		private final Context context;
		private final int mode;

		SessionThread(Context context, int mode) {
			this.context = context;
			this.mode = mode;
		}

		@Override
		public void run() {
			if (context == null || !AnalyticsConfig.sessionEnabled) {
				return;
			}
			// The instance lock keeps a resume and a pause of this tracker from interleaving.
			synchronized (SessionTracker.this) {
				if (mode == 1) {
					onResume();
				} else {
					onPause();
				}
			}
		}

		private void onResume() {
			if (!crashHandlerInstalled) {
				CrashReportHandler handler = new CrashReportHandler();
				handler.reporter = SessionTracker.this;
				handler.context = context.getApplicationContext();
				// The previous default handler is stored in the new one before it is replaced.
				handler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler(handler);
				crashHandlerInstalled = true;
			}
			SharedPreferences prefs = state(context);
			long now = System.currentTimeMillis();
			String session = prefs.getString("session_id", null);
			// A pause longer than defaultInterval ends the session; a shorter one continues it.
			if (session == null || now - prefs.getLong("end_millis", 0) > AnalyticsConfig.defaultInterval) {
				// The id is the time in hex followed by the package name's hashCode in hex; for
				// example, now 255 and a hashCode of -1 give ff followed by ffffffff.
				session = Long.toHexString(now) + Integer.toHexString(context.getPackageName().hashCode());
				prefs.edit().putString("session_id", session).putLong("start_millis", now).commit();
				// Only a new session adds a launch record; a resume within the interval adds
				// nothing.
				addRecord(context, "launch", new LaunchInfo(context, session));
			}
		}

		private void onPause() {
			SharedPreferences prefs = state(context);
			String session = prefs.getString("session_id", null);
			// A pause before any resume has no session and records nothing.
			if (session == null) {
				return;
			}
			long now = System.currentTimeMillis();
			// start_millis is set only when a session starts, so every pause reports the time
			// since that start; with no stored start, it falls back to now and gives 0.
			final long duration = now - prefs.getLong("start_millis", now);
			prefs.edit().putLong("end_millis", now).commit();
			SessionInfo info = new SessionInfo() {
				@Override
				public void toJson(JSONObject object) throws org.json.JSONException {
					super.toJson(object);
					// Integer division, so 59999 ms is written as 59 seconds.
					object.put("duration", duration / 1000);
				}
			};
			info.sessionId = session;
			addRecord(context, "terminate", info);
			// An upload is tried after every pause, on this background thread.
			upload(context);
		}
	}
}
