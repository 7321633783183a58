/*
 * Tests the edit mode of the home video grids, where the trash button toggles delete marks and
 * tapping an item asks for confirmation before deleting it. Tests reach the panel through the
 * static HomeView.instance. After pressing a dialog button they idle the main looper so the click
 * work finishes, then check both the grids and VideoLibrary, in one case across a full activity
 * restart.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.norvatia.babaxiong.MainActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditModeTest {
	MainActivity activity;
	MovieListView list;

	@Before
	public void start() throws Exception {
		activity = (MainActivity) StartApp.launch();
		list = HomeView.instance.storyListPanel;
	}

	private View trash() {
		// The panel's child order is fixed: child 2 is the trash button, and other tests use child
		// 3 for the offer button and children 4 and 5 for the tabs.
		return list.getChildAt(2);
	}

	private AlertDialog askToDelete(GridScrollView grid, int index) {
		grid.items.get(index).performClick();
		// In edit mode a tap opens a confirmation dialog, which is taken as the latest dialog
		// shown.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling lets any work the click posted run before the asserts.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void trashTogglesEditMode() {
		trash().performClick();
		assertTrue(list.editMode);
		// Child 3 of each item is its delete mark, VISIBLE in edit mode and INVISIBLE out of it.
		assertEquals(View.VISIBLE, list.ergeView.items.get(0).getChildAt(3).getVisibility());
		trash().performClick();
		assertFalse(list.editMode);
		assertEquals(View.INVISIBLE, list.ergeView.items.get(0).getChildAt(3).getVisibility());
	}

	@Test
	public void noKeepsTheVideo() {
		trash().performClick();
		AlertDialog dialog = askToDelete(list.guoxueView, 0);
		assertEquals("确认删除动画[sanzijing_guoxue]吗？", Shadows.shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		// The negative button closes the dialog and keeps the item.
		assertEquals(1, list.guoxueView.items.size());
	}

	@Test
	public void deletingABundledVideoLastsAfterARestart() {
		trash().performClick();
		press(askToDelete(list.guoxueView, 0), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.guoxueView.items.size());
		// An emptied grid shows its footer.
		assertEquals(View.VISIBLE, list.guoxueView.footerView.getVisibility());
		assertTrue(VideoLibrary.getInstance().guoxueVideos.isEmpty());
		// Destroys the activity and builds a new one; the deletion must still hold, with three
		// videos left in the library.
		StartApp.controller.pause().stop().destroy();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(0, HomeView.instance.storyListPanel.guoxueView.items.size());
		assertEquals(3, VideoLibrary.getInstance().allVideos.size());
	}

	@Test
	public void deletingADownloadedVideoRemovesItsFiles() throws Exception {
		// A downloaded video and its cover share a base name in the app's external files
		// directory.
		File movie = new File(activity.getExternalFilesDir(""), "dl_gushi.mp4");
		File cover = new File(activity.getExternalFilesDir(""), "dl_gushi.png");
		movie.createNewFile();
		cover.createNewFile();
		VideoLibrary.getInstance().addVideo("dl_gushi.mp4");
		// The added video joins the bundled one in the gushi grid at index 0, which is why index 0
		// is deleted below.
		assertEquals(2, list.gushiView.items.size());
		trash().performClick();
		press(askToDelete(list.gushiView, 0), DialogInterface.BUTTON_POSITIVE);
		assertFalse(movie.exists());
		assertFalse(cover.exists());
		assertEquals(1, list.gushiView.items.size());
		assertEquals("sanzhixiaozhu_gushi", ((MovieItemView) list.gushiView.items.get(0)).item.getBaseName());
	}
}
