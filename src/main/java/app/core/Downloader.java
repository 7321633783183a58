/*
 * Download queue keyed by URL, with downloadTasks holding every live task and runningTasks the
 * subset downloading, at most MAX_RUNNING. Every path that ends a task goes through stop, which
 * drops it from both lists, and then startWaiting fills free slots in list order. DownloadTask
 * reports back through DownloadListener into pauseTask, removeTask, onTaskCompleted and
 * broadcastState.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The download engine of DownloadService: runs at most MAX_RUNNING DownloadTasks at once, keeps
 * the rest waiting, and broadcasts each task's state on AppConfig.downloadReceiver (type 6 added,
 * 5 started, 0 progress, 1 done, 3 paused, 4 removed, 99 error).
 */
public final class Downloader {
	static final int MAX_RUNNING = 2;

	final Context context;
	public ArrayList<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
	private final ArrayList<DownloadTask> runningTasks = new ArrayList<DownloadTask>();

	public Downloader(Context context) {
		this.context = context;
		// An empty receiver action means AppConfig was not set up yet; init fills it before any
		// broadcast needs it.
		if (TextUtils.isEmpty(AppConfig.getInstance().downloadReceiver)) {
			AppConfig.getInstance().init(context);
		}
	}

	private DownloadTask findTask(String url) {
		for (DownloadTask task : downloadTasks) {
			// Tasks match by URL, so one URL has at most one live task; a null url throws here.
			if (url.equals(task.url)) {
				return task;
			}
		}
		return null;
	}

	public final boolean hasTask(String url) {
		return findTask(url) != null;
	}

	public final boolean isDownloading(String url) {
		DownloadTask task = findTask(url);
		return task != null && runningTasks.contains(task);
	}

	/**
	 * Queues a download of url into the download folder; it starts at once while fewer than
	 * MAX_RUNNING run, else it waits.
	 */
	public final void download(String url, String name) {
		// A duplicate URL is ignored, even one still waiting.
		if (hasTask(url)) {
			return;
		}
		File dir = new File(DownloadUtils.getDownloadDir(context));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		DownloadTask task = new DownloadTask(context, url, dir.getAbsolutePath(), name, new DownloadListener(this));
		downloadTasks.add(task);
		DownloadUtils.saveDownloadState(context, url, name, "waiting");
		// With two running, a third is added with is_waiting true and only starts once
		// startWaiting finds a free slot.
		boolean waiting = runningTasks.size() >= MAX_RUNNING;
		broadcast(6, task, 0, waiting);
		if (!waiting) {
			start(task);
		}
	}

	/**
	 * Continues a paused download from the bytes on disk.
	 */
	public final void resume(String url) {
		AppInfo bean = DownloadListDataManager.getInstance().findBeanByUrl(url);
		// pause removed the task from downloadTasks, so hasTask is false and a new task is made;
		// with no matching bean the name is null.
		download(url, bean == null ? null : bean.appName);
	}

	public final void pause(String url) {
		DownloadTask task = findTask(url);
		if (task != null) {
			pauseTask(task);
		}
	}

	public final void pauseAll() {
		// Copied because pauseTask removes entries during the loop; a pause may let startWaiting
		// start a later task first, but the loop still reaches and pauses it.
		for (DownloadTask task : new ArrayList<DownloadTask>(downloadTasks)) {
			pauseTask(task);
		}
	}

	/**
	 * Stops the task, deletes its file and stored state, and tells the views it is gone.
	 */
	public final void remove(String url) {
		DownloadTask task = findTask(url);
		if (task != null) {
			stop(task);
		}
		// Runs even without a live task, so a paused download's file and state are cleared too.
		new File(DownloadUtils.getApkPath(context, url)).delete();
		DownloadUtils.clearDownloadState(context, url);
		Intent intent = new Intent(AppConfig.getInstance().downloadReceiver);
		intent.putExtra("type", 4);
		intent.putExtra("file_url", url);
		context.sendBroadcast(intent);
		// This type 4 broadcast carries only type and URL, unlike the ones built by broadcast().
		startWaiting();
	}

	final void pauseTask(DownloadTask task) {
		stop(task);
		DownloadUtils.saveDownloadState(context, task.url, task.name, "paused");
		// stop only sets the flag and edits lists, so the task's progress and size are still there
		// to broadcast.
		broadcastState(3, task, 0);
		startWaiting();
	}

	final void removeTask(DownloadTask task) {
		stop(task);
		DownloadUtils.clearDownloadState(context, task.url);
		startWaiting();
	}

	final void onTaskCompleted(DownloadTask task) {
		stop(task);
		DownloadUtils.clearDownloadState(context, task.url);
		broadcastState(1, task, 0);
		startWaiting();
	}

	final void broadcastState(int type, DownloadTask task, int errorCode) {
		broadcast(type, task, errorCode, false);
	}

	/**
	 * Receivers read progress as a String under "progress_progress".
	 */
	private void broadcast(int type, DownloadTask task, int errorCode, boolean waiting) {
		Intent intent = new Intent(AppConfig.getInstance().downloadReceiver);
		intent.putExtra("type", type);
		intent.putExtra("file_url", task.url);
		intent.putExtra("progress_progress", String.valueOf(task.progress));
		intent.putExtra("file_size", task.totalBytes);
		intent.putExtra("error_code", errorCode);
		intent.putExtra("is_waiting", waiting);
		context.sendBroadcast(intent);
	}

	private void start(DownloadTask task) {
		// Counted as running before enqueue, so the slot is taken even if the task reports back at
		// once.
		runningTasks.add(task);
		broadcast(5, task, 0, false);
		task.enqueue(task.url, false);
	}

	/**
	 * Ends a task for good: its thread stops writing and reports nothing more.
	 */
	private void stop(DownloadTask task) {
		// The flag is the only signal to the task's thread; everything else here just edits the
		// lists.
		task.finished = true;
		downloadTasks.remove(task);
		runningTasks.remove(task);
	}

	private void startWaiting() {
		for (DownloadTask task : new ArrayList<DownloadTask>(downloadTasks)) {
			// Checked on each pass because start grows runningTasks: with one slot free and three
			// waiting, the first starts and the next pass returns.
			if (runningTasks.size() >= MAX_RUNNING) {
				return;
			}
			if (!runningTasks.contains(task)) {
				start(task);
			}
		}
	}
}
