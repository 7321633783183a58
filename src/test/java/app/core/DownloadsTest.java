/*
 * Tests the download pipeline against the app's download service, its serialised download list and
 * its download_share preferences. Each test starts from a launched app with the offer wall open
 * and 100 MB free. It starts or commands the download of app 101, then polls with awaitState,
 * which runs pending services on every check, until the list bean reaches the expected state. The
 * static helpers here (free space, expected bytes, a local HTTP server, awaitState) are shared
 * with the other test classes in the package.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.service.PackageChangedService;
import com.norvatia.babaxiong.MainActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	/**
	 * The list is searched by this URL here, while awaitState searches for notes by
	 * notes.packageName, so these tests need the two to match.
	 */
	static final String URL = "http://mjoy.91.com/apk/101.apk";
	OfferAppActivity offers;
	AppInfo notes;
	File apk;

	@Before
	public void start() throws Exception {
		MainActivity activity = (MainActivity) StartApp.launch();
		offers = OfferWallTest.openOfferWall(activity);
		StartApp.runServices();
		setFreeSpace(100L << 20);
		notes = AppListDataManager.getAppList(1).get(0);
		apk = new File(DownloadUtils.getApkPath(offers, URL));
	}

	static void setFreeSpace(long bytes) {
		for (File disk : new File[] { Environment.getExternalStorageDirectory(), Environment.getDataDirectory() }) {
			// Registers 100,000 total blocks, with bytes / 4096 of them free and available, on
			// both external storage and the data directory. For example, 100L << 20 gives 25,600
			// blocks and 4096 gives one.
			ShadowStatFs.registerStats(disk, 100000, (int) (bytes / 4096), (int) (bytes / 4096));
		}
	}

	/** The bytes the stand-in server sends for app 101. */
	static byte[] serverApk() {
		// 204,800 bytes from a Random seeded with 101, so every call returns the same bytes and
		// whole files can be compared.
		byte[] file = new byte[204800];
		new Random(101).nextBytes(file);
		return file;
	}

	/**
	 * A server on this machine that answers every request with 200 and the whole body, whatever
	 * range it asks for; last[0] keeps the last request's method and body.
	 */
	static HttpServer wholeBodyServer(final byte[] body, final String[] last) throws Exception {
		// Port 0 lets the system pick a free port, which callers read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// The whole request body is read before the reply is sent.
				last[0] = ex.getRequestMethod() + " " + new String(StreamUtil.readAll(ex.getRequestBody()), "UTF-8");
				// Always status 200 with the full length, whatever Range was asked for, so a
				// client resuming from an offset still gets the file from byte zero.
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		return server;
	}

	static void awaitState(final AppInfo app, final AppStatusCodes.AppState state) throws Exception {
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Services run on every poll, so queued commands and broadcasts keep moving while
				// the test waits.
				StartApp.runServices();
				// The bean is absent until the download is registered, so the null check comes
				// before status is read.
				return DownloadListDataManager.getInstance().findBeanByUrl(app.packageName) != null
						&& DownloadListDataManager.getInstance().findBeanByUrl(app.packageName).status == state;
			}
		});
	}

	private void command(int type) throws Exception {
		// Runs services right after sending, so the command is handled before the test goes on.
		DownloadUtils.sendDownloadCommand(offers, type, URL, null);
		StartApp.runServices();
	}

	@Test
	public void downloadRunsToItsEndAndStartsTheInstall() throws Exception {
		DownloadStarter.startDownload(offers, notes);
		StartApp.runServices();
		awaitState(notes, AppStatusCodes.AppState.APP_DOWNLOADED_NOT_INSTALL);
		// Full byte equality shows the file was written completely and in order.
		assertArrayEquals(serverApk(), Files.readAllBytes(apk.toPath()));
		// Finishing a download saves the list to objectCachePath.
		assertTrue(new File(AppConfig.getInstance().objectCachePath).isFile());
		Intent install = Shadows.shadowOf(offers.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent targets the downloaded file's own path, with the package archive MIME
		// type.
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void pauseKeepsTheBytesAndContinueFinishesFromThem() throws Exception {
		DownloadStarter.startDownload(offers, notes);
		StartApp.runServices();
		// Waiting for the first bytes makes the pause land part way through the file.
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return apk.length() > 0;
			}
		});
		command(3);
		awaitState(notes, AppStatusCodes.AppState.APP_DOWNLOAD_PAUSE);
		long kept = apk.length();
		// Some bytes are kept, but fewer than the full 204,800.
		assertTrue(kept > 0 && kept < 204800);
		// A pause stores "paused" under URL + "_key_url"; the delete test expects this key to be
		// removed.
		assertEquals("paused", offers.getSharedPreferences("download_share", 0).getString(URL + "_key_url", null));
		// Type 5 resumes the download from the kept bytes, and the full-content comparison shows
		// that the resumed part joined up correctly.
		command(5);
		awaitState(notes, AppStatusCodes.AppState.APP_DOWNLOADED_NOT_INSTALL);
		assertArrayEquals(serverApk(), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void aServerThatIgnoresTheRangeGivesTheWholeFileOnce() throws Exception {
		HttpServer server = wholeBodyServer(serverApk(), new String[1]);
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/101.apk";
		final File file = new File(DownloadUtils.getApkPath(offers, url));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A 1000-byte partial file already exists. The server then sends all 204,800 bytes from
		// byte zero, and the file must equal them exactly, not hold 205,800 bytes with the full
		// body appended after the partial bytes.
		out.write(serverApk(), 0, 1000);
		out.close();
		final Downloader downloader = new Downloader(offers);
		downloader.download(url, "Notes");
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				// The downloader drops its task when the download ends, so an empty downloadTasks
				// means it has finished.
				return downloader.downloadTasks.isEmpty();
			}
		});
		// stop(0) shuts the server down at once, since the download has already ended.
		server.stop(0);
		assertArrayEquals(serverApk(), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void pauseOfADownloadNotInTheListChangesNothing() throws Exception {
		// A pause broadcast for a URL that was never in the list, carrying a progress string.
		Intent paused = new Intent(AppConfig.getInstance().downloadReceiver).putExtra("type", 3)
				.putExtra("file_url", "http://mjoy.91.com/apk/999.apk").putExtra("progress_progress", "10.0");
		offers.sendBroadcast(paused);
		// Idling the main looper delivers the broadcast before the check.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertNull(DownloadListDataManager.getInstance().findBeanByUrl("http://mjoy.91.com/apk/999.apk"));
	}

	@Test
	public void eachStartOfTheServiceKeepsOneReceiverOfEachKind() throws Exception {
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.weather"));
		int before = Shadows.shadowOf(offers.getApplication()).getReceiversForIntent(added).size();
		// One service gets two start commands; the receiver count for package-added intents must
		// rise by exactly one, not two.
		Robolectric.buildService(PackageChangedService.class).create().startCommand(0, 1).startCommand(0, 2);
		assertEquals(before + 1, Shadows.shadowOf(offers.getApplication()).getReceiversForIntent(added).size());
	}

	@Test
	public void deleteStopsAndForgetsTheDownload() throws Exception {
		DownloadStarter.startDownload(offers, notes);
		StartApp.runServices();
		// The test then waits for the bean to disappear, so type 4 deletes the download.
		command(4);
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return DownloadListDataManager.getInstance().findBeanByUrl(URL) == null;
			}
		});
		// The AppInfo object itself is set back to not installed.
		assertEquals(AppStatusCodes.AppState.APP_NOT_INSTALLED, notes.status);
		assertFalse(apk.exists());
		assertNull(offers.getSharedPreferences("download_share", 0).getString(URL + "_key_url", null));
	}

	@Test
	public void completeFileEndsAsDownloaded() throws Exception {
		// The full file already exists before the start, and the test expects the download to
		// reach the downloaded state.
		apk.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(apk);
		out.write(serverApk());
		out.close();
		DownloadStarter.startDownload(offers, notes);
		StartApp.runServices();
		awaitState(notes, AppStatusCodes.AppState.APP_DOWNLOADED_NOT_INSTALL);
	}

	@Test
	public void fullDiskToastsAndPauses() throws Exception {
		// 4096 bytes is a single free block, far below the 204,800 bytes needed.
		setFreeSpace(4096);
		DownloadStarter.startDownload(offers, notes);
		StartApp.runServices();
		awaitState(notes, AppStatusCodes.AppState.APP_DOWNLOAD_PAUSE);
		assertTrue(ShadowToast.showedToast("存储空间容量已满"));
	}

	@Test
	public void installingAMissingFileRemovesTheEntry() {
		// The bean is added with no file on disk, so installApk fails, removes the entry and shows
		// a toast.
		DownloadListDataManager.getInstance().updateBean(notes);
		assertFalse(AppUtil.installApk(offers, URL));
		assertNull(DownloadListDataManager.getInstance().findBeanByUrl(URL));
		assertEquals("安装文件已被删除", ShadowToast.getTextOfLatestToast());
	}
}
