/*
 * Builds a landscape video screen with a media-controlled video view, one ad banner chosen from
 * configuration, return, online-tip, next and play-type buttons, a completion listener and a
 * repeating ProgressTask timer. playNext picks the next entry of videoList by play type. It may
 * show an interstitial once a play counter kept in the USER preferences crosses a configured
 * threshold. videoList must be assigned before anything plays. onPause stores the position that
 * onResume seeks back to, and onDestroy stops the timer and tears down the AdsMogo banner.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.interstitial.AdsMogoInterstitialListener;
import com.adsmogo.interstitial.AdsMogoInterstitialManager;
import com.baidu.mobads.AdView;
import com.norvatia.babaxiong.MainActivity;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

/**
 * Landscape video player screen with an ad banner, return, next and play-type buttons. Lifecycle
 * events arrive through the Layer methods at the bottom.
 */
public final class VideoPlayerLayout extends BaseLayout implements Layer {

	/**
	 * Milliseconds from VideoView.getCurrentPosition, saved in onPause and zeroed by playVideo.
	 */
	public int position = 0;
	private Timer timer = null;
	/**
	 * While true, playNext returns without changing the video.
	 */
	public boolean locked = false;
	boolean isPlaying = false;
	public FixedSizeVideoView videoView;
	MediaController mediaController;
	AdsMogoLayout adsMogoLayout = null;
	AdView baiduAdView = null;
	public PicImageView playTypeButton;
	public PicImageView returnButton;
	public PicImageView onlineTipButton;
	public PicImageView nextButton;
	public ArrayList<InlineAssetFile> videoList;

	AdsMogoInterstitialListener adsMogoListener = new AdsMogoListener(this);

	/**
	 * Index last passed to playVideo, kept even when out of range; playNext steps from it.
	 */
	int currentIndex;

