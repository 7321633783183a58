/*
 * Checks session analytics uploaded to StubServer's alog records. Each session uploads launch and
 * terminate records, and a location is sent only when its fix is newer. Online settings are
 * fetched on start, and a crash is passed to the earlier handler and reported with the next
 * upload. endSession is the shared step: it waits for a fresh session id, pauses, and returns that
 * session's uploaded launch record.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.norvatia.babaxiong.MainActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	/** The record types of the last upload that holds one of the given type. */
	static String uploadedTypes(String type) throws Exception {
		List<JSONObject> uploads = StubServer.records("alog");
		// Scans newest first, so the match is the latest upload that holds that type.
		for (int i = uploads.size() - 1; i >= 0; i--) {
			JSONArray records = uploads.get(i).getJSONArray("records");
			String types = "";
			for (int j = 0; j < records.length(); j++) {
				// Builds a string such as "launch terminate "; the check below matches by
				// substring.
				types += records.getJSONObject(j).getString("type") + " ";
			}
			if (types.contains(type)) {
				return types;
			}
		}
		return "";
	}

	/** The launch record of the newest upload that holds one. */
	static JSONObject lastLaunch() throws Exception {
		// Stays empty when no launch was uploaded, so optString then returns "".
		JSONObject last = new JSONObject();
		for (JSONObject upload : StubServer.records("alog")) {
			JSONArray records = upload.getJSONArray("records");
			for (int j = 0; j < records.length(); j++) {
				if ("launch".equals(records.getJSONObject(j).getString("type"))) {
					// Later uploads overwrite earlier ones, leaving the newest launch record.
					last = records.getJSONObject(j);
				}
			}
		}
		return last;
	}

	/** The analytics state preferences, where the session and the last fix's time are kept. */
	static SharedPreferences state() {
		return StartApp.controller.get().getSharedPreferences("mobclick_agent_state_com.norvatia.babaxiong", 0);
	}

	/** Waits for a new session, pauses the app and waits for the upload of its launch record. */
	static JSONObject endSession() throws Exception {
		final String uploaded = lastLaunch().optString("session_id");
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Using the uploaded id as the default makes a missing key count as no new
				// session.
				return !state().getString("session_id", uploaded).equals(uploaded);
			}
		});
		// The second wait relies on this pause to upload the session.
		StartApp.controller.pause();
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !lastLaunch().optString("session_id").equals(uploaded);
			}
		});
		return lastLaunch();
	}

	@Test
	public void aLocationIsSentOnceUntilANewerFixComes() throws Exception {
		// Grants fine location first, so the app may read the fix set below.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		// The fix's time is what tells a newer fix apart from one already sent.
		fix.setTime(1000);
		Shadows.shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		StartApp.launch();
		assertEquals(31.25, endSession().getDouble("lat"), 0);
		// Zeroing end_millis makes the next resume start a new session, which endSession waits
		// for.
		state().edit().putLong("end_millis", 0).commit();
		StartApp.controller.resume();
		// The fix time is the same as before, so no lat is sent this time.
		assertFalse(endSession().has("lat"));
		// A newer time makes the same position count as a new fix.
		fix.setTime(2000);
		Shadows.shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		state().edit().putLong("end_millis", 0).commit();
		StartApp.controller.resume();
		assertEquals(31.25, endSession().getDouble("lat"), 0);
	}

	@Test
	public void startFillsTheOnlineSettings() throws Exception {
		final MainActivity activity = (MainActivity) StartApp.launch();
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the settings fetch that follows start to store a non-empty chaping
				// value.
				return AppConfig2.getConfigValue(activity, "chaping").length() > 0;
			}
		});
		assertEquals("2", AppConfig2.getConfigValue(activity, "chaping"));
		assertEquals("72", AnalyticsTracker.getConfigValue(activity, "freeday"));
		// The interstitial count follows the chaping value of 2.
		assertEquals(2, AppConfig2.getInterstitialCount(activity));
	}

	@Test
	public void resumeAndPauseUploadASession() throws Exception {
		StartApp.launch();
		StartApp.controller.pause();
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// An upload holding both types shows that the launch and its terminate went out
				// together.
				return uploadedTypes("terminate").contains("launch");
			}
		});
	}

	@Test
	public void crashIsRecordedAndSentWithTheNextUpload() throws Exception {
		StartApp.launch();
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				// The handler is installed some time after launch, so the test waits for it.
				return Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler;
			}
		});
		final Throwable[] seenByPrevious = new Throwable[1];
		CrashReportHandler handler = (CrashReportHandler) Thread.getDefaultUncaughtExceptionHandler();
		// Replaces the chained handler, so the crash is captured instead of ending the test
		// thread.
		handler.defaultHandler = new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				seenByPrevious[0] = e;
			}
		};
		RuntimeException crash = new RuntimeException("crash on a thread");
		handler.uncaughtException(Thread.currentThread(), crash);
		// The same Throwable must reach the chained handler.
		assertSame(crash, seenByPrevious[0]);
		StartApp.controller.pause();
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The error record must go out in the same upload as the session's terminate.
				return uploadedTypes("error").contains("terminate");
			}
		});
		// The crash message itself must appear in the uploaded data.
		assertTrue(StubServer.records("alog").toString().contains("crash on a thread"));
	}
}
