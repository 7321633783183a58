/*
 * Worker thread loop. While state is not 2, it runs the assigned task, posts the task's result,
 * stamps lastExecutedAt, clears task and payload, and reports code 10 to the listener. With no
 * task, it sets state to 0 and waits on itself until notified. Leaving the loop reports code 11.
 */
package app.core;

public final class TaskWorkerThread extends Thread {
    protected TaskWorkerThread(ThreadPool.ThreadStateCallback threadStateCallback) {
        listener = threadStateCallback;
    }
    private ThreadStateListener listener;
    long lastExecutedAt;
    int state;
    Object[] payload;
    WorkerBase task;
    public final void run() {
        while (state != 2) {
            if (task != null) {
                Object data = task.call();
                task.post(data, this);
                
                lastExecutedAt =   System.currentTimeMillis();
                task = null;
                payload = null;
                listener.onStateChanged(this, 10);
            } else {
                synchronized (this) {
                    try {
                        // Checked again under the lock: a task or an end set and notified since
                        // the checks above would otherwise be missed.
                        if (task == null && state != 2) {
                            state = 0;
                            // Whoever assigns task or sets state to 2 must call notify on this
                            // thread object, or the thread keeps waiting.
                            wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        listener.onStateChanged(this, 11);
    }
}
