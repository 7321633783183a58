/*
 * Singleton that runs TaskWorker jobs on reusable TaskWorkerThreads. execute gives the job to the
 * first thread with no task and state 0, or else creates, registers and starts a new one. Threads
 * report state changes through one shared callback. Under the same pool lock as execute, that
 * callback removes a thread reporting action 11. While the list exceeds poolSize, it also marks
 * idle threads past the timeout as state 2, wakes them and drops them.
 */
package app.core;

import java.util.LinkedList;

/**
 * 线程池
 * 
 */
public final class ThreadPool {
	private final String lockKey = "lock";

	private static ThreadPool instance;

	/**
	 * A soft cap: execute can exceed it, and only the callback trims back.
	 */
	int poolSize = 3;
	/**
	 * Milliseconds a state-0 thread must have been unused since lastExecutedAt before trimming may
	 * retire it.
	 */
	int idleTimeoutMillis = 3000;

	LinkedList<TaskWorkerThread> threads;

	private ThreadPool() {
		this.threads = new LinkedList<TaskWorkerThread>();
	}

	private ThreadStateCallback poolCallback = new ThreadStateCallback();

	/**
	 * 获取执行实例
	 */
	public static synchronized ThreadPool getInstance() {
		if (instance == null)
			instance = new ThreadPool();
		return instance;
	}

	/**
	 * 执行执行
	 */
	public final synchronized TaskWorkerThread execute(TaskScheduler.TaskWorker task, Object... payload) {
		try {
			Thread.sleep(1);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// 查找空闲的排队
		TaskWorkerThread targetThread = null;
		for (TaskWorkerThread thread : this.threads) {
			if ((thread.task == null) && (thread.state == 0)) {
				targetThread = thread;
				break;
			}
		}
		// 如果没有空闲，则新建线程

		if (targetThread == null) {
			targetThread = new TaskWorkerThread(this.poolCallback);
			this.threads.add(targetThread);

			targetThread.state = 1;
			targetThread.task = task;
			targetThread.payload = payload;

			synchronized (targetThread) {
				targetThread.notify();
			}

			// 启动新建线程
			targetThread.start();
		} else {
			// 在旧的线程中执行
			targetThread.state = 1;
			targetThread.task = task;
			targetThread.payload = payload;
			// 通知
			synchronized (targetThread) {
				targetThread.notify();
			}
		}
		return targetThread;
	}

	final class ThreadStateCallback implements ThreadStateListener {
		private ThreadStateCallback() {
		}

		@Override
		public final void onStateChanged(TaskWorkerThread thread, int actionId) {

			ThreadPool pool = ThreadPool.this;
			// The same lock as execute, which walks the list too.
			synchronized (pool) {
				// 动作 11 时从池中移除该线程
				if (actionId == 11){
					ThreadPool.this.threads.remove(thread);
				}

				// 超出池大小时，结束空闲超时的线程

				if (ThreadPool.this.threads.size() > ThreadPool.this.poolSize) {
					// Walks from the tail and stops at index 1, so the first thread is never
					// retired here. Removing while moving downward keeps lower indexes valid. With
					// poolSize 3 and five long-idle threads, it removes indexes 4, 3 and 2,
					// leaving two.
					for (int i = ThreadPool.this.threads.size() - 1; i > 0; i--) {
						TaskWorkerThread item = ThreadPool.this.threads.get(i);

						if ((item.state == 0)
								&& (System.currentTimeMillis()
										- item.lastExecutedAt > pool.idleTimeoutMillis)) {
							item.state = 2;

							// 立即结束线程执行
							// 通知
							synchronized (item) {
								item.notify();
							}

							ThreadPool.this.threads.remove(item);
						}
						if (ThreadPool.this.threads.size() < ThreadPool.this.poolSize){
							break;
						}
					}
				}
			}
		}
	}
}
