/*
 * Splits a job into computing a value in call and handing that value on in post.
 */
package app.core;

/**
 * Work that a TaskWorkerThread runs: call() on the worker thread, then post() hands the result
 * over.
 */
public abstract class WorkerBase {
	public abstract Object call();

	public abstract void post(Object result, TaskWorkerThread thread);
}
