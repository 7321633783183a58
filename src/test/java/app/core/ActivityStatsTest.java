/*
 * Checks screen-activity statistics end to end against StubServer. Pausing the offer wall must
 * produce one record. A failed send must stay in ActivityTracker.pending and go out after a
 * connectivity broadcast. MessagePacker's size for a short string must match what it writes.
 * storedRecords flattens all uploads, so a test can index the newest record by the count taken
 * before it acts.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.nd.dianjin.activity.OfferAppActivity;
import com.norvatia.babaxiong.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityStatsTest {

	/** The activity records the statistics server has unpacked, in order. */
	static JSONArray storedRecords() throws Exception {
		JSONArray all = new JSONArray();
		for (JSONObject message : StubServer.records("stats")) {
			// Element 4 of each message array is its list of records; elements 0 and 1 carry the
			// app key and the SDK name.
			JSONArray records = message.getJSONArray("message").getJSONArray(4);
			for (int i = 0; i < records.length(); i++) {
				all.put(records.get(i));
			}
		}
		return all;
	}

	static void awaitRecords(final int count) throws Exception {
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return storedRecords().length() >= count;
			}
		});
	}

	@Test
	public void offerScreensAreRecordedOnceEachAndUploaded() throws Exception {
		OfferAppActivity offers = OfferWallTest.openOfferWall((MainActivity) StartApp.launch());
		// Counted after the offer wall opens, so the record at index before is the first one the
		// pause produces.
		int before = storedRecords().length();
		OfferWallTest.controller.pause();
		awaitRecords(before + 1);
		JSONArray record = storedRecords().getJSONArray(before);
		assertEquals("OfferAppActivity", record.getString(0));
		assertTrue(record.getLong(1) > 0);
		assertTrue(record.getInt(2) >= 0);
		List<JSONObject> messages = StubServer.records("stats");
		JSONArray last = messages.get(messages.size() - 1).getJSONArray("message");
		assertEquals("YOUR_APP_KEY", last.getString(0));
		assertEquals("dianjin_sdk", last.getString(1));
		// The newest upload holds exactly one record, so the screen was sent once and not again
		// with earlier records.
		assertEquals(1, last.getJSONArray(4).length());
	}

	@Test
	public void aFailedSendGoesOutAfterAConnectionChange() throws Exception {
		OfferAppActivity offers = OfferWallTest.openOfferWall((MainActivity) StartApp.launch());
		int before = storedRecords().length();
		// From here on uploads fail, so the record must stay queued.
		StubServer.down = true;
		OfferWallTest.controller.pause();
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				// pending is read under its lock, because the tracker's thread may be changing it.
				synchronized (ActivityTracker.pending) {
					return ActivityTracker.pending.size() == 1;
				}
			}
		});
		// Leaves time for a retry to happen; the record must still be queued afterwards, neither
		// dropped nor sent.
		Thread.sleep(300);
		assertEquals(1, ActivityTracker.pending.size());
		StubServer.down = false;
		// The connectivity broadcast is what triggers the resend.
		offers.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		awaitRecords(before + 1);
		assertEquals("OfferAppActivity", storedRecords().getJSONArray(before).getString(0));
	}

	@Test
	public void shortStringHeaderSizeMatchesWhatIsPacked() throws Exception {
		String name = "DownloadManagerActivity";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The name is 23 ASCII characters, so its UTF-8 bytes equal its length; what is compared
		// is header size plus payload size.
		new MessagePacker(out).packStringHeader(name.length()).writeRaw(name.getBytes("UTF-8"));
		assertEquals(out.size(), MessagePacker.sizeOfString(name));
	}
}
