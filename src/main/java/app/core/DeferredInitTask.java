/*
 * Runnable that clears LogBuffer and then calls init with the stored Context on the receiver's
 * owner. Any Throwable from either step is swallowed, so run always returns normally.
 */
package app.core;

import android.content.Context;

final class DeferredInitTask implements Runnable {
    final ConnectivityReceiver owner;
    private final Context context;

    DeferredInitTask(ConnectivityReceiver receiver, Context context) {
        owner = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            LogBuffer.reset();
            owner.owner.init(context);
            return;
        } catch (final Throwable e) {
            // Initialization errors are ignored.
            return;
        }
    }
}
