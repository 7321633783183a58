/*
 * Runnable that reloads the list for the ListPage's type, disabling pull-to-load while the request
 * runs; LoadMoreCallback handles the reply.
 */
package app.core;

final class RefreshAppListTask implements Runnable {
    final ListPage owner;

    RefreshAppListTask(ListPage listPage) {
        this.owner = listPage;
    }

    @Override
    public final void run() {
		owner.getAdapter().getCount();
		Logger.logDebug("OfferAppActivity", "refreshAppList");
		owner.listView.setPullLoadEnable(false);
        LoadMoreCallback resp = new LoadMoreCallback(owner);
		AppListCache.refreshList(owner.type, resp);
	}
}
