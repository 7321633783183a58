/*
 * Tests what happens after an offer app is installed or removed, starting from a real download of
 * notes that is waiting to be installed. install registers a package and a launcher activity with
 * the shadow package manager. Package broadcasts then drive the app's receiver: by default the
 * entry and the apk are removed, the app is launched, and install reports appear on the local
 * server, while a preference can keep the apk so the entry flips between states instead.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.nd.dianjin.activity.OfferAppActivity;
import com.norvatia.babaxiong.MainActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InstalledOffersTest {
	/**
	 * The package name of the installed notes app; the broadcasts and the bean lookups by package
	 * name use it.
	 */
	static final String PACKAGE = "com.example.notes";
	OfferAppActivity offers;
	AppInfo notes;

	/** Notes downloaded from the wall by a real download, waiting to be installed. */
	@Before
	public void start() throws Exception {
		offers = OfferWallTest.openOfferWall((MainActivity) StartApp.launch());
		StartApp.runServices();
		DownloadsTest.setFreeSpace(100L << 20);
		notes = AppListDataManager.getAppList(1).get(0);
		DownloadStarter.startDownload(offers, notes);
		StartApp.runServices();
		DownloadsTest.awaitState(notes, AppStatusCodes.AppState.APP_DOWNLOADED_NOT_INSTALL);
		// Clears the install screen that the finished download started, so later checks see only
		// activities started after installing.
		Shadows.shadowOf(offers.getApplication()).clearNextStartedActivities();
	}

	/** What installing does: the package, with a launcher activity, in the package manager. */
	static void install(Context context, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.2";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Adds the package, with its version and application info, to the package manager.
		Shadows.shadowOf(context.getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = packageName + ".Main";
		launcher.activityInfo.applicationInfo = info.applicationInfo;
		// Registers a MAIN/LAUNCHER activity named package + ".Main", so a launch lookup for the
		// package resolves to it.
		Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
	}

	private void broadcast(String action) {
		// Uses the "package:" URI form of package broadcasts, then idles the looper so the
		// receiver runs.
		offers.sendBroadcast(new Intent(action, Uri.parse("package:" + PACKAGE)));
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static boolean recorded(String kind) throws Exception {
		for (JSONObject entry : StubServer.records(kind)) {
			// Only records for app_id 101 with status 0 count.
			if (entry.getInt("app_id") == 101 && entry.getInt("status") == 0) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void installReportsToTheServerAndLaunchesTheApp() throws Exception {
		final File apk = new File(DownloadUtils.getApkPath(offers, notes.packageName));
		install(offers, PACKAGE);
		broadcast(Intent.ACTION_PACKAGE_ADDED);
		// By default installing removes the entry and deletes the apk.
		assertNull(DownloadListDataManager.getInstance().findBeanByPackageName(PACKAGE));
		assertFalse(apk.exists());
		// The launch happens later, so the test peeks without removing until an activity from the
		// package shows up.
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				Intent started = Shadows.shadowOf(offers.getApplication()).peekNextStartedActivity();
				return started != null && started.getComponent() != null && PACKAGE.equals(started.getComponent().getPackageName());
			}
		});
		assertEquals(PACKAGE + ".Main", Shadows.shadowOf(offers.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, recorded("install"));
		assertEquals(true, recorded("shop"));
	}

	@Test
	public void keptApkMakesTheEntryInstalledAndRemovalTurnsItBack() throws Exception {
		// Turning this preference off keeps the apk, so the entry stays and flips to installed,
		// then back when the package is removed.
		offers.getSharedPreferences("app_cache", 0).edit().putBoolean("R.id.delete_apkfile_after_installed", false).commit();
		install(offers, PACKAGE);
		broadcast(Intent.ACTION_PACKAGE_ADDED);
		assertEquals(AppStatusCodes.AppState.APP_INSTALLED, notes.status);
		broadcast(Intent.ACTION_PACKAGE_REMOVED);
		assertEquals(AppStatusCodes.AppState.APP_DOWNLOADED_NOT_INSTALL, notes.status);
	}

	@Test
	public void serviceStartScanUpdatesSavedEntries() throws Exception {
		install(offers, PACKAGE);
		// Launching the app and the wall again starts the service, whose scan must mark the saved
		// entry installed without any broadcast.
		OfferWallTest.openOfferWall((MainActivity) StartApp.launch());
		StartApp.runServices();
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return DownloadListDataManager.getInstance().findBeanByPackageName(PACKAGE).status == AppStatusCodes.AppState.APP_INSTALLED;
			}
		});
	}
}
