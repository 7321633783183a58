package app.core;

/**
 * Runnable that reloads the owning page, so a retry can be posted.
 */
final class RetryTask implements Runnable {
    final ListPage owner;

    RetryTask(ListPage listPage) {
        this.owner = listPage;
    }

    @Override
    public final void run() {
    	owner.reload();
	}
}
