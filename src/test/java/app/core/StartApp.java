/*
 * Launching and cleanup shared by the app's Robolectric tests, plus a start test of its own.
 * launch starts the StubServer, drops the static state of earlier tests with freshProcess, finds
 * the launcher activity in the manifest and takes it through setup. runServices does a host's part
 * for started services, and screenshot draws a window into a PNG file.
 */
package app.core;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import com.norvatia.babaxiong.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command: the stand-in server, then the manifest's launcher activity, its main
 * looper run, and a screenshot at a landscape size in target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** The controller of the activity that launch() started. */
	public static ActivityController<? extends Activity> controller;

	/** The launcher activity that the manifest names, created, started and resumed. */
	@SuppressWarnings("unchecked")
	public static Activity launch() throws Exception {
		// freshProcess runs before the activity is built, so its creation meets no singletons left
		// by the test before.
		StubServer.start();
		freshProcess();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// This is the first activity answering MAIN with LAUNCHER in this package; with none,
		// get(0) throws IndexOutOfBoundsException.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		controller = Robolectric.buildActivity(type, main).setup();
		Activity activity = controller.get();
		// Idling runs what creation and resume posted before the caller checks anything.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Robolectric keeps static state from one test to the next in a JVM; a new process would not
	 * have it, so the singletons and caches of an earlier test are dropped.
	 */
	static void freshProcess() throws Exception {
		VideoLibrary.reset();
		// Each pair names a class and a static field to set to null. A name that no longer matches
		// a declared field makes getDeclaredField throw NoSuchFieldException, and setAccessible
		// lets private fields be written.
		for (Object[] field : new Object[][] { { DownloadListDataManager.class, "instance" },
				{ com.nd.dianjin.appdownload.DownloadReceiver.class, "instance" }, { FlowView.class, "instance" },
				{ AppConfig.class, "instance" }, { ActivityTracker.class, "handler" }, { DownloadSettings.class, "instance" },
				{ ConnectionWatcher.class, "instance" },
				{ AppUtil.class, "installedPackages" } }) {
			java.lang.reflect.Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		AppListCache.resetLastIndexes();
		AppListCache.resetRefreshing();
		// List types 0 to 2 are each emptied in both caches, and their limit is set back to -1.
		for (int type = 0; type <= 2; type++) {
			AppListCache.getAppList(type).clear();
			AppListDataManager.getAppList(type).clear();
			AppListDataManager.setLimit(type, -1);
		}
		ActivityTracker.pending.clear();
		// down is reset so a test that left the server failing cannot break the next, and cached
		// service instances are dropped.
		StubServer.down = false;
		services.clear();
	}

	/**
	 * Services made by runServices, keyed by class name, so later commands to the same class reach
	 * the one instance.
	 */
	private static final java.util.Map<String, android.app.Service> services = new java.util.HashMap<String, android.app.Service>();

	/**
	 * Robolectric records startService calls but runs no service: the host's part is done here,
	 * each started service created once and given its commands, then the main looper run.
	 */
	@SuppressWarnings("unchecked")
	public static void runServices() throws Exception {
		Intent intent;
		// The loop drains recorded starts until none is left, so a start made while a command runs
		// is handled in the same call.
		while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			android.app.Service service = services.get(name);
			if (service == null) {
				service = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create().get();
				services.put(name, service);
			}
			service.onStartCommand(intent, 0, 1);
		}
		// The looper is idled once after all commands, so what the services posted runs before the
		// caller checks.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	public static void screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The view is measured and laid out at exactly 1280 by 720 before drawing, so the image
		// has that size whatever size the window had.
		decor.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1280, 720);
		Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory; the folder is made first.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void startShowsTheHomeScreen() throws Exception {
		MainActivity activity = (MainActivity) launch();
		// The online page is the first panel; "my videos" shows the grids of the bundled videos.
		HomeView.instance.storyButton.performClick();
		screenshot(activity, "start");
		assertSame(activity.splashLayer, activity.currentLayer);
		assertTrue(new File("target/screens/start.png").length() > 0);
	}
}
