/*
 * Clears LogBuffer whether a ConnectionWatcher operation finishes or is cancelled.
 */
package app.core;

final class DefaultCallback implements ConnectionWatcher.Callback {
    
    @Override
    public final void onFinish() {
        LogBuffer.reset();
    }
    
    @Override
    public final void onCancel() {
        LogBuffer.reset();
    }
    
}
