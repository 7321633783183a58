/*
 * Checks that video ads respect the trial period. The banner stays hidden while
 * AppConfig2.shouldShowAd is false and is released on destroy. No interstitial appears at a
 * video's end, and showing one resets the USER video_play_timer.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.interstitial.AdsMogoInterstitialManager;
import com.norvatia.babaxiong.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	MainActivity activity;
	VideoPlayerLayout player;

	@Before
	public void start() throws Exception {
		activity = (MainActivity) StartApp.launch();
		player = activity.videoLayer;
	}

	private int playTimer() {
		return activity.getSharedPreferences("USER", 0).getInt("video_play_timer", 0);
	}

	@Test
	public void bannerStaysHiddenInsideTheTrialAndIsReleased() {
		AdsMogoLayout banner = player.adsMogoLayout;
		assertNotNull(banner);
		assertEquals("bbx-mogo-key", banner.appKey);
		// Starts a video from the first guoxue item, which brings up the player.
		HomeView.instance.storyListPanel.guoxueView.items.get(0).performClick();
		assertFalse(AppConfig2.shouldShowAd(activity));
		assertEquals(View.INVISIBLE, banner.getVisibility());
		player.returnButton.performClick();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		StartApp.controller.pause().stop().destroy();
		assertFalse(banner.adEnabled);
	}

	@Test
	public void noInterstitialInsideTheTrialAndAShownOneRestartsTheCount() {
		HomeView.instance.storyListPanel.ergeView.items.get(0).performClick();
		// With chaping at 1 and the timer at 100, the completion below must still show nothing and
		// leave the timer unchanged.
		activity.getSharedPreferences("mobclick_agent_online_setting_" + activity.getPackageName(), 0).edit().putString("chaping", "1").commit();
		activity.getSharedPreferences("USER", 0).edit().putInt("video_play_timer", 100).commit();
		// Ends the video the way the player would, through its completion listener.
		Shadows.shadowOf(player.videoView).getOnCompletionListener().onCompletion(null);
		assertEquals(0, AdsMogoInterstitialManager.shareInstance().defaultInterstitial().showCount);
		assertEquals(100, playTimer());
		// Showing an interstitial directly must reset the timer to 0.
		AdsMogoInterstitialManager.shareInstance().defaultInterstitial().interstitialShow(true);
		assertEquals(0, playTimer());
	}
}
