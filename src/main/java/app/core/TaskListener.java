package app.core;

/**
 * Callbacks for a DownloadTask's preparation, progress updates and end.
 */
public interface TaskListener {
	public void onProgress(DownloadTask task);
	public void onFinished(DownloadTask task, int errorCode);
	public void onPrepare(DownloadTask task);
}
