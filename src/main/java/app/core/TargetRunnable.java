/*
 * Runnable that, when run, calls ListProgressBar.updateProgressView with the list progress bar
 * given at construction.
 */
package app.core;

public final class TargetRunnable implements Runnable {

    final ListProgressBar target;

    public TargetRunnable(ListProgressBar listProgressBar) {
        target = listProgressBar;
    }

    @Override
    public final void run() {
        ListProgressBar.updateProgressView(target);
    }
}
