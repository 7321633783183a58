package app.core;

/**
 * Receives the worker thread along with the index of the page now current.
 */
public interface PageChangeListener {

	void onPageChanged(TaskWorkerThread workerThread, int currentIndex);

}
