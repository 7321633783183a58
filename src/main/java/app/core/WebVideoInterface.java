/*
 * Bridges the page's JavaScript to native playback and downloads. Bridge methods arrive off the
 * main thread, so every UI effect is posted through a main-looper Handler. The address lookup runs
 * on its own thread because it goes over the network.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import org.json.JSONObject;

import com.norvatia.babaxiong.MainActivity;

/**
 * What the online video page calls (as window.bbx): play a video, online or from its downloaded
 * file, and download one.
 */
final class WebVideoInterface {
	final WebVideoPage page;
	private final Handler handler = new Handler(Looper.getMainLooper());

	WebVideoInterface(WebVideoPage page) {
		this.page = page;
	}

	/**
	 * Plays the downloaded file named fileName where there is one, else asks the video API for
	 * vid's address and plays it online.
	 */
	@JavascriptInterface
	public void play(final String vid, final String fileName) {
		// A null path means there is no downloaded copy. The local file is checked before any
		// network call is made.
		final String path = VideoLibrary.getVideoPath(fileName);
		if (path != null) {
			runOnMain(path, true);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				JSONObject reply = VideoInfoFetcher.fetchVideoAddress(page.getContext(), vid);
				// A missing reply or a missing info object leads to the empty url, and so to the
				// toast.
				JSONObject info = reply == null ? null : reply.optJSONObject("info");
				String url = info == null ? "" : info.optString("url");
				if (url.length() > 0) {
					runOnMain(url, false);
				} else {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(page.getContext(), "网络不稳定,请再试一次", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	@JavascriptInterface
	public void download(final String url, final String fileName) {
		handler.post(new Runnable() {
			public void run() {
				page.downloadVideo(url, fileName);
			}
		});
	}

	/**
	 * packaged tells playVideo whether url is a local file path (true) or an online address
	 * (false).
	 */
	private void runOnMain(final String url, final boolean packaged) {
		handler.post(new Runnable() {
			public void run() {
				MainActivity.instance.playVideo(url, packaged);
			}
		});
	}
}
