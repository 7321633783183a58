package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvatia.babaxiong.MainActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	/** The record types of the last upload that holds one of the given type. */
	static String uploadedTypes(String type) throws Exception {
		List<JSONObject> uploads = StubServer.records("alog");
		for (int i = uploads.size() - 1; i >= 0; i--) {
			JSONArray records = uploads.get(i).getJSONArray("records");
			String types = "";
			for (int j = 0; j < records.length(); j++) {
				types += records.getJSONObject(j).getString("type") + " ";
			}
			if (types.contains(type)) {
				return types;
			}
		}
		return "";
	}

	@Test
	public void startFillsTheOnlineSettings() throws Exception {
		final MainActivity activity = (MainActivity) StartApp.launch();
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return AppConfig2.getConfigValue(activity, "chaping").length() > 0;
			}
		});
		assertEquals("2", AppConfig2.getConfigValue(activity, "chaping"));
		assertEquals("72", AnalyticsTracker.getConfigValue(activity, "freeday"));
		assertEquals(2, AppConfig2.getInterstitialCount(activity));
	}

	@Test
	public void resumeAndPauseUploadASession() throws Exception {
		StartApp.launch();
		StartApp.controller.pause();
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return uploadedTypes("terminate").contains("launch");
			}
		});
	}

	@Test
	public void crashIsRecordedAndSentWithTheNextUpload() throws Exception {
		StartApp.launch();
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler;
			}
		});
		final Throwable[] seenByPrevious = new Throwable[1];
		CrashReportHandler handler = (CrashReportHandler) Thread.getDefaultUncaughtExceptionHandler();
		handler.defaultHandler = new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				seenByPrevious[0] = e;
			}
		};
		RuntimeException crash = new RuntimeException("crash on a thread");
		handler.uncaughtException(Thread.currentThread(), crash);
		assertSame(crash, seenByPrevious[0]);
		StartApp.controller.pause();
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return uploadedTypes("error").contains("terminate");
			}
		});
		assertTrue(StubServer.records("alog").toString().contains("crash on a thread"));
	}
}
