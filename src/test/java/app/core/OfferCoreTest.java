/*
 * Tests the offer SDK core behind the home screen's offer button: the one-time SDK start, requests
 * on the executor, callbacks delivered on the main thread, request serialisation and the
 * installed-apps body. Most tests click child 3 of the list panel first, which starts
 * PackageChangedService and sets up AppConfig. Capture records the index, item and thread that a
 * callback receives, and await polls until it has fired.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.service.PackageChangedService;
import com.norvatia.babaxiong.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class OfferCoreTest {
	MainActivity activity;

	@Before
	public void start() throws Exception {
		activity = (MainActivity) StartApp.launch();
	}

	/** Calls back with what it receives and the thread it ran on. */
	static final class Capture<T> extends ItemCallback<T> {
		/**
		 * status is volatile and written last, so when await sees it set, item and thread are
		 * already visible to the test thread.
		 */
		volatile Integer status;
		T item;
		Thread thread;

		@Override
		public void onItemSelected(int index, T item) {
			this.item = item;
			this.thread = Thread.currentThread();
			this.status = index;
		}

		void await() throws Exception {
			OnlineVideoTest.await(new Callable<Boolean>() {
				public Boolean call() {
					return status != null;
				}
			});
		}
	}

	@Test
	public void offerButtonStartsTheSdkOnceAndOpensTheWallEachTime() throws Exception {
		// Child 3 of the list panel is the offer button.
		android.view.View button = HomeView.instance.storyListPanel.getChildAt(3);
		button.performClick();
		// The first click starts PackageChangedService and sets the channel and download receiver
		// in AppConfig.
		Intent service = Shadows.shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(PackageChangedService.class.getName(), service.getComponent().getClassName());
		assertEquals("1", AppConfig.getInstance().channel);
		assertNotNull(AppConfig.getInstance().downloadReceiver);
		Intent first = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(OfferAppActivity.class.getName(), first.getComponent().getClassName());
		assertEquals(OfferSdk.ColorTheme.BROWN.ordinal(), first.getIntExtra("style", -1));
		button.performClick();
		// A second click starts no service but opens the wall again.
		assertEquals(null, Shadows.shadowOf(activity.getApplication()).getNextStartedService());
		assertNotNull(Shadows.shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void listRequestReachesItsCallbackOnTheMainThread() throws Exception {
		HomeView.instance.storyListPanel.getChildAt(3).performClick();
		Capture<OfferListParser> callback = new Capture<OfferListParser>();
		RequestExecutor.submit(new AppListRequestTask(2, 0, 10, callback));
		callback.await();
		assertEquals(0, callback.status.intValue());
		// The callback ran on the main looper's thread, not on the executor's thread.
		assertSame(Looper.getMainLooper().getThread(), callback.thread);
		assertEquals(2, callback.item.count);
		assertEquals("Puzzle", callback.item.items.get(0).appName);
		assertEquals("com.example.puzzle", callback.item.items.get(0).appKey);
	}

	@Test
	public void handshakeFailsCleanlyWithoutTheCipher() throws Exception {
		HomeView.instance.storyListPanel.getChildAt(3).performClick();
		Capture<Object> callback = new Capture<Object>();
		RequestExecutor.submit(new RemoteFetchTask(callback));
		callback.await();
		// Without the cipher, the handshake reports a non-zero status and AppConfig is left
		// disabled.
		assertNotEquals(0, callback.status.intValue());
		assertTrue(AppConfig.getInstance().enabled == false);
	}

	@Test
	public void nullBodyStillSerializesAHeader() {
		// The offer button is not clicked in this test, so appContext is set directly before the
		// request is built.
		OfferSdk.appContext = activity.getApplicationContext();
		ApiRequest request = new ApiRequest(activity) {
			@Override
			protected byte[] buildBody() {
				return null;
			}
		};
		// With a null body, serialize still returns one byte.
		assertEquals(1, request.serialize().length);
	}

	@Test
	public void installedAppsGoOutAsAList() throws Exception {
		HomeView.instance.storyListPanel.getChildAt(3).performClick();
		InstalledOffersTest.install(activity, "com.example.weather");
		org.json.JSONArray list = new org.json.JSONObject(new String(new InstalledAppsRequest(activity).buildBody()))
				.getJSONArray("app_list");
		// The installed package appears by name in the body's app_list array.
		assertTrue(list.toString().contains("\"com.example.weather\""));
	}
}
