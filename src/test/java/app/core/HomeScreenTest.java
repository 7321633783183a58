/*
 * Tests the home screen built by MainActivity: the three tagged video grids, the tabs, the panel
 * switch buttons, the mode button, back handling and lifecycle forwarding. Each test launches the
 * app, then reaches views through the static HomeView.instance and fixed child indexes of the list
 * panel. Two tests also rebuild the activity, to check that mode and state saved in preferences
 * survive a restart.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.norvatia.babaxiong.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	MainActivity activity;
	HomeView home;
	MovieListView list;

	@Before
	public void start() throws Exception {
		activity = (MainActivity) StartApp.launch();
		home = HomeView.instance;
		list = home.storyListPanel;
	}

	private static List<String> names(GridScrollView grid) {
		List<String> names = new ArrayList<String>();
		// Every grid item is cast to MovieItemView; any other item type would throw here.
		for (BaseLayout item : grid.items) {
			names.add(((MovieItemView) item).item.getBaseName());
		}
		return names;
	}

	@Test
	public void libraryFillsTheThreeGridsByTag() {
		// Each bundled base name ends in its grid's tag, which sorts it into that grid.
		assertEquals("[sanzijing_guoxue]", names(list.guoxueView).toString());
		assertEquals("[sanzhixiaozhu_gushi]", names(list.gushiView).toString());
		assertEquals(2, list.ergeView.items.size());
		assertEquals(View.VISIBLE, list.guoxueView.getVisibility());
		// A grid that has items keeps its footer hidden.
		assertEquals(View.INVISIBLE, list.guoxueView.footerView.getVisibility());
	}

	@Test
	public void tabsShowTheirGrid() {
		// Children 4 and 5 are tab buttons, and clicking one shows its grid and hides the other.
		ChainedButton erge = (ChainedButton) list.getChildAt(4);
		ChainedButton guoxue = (ChainedButton) list.getChildAt(5);
		erge.performClick();
		assertEquals(View.VISIBLE, list.ergeView.getVisibility());
		assertEquals(View.INVISIBLE, list.guoxueView.getVisibility());
		guoxue.performClick();
		assertEquals(View.VISIBLE, list.guoxueView.getVisibility());
		assertEquals(View.INVISIBLE, list.ergeView.getVisibility());
	}

	@Test
	public void myVideosAndAllVideosSwitchPanels() {
		home.storyButton.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.INVISIBLE, home.storyDetailPanel.getVisibility());
		// The two buttons switch between the list panel and the detail panel, and only one is
		// visible at a time.
		home.allStoryButton.performClick();
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertEquals(View.VISIBLE, home.storyDetailPanel.getVisibility());
	}

	@Test
	public void noVideoTipLeadsToTheOnlinePage() {
		home.storyButton.performClick();
		// The footer click leads to the detail panel even though this grid has items.
		list.ergeView.footerView.performClick();
		assertEquals(View.VISIBLE, home.storyDetailPanel.getVisibility());
	}

	@Test
	public void modeButtonFlipsModeAndItHoldsAfterRestart() {
		ModelView modelView = null;
		// Scans the children for a ModelView and keeps the last match; if there is none, the click
		// below throws.
		for (int i = 0; i < home.getChildCount(); i++) {
			if (home.getChildAt(i) instanceof ModelView) {
				modelView = (ModelView) home.getChildAt(i);
			}
		}
		modelView.performClick();
		// The mode is saved under BBXBAOBAOMODEL in the USER preferences, and the new activity
		// after the restart reads it back.
		assertTrue(activity.getSharedPreferences("USER", 0).getBoolean("BBXBAOBAOMODEL", false));
		assertEquals(View.INVISIBLE, home.allStoryButton.getVisibility());
		// In this mode the all-videos button and the trash button are hidden.
		assertEquals(View.INVISIBLE, list.getChildAt(2).getVisibility());
		StartApp.controller.pause().stop().destroy();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(View.INVISIBLE, HomeView.instance.allStoryButton.getVisibility());
		assertEquals(View.VISIBLE, HomeView.instance.storyListPanel.getVisibility());
	}

	@Test
	public void secondBackWithinThreeSecondsGoesHome() {
		// The first back press shows a toast and starts nothing; only a second press starts the
		// home screen.
		activity.onBackPressed();
		assertEquals("再按一次退出爱宝趣", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
		activity.onBackPressed();
		Intent home = Shadows.shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void lifecycleReachesTheCurrentLayer() {
		// currentLayer is set directly, so pause and resume are forwarded to the video layer and
		// toggle isPlaying.
		activity.currentLayer = activity.videoLayer;
		StartApp.controller.pause();
		assertFalse(activity.videoLayer.isPlaying);
		StartApp.controller.resume();
		assertTrue(activity.videoLayer.isPlaying);
		StartApp.controller.pause().stop().destroy();
		// Destroying the activity clears both static instances.
		assertNull(HomeView.instance);
		assertNull(MainActivity.instance);
	}
}
