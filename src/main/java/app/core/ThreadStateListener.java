/*
 * Callback contract in which actionId tells a listener which of the two worker events occurred.
 */
package app.core;

/**
 * Hears a worker thread end a task (action 10) or end itself (action 11).
 */
public interface ThreadStateListener {

	void onStateChanged(TaskWorkerThread workerThread, int actionId);

}
