/*
 * Robolectric tests of the video layer: starting a bundled video, what each play type does at the
 * end of a video, the play-type and next buttons, returning home and the play-time counter. The
 * play type lives in the USER shared preferences, so the tests write it there. video is the shadow
 * of the player's VideoView and is used to fire completion by hand.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norvatia.babaxiong.MainActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	MainActivity activity;
	VideoPlayerLayout player;
	ShadowVideoView video;

	@Before
	public void start() throws Exception {
		activity = (MainActivity) StartApp.launch();
		player = activity.videoLayer;
		video = Shadows.shadowOf(player.videoView);
	}

	private void playErge(int index) {
		HomeView.instance.storyListPanel.ergeView.items.get(index).performClick();
	}

	private void setPlayType(int type) {
		// commit, not apply, so the value is stored before the next completion is fired.
		activity.getSharedPreferences("USER", 0).edit().putInt("playtype", type).commit();
	}

	@Test
	public void clickPlaysTheCopiedAssetInTheUnlockedPlayer() {
		HomeView.instance.storyListPanel.guoxueView.items.get(0).performClick();
		assertSame(player, activity.currentLayer);
		assertFalse(player.locked);
		assertEquals(View.VISIBLE, player.nextButton.getVisibility());
		assertEquals(View.INVISIBLE, player.onlineTipButton.getVisibility());
		assertSame(VideoLibrary.getInstance().guoxueVideos, player.videoList);
		// Bundled videos are played from a copy under inline/ in the external files dir, not from
		// the assets.
		File copy = new File(activity.getExternalFilesDir(""), "inline/sanzijing_guoxue.mp4");
		assertTrue(copy.isFile());
		assertEquals(copy.getPath(), video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void endOfVideoMovesOnByPlayType() {
		playErge(0);
		setPlayType(PlayType.LOOP_ALL);
		// With LOOP_ALL the index goes from 0 to 1 and then wraps to 0. REPEAT_ONE keeps 0, and a
		// locked player stays put even under LOOP_ALL.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(1, player.currentIndex);
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(0, player.currentIndex);
		setPlayType(PlayType.REPEAT_ONE);
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(0, player.currentIndex);
		player.locked = true;
		setPlayType(PlayType.LOOP_ALL);
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(0, player.currentIndex);
	}

	@Test
	public void playTypeButtonStepsAndWraps() {
		// Each click steps the type 0, 1, 2 and back to 0, starting from 0 after launch.
		for (int expected : new int[] { 1, 2, 0 }) {
			player.playTypeButton.performClick();
			assertEquals(expected, AppConfig2.getPlayType());
		}
	}

	@Test
	public void nextButtonMovesOn() {
		playErge(0);
		setPlayType(PlayType.LOOP_ALL);
		player.nextButton.performClick();
		assertEquals(1, player.currentIndex);
		assertTrue(video.getVideoURIString().endsWith(player.videoList.get(1).assetPath));
	}

	@Test
	public void returnButtonStopsAndShowsHome() {
		playErge(0);
		player.returnButton.performClick();
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
		assertFalse(player.isPlaying);
		assertSame(activity.splashLayer, activity.currentLayer);
	}

	@Test
	public void progressTaskCountsPlayTimeOnlyWhilePlaying() {
		// Each run while isPlaying adds 1 to video_play_timer: the count is 0 after the idle run
		// and 2 after the two playing runs.
		ProgressTask task = new ProgressTask(player);
		player.isPlaying = false;
		task.run();
		assertEquals(0, activity.getSharedPreferences("USER", 0).getInt("video_play_timer", 0));
		player.isPlaying = true;
		task.run();
		task.run();
		assertEquals(2, activity.getSharedPreferences("USER", 0).getInt("video_play_timer", 0));
	}
}
