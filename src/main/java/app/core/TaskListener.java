package app.core;

/**
 * Callbacks for a DownloadTask's start, progress updates and completion.
 */
public interface TaskListener {
	public void onStarted(DownloadTask task);
	public void onProgressChanged(DownloadTask task, int progress);
	public void onCompleted(DownloadTask task);
}
