package app.core;

import android.view.View;

import java.io.File;

/**
 * Relays a video file download's lifecycle to the WebVideoPage's progress view. onStart titles the
 * view with the file name, wires its cancel action to the task and shows it at zero; onProgress
 * updates it. Finish, error and cancel each reset the page's download state and hide the view.
 */
public final class VideoDownloadCallback implements FileDownloadListener {

	final WebVideoPage host;
	private final String fileName;
	private final FileDownloadTask task;

	VideoDownloadCallback(WebVideoPage instance, String fileName, FileDownloadTask task) {
		this.host = instance;
		this.fileName = fileName;
		this.task = task;
	}

	@Override
	public final void onStart() {
		String name = FileUtils.getFileName(fileName);
		int index = name.lastIndexOf('.');
		// For example, clip.part.mp4 becomes clip.part; a name with no dot is kept whole.
		name = (index < 0) ? name : name.substring(0, index);
		host.progressView.setTitle(name);
		host.progressView.setListener(new CancelListener(this, task));
		host.progressView.setVisibility(View.VISIBLE);
		host.progressView.setProgress(0, 0.0);
	}

	@Override
	public final void onProgress(int progress, int totalSize) {
		host.progressView.setProgress(progress, totalSize);
	}

	@Override
	public final void onFinish(String filePath) {
		// .mp4 is appended before the lookup; only if that file exists is it added to the library
		// and passed to the page's checkState script.
		File f = new File(FileUtils.getFileDirPath(host.getContext(), filePath + ".mp4"));
		if (f.exists()) {
			VideoLibrary.getInstance().addVideo(filePath + ".mp4");
			// 转义后再拼入脚本字符串
			String escaped = filePath == null ? null : filePath.replace("\\", "\\\\").replace("'", "\\'");
			host.webView.loadUrl("javascript:var videostr='"+ escaped +"'; checkState(videostr);");
		}
		host.resetVideoDownload();
		host.progressView.setVisibility(View.INVISIBLE);

	}

	@Override
	public final void onError() {
		host.resetVideoDownload();

		host.progressView.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onCancel() {
		host.resetVideoDownload();
		host.progressView.setVisibility(View.INVISIBLE);
	}
}
