package app.core;

import android.os.Handler;
import android.os.Message;

final class CallbackHandler extends Handler {
    final TaskScheduler owner;
    CallbackHandler(TaskScheduler scheduler) {
        this.owner = scheduler;
    }

    @Override
    public final void handleMessage(Message msg) {
        // A what of 1 carries progress arguments. A what of 2 carries a result in obj[0] and its
        // worker in obj[1].
        if (msg.what == 1) {
            owner.onProgress((Object[])msg.obj);
        } else if(msg.what == 2) {
            Object[] obj = (Object[])msg.obj;
            TaskWorkerThread worker = (TaskWorkerThread)obj[1];
            owner.onFinished(obj[0],worker.getName());
            // The worker leaves the task list only after onFinished has been called with its name.
            owner.tasks.remove(worker);
        }
        super.handleMessage(msg);
    }
}