	public VideoPlayerLayout(MainActivity activity) {
		super(activity);

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Uses the larger dimension as width, so a 720 x 1280 portrait display still gives 1280 x
		// 720 params.
		if (metrics.widthPixels > metrics.heightPixels) {
			setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels));
		} else {
			setLayoutParams(new RelativeLayout.LayoutParams(metrics.heightPixels, metrics.widthPixels));
		}

		videoView = new FixedSizeVideoView(getContext(), preferredWidth, preferredHeight);
		mediaController = new MediaController(getContext());
		videoView.setMediaController(mediaController);

		addView(videoView, createLayoutParams(0, 0, 1, 1));

		videoView.setOnCompletionListener(new CompletionListener(this));

		timer = new Timer();
		// Runs ProgressTask every 5 s after a first 5 s delay. Only onDestroy cancels this timer,
		// and a cancelled Timer cannot be scheduled again.
		timer.schedule(new ProgressTask(this), 5000, 5000);

		// The Baidu banner is used only when both baiduid and baiduspec are non-empty; otherwise
		// AdsMogo is set up with the mongoid property, and only that branch registers the
		// interstitial listener.
		if (AppConfig2.getConfigValue(MainActivity.instance, "baiduid").length() > 0 && AppConfig2.getConfigValue(MainActivity.instance, "baiduspec").length() > 0) {

			Log.d("test", "use baidu");
			AdView.setAppSid(this.getContext(), AppConfig2.getConfigValue(MainActivity.instance, "baiduid"));
			// 设置百度广告AppID
			AdView.setAppSec(this.getContext(), AppConfig2.getConfigValue(MainActivity.instance, "baiduspec"));
			// 设置百度广告密钥
			baiduAdView = new AdView(MainActivity.instance);// 实例化广告条
			addView(baiduAdView, createLayoutParams(0.215, 0, 0.55, BaseLayout.defaultHeight));
			baiduAdView.setVisibility(View.INVISIBLE);
		} else {
			adsMogoLayout = new AdsMogoLayout(MainActivity.instance, new AppProperties(getContext()).properties.getProperty("mongoid"));
			addView(adsMogoLayout, createLayoutParams(0.215, 0, 0.55, BaseLayout.defaultHeight));
			// Banners start hidden; showControls reveals them and hideControls hides them again.
			adsMogoLayout.setVisibility(View.INVISIBLE);
			AdsMogoInterstitialManager.setDefaultInitAppKey(new AppProperties(getContext()).properties.getProperty("mongoid"));
			AdsMogoInterstitialManager.setInitActivity(MainActivity.instance);
			AdsMogoInterstitialManager.shareInstance().defaultInterstitial().setAdsMogoInterstitialListener(adsMogoListener);
		}

		returnButton = new PicImageView(getContext(), "returnbtn.png");
		addView(returnButton, createLayoutParams(0.047, 0.04, 0.163, 0.150));
		returnButton.setOnClickListener(new ReturnClickListener(this));

		onlineTipButton = new PicImageView(getContext(), "onlinetip.png");
		addView(onlineTipButton, createLayoutParams(0.818, 0.04, 0.142, 0.150));

		nextButton = new PicImageView(getContext(), "next.png");
		// Same layout params as the online tip, so the next button occupies the same spot and,
		// being added later, is drawn above it.
		addView(nextButton, createLayoutParams(0.818, 0.04, 0.142, 0.150));
		nextButton.setOnClickListener(new NextClickListener(this));

		// The icon file name embeds the current play type value, so each play type gets its own
		// image.
		playTypeButton = new PicImageView(getContext(), "videoplaytype_" + AppConfig2.getPlayType() + ".png");
		addView(playTypeButton, createLayoutParams(0.6334, 0.04, 0.142, 0.150));
		playTypeButton.setOnClickListener(new PlayTypeToggleListener(this));
	}

	/**
	 * Reads the counter, adds one and commits synchronously; playNext compares this counter with
	 * the interstitial threshold.
	 */
	static void incrementPlayTimer() {
		SharedPreferences preferences = MainActivity.instance.getSharedPreferences("USER", Context.MODE_PRIVATE);
		int count = preferences.getInt("video_play_timer", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("video_play_timer", count + 1);
		editor.commit();
	}

	static void resetPlayTimer() {
		SharedPreferences.Editor editor = MainActivity.instance.getSharedPreferences("USER", Context.MODE_PRIVATE).edit();
		editor.putInt("video_play_timer", 0);
		editor.commit();
	}

	static void playNext(VideoPlayerLayout layout) {
		// Example for the threshold below: an interstitial count of 3 needs a counter of at least
		// 36; nothing here resets the counter, so the check keeps passing on later calls until
		// resetPlayTimer runs.
		if (!layout.locked) {
			// show an interstitial once the play timer reaches the configured interval * 12
			if (AppConfig2.shouldShowAd(layout.getContext()) && AppConfig2.getInterstitialCount(layout.getContext()) > 0
					&& MainActivity.instance.getSharedPreferences("USER", Context.MODE_PRIVATE).getInt("video_play_timer", 0)
					>= AppConfig2.getInterstitialCount(layout.getContext()) * 12) {
				Log.d("test", "showchaping");
				AdsMogoInterstitialManager.shareInstance().defaultInterstitial().interstitialShow(true);
			}
			// Play types other than the three below leave index 0. With 5 videos, LOOP_ALL from
			// index 4 wraps to 0, and REPEAT_ONE replays the current index.
			int index = 0;
			int size = layout.videoList.size();
			int playType = AppConfig2.getPlayType();
			if (playType == PlayType.REPEAT_ONE) {
				index = layout.currentIndex;
			} else if (playType == PlayType.LOOP_ALL) {
				index = layout.currentIndex + 1 >= size ? 0 : layout.currentIndex + 1;
			} else if (playType == PlayType.RANDOM) {
				// With an empty videoList, nextInt(0) throws IllegalArgumentException; the other
				// types reach playVideo, which returns for any index of 0 or more.
				index = new Random().nextInt(size);
			}
			layout.playVideo(index);
		}
	}

	public void showControls() {
		mediaController.show();
		isPlaying = true;

		// Banners become visible only when ad display is enabled, while hideControls hides them
		// unconditionally.
		if (AppConfig2.shouldShowAd(getContext())) {
			if (adsMogoLayout != null) {
				adsMogoLayout.setVisibility(View.VISIBLE);
			}
			if (baiduAdView != null) {
				baiduAdView.setVisibility(View.VISIBLE);
			}
		}
	}

	static void hideControls(VideoPlayerLayout layout) {
		layout.isPlaying = false;
		layout.mediaController.hide();
		if (layout.adsMogoLayout != null) {
			layout.adsMogoLayout.setVisibility(View.INVISIBLE);
		}
		if (layout.baiduAdView != null) {
			layout.baiduAdView.setVisibility(View.INVISIBLE);
		}
	}

	public void playVideo(int index) {
		currentIndex = index;
		// currentIndex is set before this check, so an index past the end is stored although
		// nothing plays.
		if (currentIndex >= videoList.size())
			return;
		InlineAssetFile vf = videoList.get(currentIndex);
		// Zeroing position makes a later onResume restart from the beginning rather than from a
		// stale point.
		position = 0;
		videoView.setVideoURI(Uri.parse(vf.getLocalFile()));
		videoView.seekTo(0);
		videoView.start();
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onDestroy() {
		videoView.pause();
		timer.cancel();
		// Only the AdsMogo setup is torn down here; nulling it makes showControls and hideControls
		// skip it.
		if (adsMogoLayout != null) {
			AdsMogoInterstitialManager.shareInstance().removeDefaultInterstitialInstance();
			adsMogoLayout.setADEnable(false);
			adsMogoLayout.clearThread();
			adsMogoLayout = null;
		}
	}

	/**
	 * Saves the playback position so onResume can resume from it.
	 */
	@Override
	public void onPause() {
		position = videoView.getCurrentPosition();
		videoView.pause();
		isPlaying = false;
	}

	/**
	 * Resumes from the position saved by onPause, or 0 after playVideo.
	 */
	@Override
	public void onResume() {
		videoView.seekTo(position);
		videoView.start();
		isPlaying = true;
	}
}
