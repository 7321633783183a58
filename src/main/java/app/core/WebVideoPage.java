/*
 * setupView builds the panel and must run before downloadVideo, because it creates the views.
 * downloadTask is the single-download guard: downloadVideo sets it and refuses while it is set,
 * and resetVideoDownload clears it so the next request is accepted.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The "all videos" panel: the online video page in a WebView, and the progress of its one
 * download. The page calls back through WebVideoInterface.
 */
public final class WebVideoPage extends BaseLayout {
	WebView webView;
	DownloadOverlayView progressView;
	FileDownloadTask downloadTask;

	public WebVideoPage(Context context) {
		super(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public final void setupView() {
		webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new WebVideoInterface(this), "bbx");
		// Both children take the same params, so the progress overlay, added second, is drawn over
		// the whole WebView.
		webView.setLayoutParams(createLayoutParams(0.0d, 0.0d, 1.0d, 1.0d));
		addView(webView);

		progressView = new DownloadOverlayView(getContext());
		progressView.setLayoutParams(createLayoutParams(0.0d, 0.0d, 1.0d, 1.0d));
		progressView.setVisibility(View.INVISIBLE);
		addView(progressView);

		AppProperties appProperties = new AppProperties(getContext());
		// Without properties no page is loaded, and the WebView stays blank.
		if (appProperties.properties != null) {
			webView.loadUrl(appProperties.properties.getProperty("webpage"));
		}
	}

	/**
	 * Starts downloading a video's zip into the files folder, unless a download is running.
	 */
	final boolean downloadVideo(String url, String fileName) {
		if (downloadTask != null) {
			return false;
		}
		// The zip is saved in the files folder under the video's name; for example, "abc" becomes
		// abc.zip.
		FileDownloadTask task = new FileDownloadTask(getContext(), url, FileUtils.getFileDirPath(getContext(), fileName + ".zip"), fileName);
		task.verifyOnFinish = true;
		task.listeners.add(new VideoDownloadCallback(this, fileName, task));
		// The guard is set before execute, so a call arriving meanwhile already sees a running
		// download.
		downloadTask = task;
		task.execute();
		return true;
	}

	/**
	 * Ends the page's one running download.
	 */
	final void resetVideoDownload() {
		// This only drops the reference; it does not stop the task.
		downloadTask = null;
	}
}
