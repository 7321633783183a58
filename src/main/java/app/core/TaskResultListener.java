/*
 * Pairs each result with its worker, so one listener can serve several threads.
 */
package app.core;

/**
 * Hears a worker's result together with the thread that produced it.
 */
public interface TaskResultListener {
	void onResult(Object result, TaskWorkerThread worker);
}
