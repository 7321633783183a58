/*
 * Drives the download manager screen with Robolectric after real downloads have left one app
 * finished and one paused in the download list. The setup launches the app, opens the offer wall,
 * starts both downloads, pauses the second one part way, then clicks the wall's manager button and
 * builds the manager activity from the intent that click started. Each test reads rows straight
 * from the adapter, presses a row's button with id 10009, and checks the list bean, the apk file
 * or the serialised cache that the press changes.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nd.dianjin.activity.DownloadManagerActivity;
import com.nd.dianjin.activity.OfferAppActivity;
import com.norvatia.babaxiong.MainActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	/**
	 * These fields are assigned afresh by start before every test.
	 */
	OfferAppActivity offers;
	ActivityController<DownloadManagerActivity> controller;
	DownloadManagerActivity manager;
	DownloadExpandableAdapter adapter;
	AppInfo notes;
	AppInfo weather;

	/** Notes downloaded and Weather paused half way, by real downloads; then the manager opened. */
	@Before
	public void start() throws Exception {
		MainActivity activity = (MainActivity) StartApp.launch();
		offers = OfferWallTest.openOfferWall(activity);
		StartApp.runServices();
		// 100L << 20 is 104,857,600 bytes, so both downloads fit on the registered disks.
		DownloadsTest.setFreeSpace(100L << 20);
		// The download list is later searched by packageName, so notes (index 0) and weather
		// (index 1) must differ there.
		notes = AppListDataManager.getAppList(1).get(0);
		weather = AppListDataManager.getAppList(1).get(1);
		DownloadStarter.startDownload(offers, notes);
		DownloadStarter.startDownload(offers, weather);
		StartApp.runServices();
		final File weatherApk = new File(DownloadUtils.getApkPath(offers, weather.packageName));
		// Polls until weather's apk holds some bytes, so the pause below lands part way through
		// the file rather than before it starts.
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return weatherApk.length() > 0;
			}
		});
		// The setup then waits for APP_DOWNLOAD_PAUSE, so command type 3 is what leaves weather
		// paused.
		DownloadUtils.sendDownloadCommand(offers, 3, weather.packageName, null);
		DownloadsTest.awaitState(weather, AppStatusCodes.AppState.APP_DOWNLOAD_PAUSE);
		DownloadsTest.awaitState(notes, AppStatusCodes.AppState.APP_DOWNLOADED_NOT_INSTALL);
		// The finished download of notes may already have started an activity; clearing the queue
		// makes the next started activity the one opened by the manager button.
		Shadows.shadowOf(offers.getApplication()).clearNextStartedActivities();
		OfferListTest.findByText(offers.getWindow().getDecorView(), "下载管理").performClick();
		Intent intent = Shadows.shadowOf(offers).getNextStartedActivity();
		// setup runs create, start and resume, so the adapter exists before getAdapter reads it.
		controller = Robolectric.buildActivity(DownloadManagerActivity.class, intent).setup();
		manager = controller.get();
		adapter = DownloadManagerActivity.getAdapter(manager);
	}

	/**
	 * No view to reuse and no parent are passed, so each call builds the row from the adapter's
	 * current state, after any edit-mode switch or delete.
	 */
	private View child(int group) {
		return adapter.getChildView(group, 0, true, null, null);
	}

	private String groupTitle(int group) {
		// The title is read from the group view's first child, which must be a TextView.
		return ((TextView) ((android.view.ViewGroup) adapter.getGroupView(group, true, null, null)).getChildAt(0)).getText().toString();
	}

	@Test
	public void groupsShowTheStoredEntries() {
		// Each test that reads rows calls getGroupCount before any getGroupView or getChildView,
		// and keeps that order.
		adapter.getGroupCount();
		// Group 0 counts the paused weather download and group 1 the finished notes download, one
		// each.
		assertEquals("下载中(1)", groupTitle(0));
		assertEquals("已下载(1)", groupTitle(1));
		assertEquals("继续", ((Button) child(0).findViewById(10009)).getText().toString());
		assertEquals("安装", ((Button) child(1).findViewById(10009)).getText().toString());
	}

	@Test
	public void rowButtonsActByState() throws Exception {
		adapter.getGroupCount();
		// On the finished row the button opens the installer, seen as an ACTION_VIEW intent.
		child(1).findViewById(10009).performClick();
		Intent install = Shadows.shadowOf(offers.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// On the paused row the same button resumes the download, so the test waits until weather
		// is fully downloaded.
		child(0).findViewById(10009).performClick();
		DownloadsTest.awaitState(weather, AppStatusCodes.AppState.APP_DOWNLOADED_NOT_INSTALL);
	}

	@Test
	public void editModeDeletesAnEntry() throws Exception {
		Button edit = (Button) OfferListTest.findByText(manager.getWindow().getDecorView(), "编辑");
		edit.performClick();
		// In edit mode the edit button reads as its done label, and row buttons become delete
		// buttons.
		assertEquals("完成", edit.getText().toString());
		adapter.getGroupCount();
		Button delete = (Button) child(1).findViewById(10009);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		// Runs the delete command before the checks, so the bean, the file and the saved list are
		// already updated.
		StartApp.runServices();
		assertNull(DownloadListDataManager.getInstance().findBeanByUrl(notes.packageName));
		assertFalse(new File(DownloadUtils.getApkPath(offers, notes.packageName)).exists());
		// Reading the serialised list back from objectCachePath shows the delete was saved, with
		// only weather left.
		DownloadListDataManager saved = (DownloadListDataManager) SerializeUtil.readObject(AppConfig.getInstance().objectCachePath);
		assertEquals(1, saved.downloadBeans.size());
		assertEquals("已下载(0)", groupTitle(1));
	}

	@Test
	public void backGroupsAndResume() {
		ExpandableListView list = OfferListTest.find(manager.getWindow().getDecorView(), ExpandableListView.class);
		// Clicking group 0 expands it.
		list.performItemClick(null, 0, 0);
		assertTrue(list.isGroupExpanded(0));
		controller.pause().resume();
		// After the pause and resume cycle, group 1 is expanded as well.
		assertTrue(list.isGroupExpanded(1));
		OfferListTest.findByText(manager.getWindow().getDecorView(), "返回").performClick();
		assertTrue(manager.isFinishing());
	}
}
