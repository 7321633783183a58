/*
 * Robolectric tests of the online video page: playing online or from a downloaded file,
 * downloading with unpacking, cancelling, the activation ping, and how UrlFetchTask posts and
 * fails. Each test launches the app afresh and drives the page through a new WebVideoInterface on
 * the home view's detail panel. The static await is shared with the other tests of the package to
 * wait for work done on other threads.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norvatia.babaxiong.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineVideoTest {
	MainActivity activity;
	WebVideoPage page;
	WebVideoInterface bridge;

	@Before
	public void start() throws Exception {
		activity = (MainActivity) StartApp.launch();
		page = HomeView.instance.storyDetailPanel;
		bridge = new WebVideoInterface(page);
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	static void await(Callable<Boolean> condition) throws Exception {
		// The condition is tried before any wait, so one that is already true returns at once.
		// Otherwise each round sleeps 20 ms and then idles the main looper so results posted from
		// other threads run; after 10 000 ms an AssertionError fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void pageComesFromTheSettingAndListsTheVideos() throws Exception {
		String url = Shadows.shadowOf(page.webView).getLastLoadedUrl();
		assertEquals("http://oapi.56.com/bbx/videos.html", url);
		// The \\A delimiter matches only at the start of the input, so Scanner returns the whole
		// page as one token.
		InputStream in = new URL(url).openStream();
		String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		assertTrue(html.contains("bbx.play('v1002','sanzhixiaozhu2_gushi')"));
	}

	@Test
	public void playOnlineAsksTheSignedApiAndLocksThePlayer() throws Exception {
		// No file for this video exists, so play fetches the address and the layer switch arrives
		// later, hence the await.
		bridge.play("v1001", "xiaoxingxing2");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.currentLayer == activity.videoLayer;
			}
		});
		assertTrue(activity.videoLayer.locked);
		assertEquals(View.VISIBLE, activity.videoLayer.onlineTipButton.getVisibility());
		assertEquals("http://oapi.56.com/bbx/play/xiaoxingxing2.mp4", Shadows.shadowOf(activity.videoLayer.videoView).getVideoURIString());
	}

	@Test
	public void wrongSignatureGetsNoAddress() throws Exception {
		// With the saved secret changed, the request's sign no longer matches, and the server
		// answers errno 100002 in place of an address.
		ApiClient.savePref("appInfo", activity, "secret", "not-the-secret");
		JSONObject reply = VideoInfoFetcher.fetchVideoAddress(activity, "v1001");
		assertEquals("100002", reply.getString("errno"));
	}

	@Test
	public void playDownloadedUsesTheFile() throws Exception {
		// Even an empty file under the video's name makes play use it; no fetch is involved, so
		// one idle is enough.
		File file = new File(activity.getExternalFilesDir(""), "xiaoxingxing2.mp4");
		file.createNewFile();
		bridge.play("v1001", "xiaoxingxing2");
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertSame(activity.videoLayer, activity.currentLayer);
		assertEquals(file.getPath(), Shadows.shadowOf(activity.videoLayer.videoView).getVideoURIString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void downloadUnpacksAndAddsTheVideo() throws Exception {
		// The download shows progressView at once and sets page.downloadTask back to null when it
		// ends, which the wait below watches.
		bridge.download("http://oapi.56.com/bbx/zip/sanzhixiaozhu2_gushi.zip", "sanzhixiaozhu2_gushi");
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page.progressView.getVisibility());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return page.downloadTask == null;
			}
		});
		assertEquals(View.INVISIBLE, page.progressView.getVisibility());
		// The served zip holds an mp4 and a png; the png is unpacked beside the videos and becomes
		// the cover of the new first item.
		assertTrue(new File(activity.getExternalFilesDir(""), "sanzhixiaozhu2_gushi.png").isFile());
		MovieItemView first = (MovieItemView) HomeView.instance.storyListPanel.gushiView.items.get(0);
		assertEquals("sanzhixiaozhu2_gushi", first.item.getBaseName());
		assertEquals(View.VISIBLE, first.newBadge.getVisibility());
		ImageView cover = (ImageView) first.getChildAt(1);
		assertNotNull(((BitmapDrawable) cover.getDrawable()).getBitmap());
		assertTrue(Shadows.shadowOf(page.webView).getLastLoadedUrl().contains("checkState(videostr)"));
	}

	@Test
	public void cancelLeavesNoNewVideo() throws Exception {
		bridge.download("http://oapi.56.com/bbx/zip/sanzijing2_guoxue.zip", "sanzijing2_guoxue");
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// The cancel button is progressView's fifth child.
		Button cancel = (Button) page.progressView.getChildAt(4);
		cancel.performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return page.downloadTask == null;
			}
		});
		assertEquals(View.INVISIBLE, page.progressView.getVisibility());
		// The list still holds 1 video and no mp4 is left, so a cancelled download adds nothing.
		assertEquals(1, VideoLibrary.getInstance().guoxueVideos.size());
		assertFalse(new File(activity.getExternalFilesDir(""), "sanzijing2_guoxue.mp4").exists());
	}

	@Test
	public void startSendsTheActivationPing() throws Exception {
		// The ping is sent at launch with no call from the test. The StubServer appends pings to a
		// file that nothing here clears between tests, so only the latest one is checked.
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				List<JSONObject> pings = StubServer.records("activation");
				return !pings.isEmpty() && "YOUR_APP_ID".equals(pings.get(pings.size() - 1).optString("appkey"));
			}
		});
	}

	@Test
	public void aFetchWithParametersPostsThem() throws Exception {
		String[] last = new String[1];
		// With a params map the fetch goes out as a POST with a form body, as the expected text
		// shows.
		com.sun.net.httpserver.HttpServer server = DownloadsTest.wholeBodyServer("ok".getBytes(), last);
		java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
		params.put("vid", "v1001");
		new UrlFetchTask("http://127.0.0.1:" + server.getAddress().getPort() + "/", null, params).call();
		server.stop(0);
		assertEquals("POST vid=v1001", last[0]);
	}

	@Test
	public void refusedFetchesLeaveNoConnectionHeld() throws Exception {
		// A missing path on the offer host gets a 404, and two such fetches return null; the image
		// fetch after them, bounded to 10 s, shows they held no connection.
		for (int i = 0; i < 2; i++) {
			assertNull(new UrlFetchTask("http://mjoy.91.com/none", null, null).call());
		}
		java.util.concurrent.FutureTask<byte[]> image = new java.util.concurrent.FutureTask<byte[]>(
				new UrlFetchTask("http://mjoy.91.com/img/a.png", null, null));
		new Thread(image).start();
		assertNotNull(image.get(10, java.util.concurrent.TimeUnit.SECONDS));
	}
}
