/*
 * Progress-view cancel action: perform calls cancel(true) on the download task it was built with.
 */
package app.core;

/**
 * 进度框取消操作
 *
 */
final class CancelListener implements Action {

	 final VideoDownloadCallback callback;

	private final FileDownloadTask task;

	CancelListener(VideoDownloadCallback callback, FileDownloadTask task) {
		this.callback = callback;
		this.task = task;
	}

	@Override
	public final void perform() {
		task.cancel(true);
	}
}
