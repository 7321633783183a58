/*
 * Base listener whose result callback does nothing, so subclasses override only what they need.
 */
package app.core;

public abstract class AbstractEventListener implements TaskResultListener {
    @Override
    public void onResult(Object result, TaskWorkerThread worker) {
    }
}
