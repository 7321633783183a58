/*
 * Handler bound to the given Looper that passes every message to ActivityTracker.processMessage on
 * that looper's thread.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LooperHandler extends Handler {
    LooperHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        ActivityTracker.processMessage(message);
    }
}
