/*
 * Reacts to each stage of a download task on behalf of its Downloader. Progress is broadcast with
 * code 0, and the start is saved as "downloading". At the end, success goes to onTaskCompleted,
 * while an error is broadcast with code 99 along with the error code.
 */
package app.core;

import android.widget.Toast;

import java.io.File;

final class DownloadListener implements TaskListener {
	final Downloader owner;

	DownloadListener(Downloader downloader) {
		this.owner = downloader;
	}

	@Override
	public final void onProgress(DownloadTask task) {
		this.owner.broadcastState(0, task, 0);
	}

	@Override
	public final void onPrepare(DownloadTask task) {
		DownloadUtils.saveDownloadState(this.owner.context, task.url, task.name, "downloading");
	}

	@Override
	public final void onFinished(DownloadTask task, int errorCode) {
		// Error 4 only removes the task and shows nothing. Error 1 shows its own message, and any
		// other error shows message 7 prefixed with the task name; both of these then pause the
		// task.
		if (errorCode != 0) {
			this.owner.broadcastState(99, task, errorCode);
			if (4 == errorCode) {
				this.owner.removeTask(task);
				File apkFile = new File(task.apkPath);
				if (apkFile.isFile()) {
				}
				return;
			}
			String msg;
			if (1 == errorCode) {
				msg = DownloadTask.getErrorMessage(errorCode);
			} else {
				String errorMsg = DownloadTask.getErrorMessage(7);
				if (task.name != null) {
					msg = task.name + " " + errorMsg;
				} else {
					msg = errorMsg;
				}
			}
			Toast.makeText(this.owner.context, msg, Toast.LENGTH_LONG).show();
			this.owner.pauseTask(task);
			return;
		}
		File apkFile = new File(task.apkPath);
		if (apkFile.isFile()) {
		}
		this.owner.onTaskCompleted(task);
	}
}
