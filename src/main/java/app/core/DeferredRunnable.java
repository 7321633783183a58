/*
 * Runnable that, when run, calls DetailProgressBar.updateProgressView with the progress bar given
 * at construction.
 */
package app.core;

public final class DeferredRunnable implements Runnable {

    final DetailProgressBar target;

    public DeferredRunnable(DetailProgressBar progressBar) {
        target = progressBar;
    }

    @Override
    public final void run() {
        DetailProgressBar.updateProgressView(target);
    }
}
