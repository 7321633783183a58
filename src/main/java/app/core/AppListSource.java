/*
 * Listener for a page fetch, where code 0 means success. It snapshots the callbacks queued in
 * AppListCache for its list type, clears that queue, then calls each. A callback that queues a new
 * request during the loop lands in the fresh queue and is not answered by this reply.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Receives one page of a list type: appends the offers to AppListDataManager's list, keeps the
 * server's count as the list's limit, and answers every callback waiting on that list. A failed
 * page clears the paging marks, so the same page can be asked for again.
 */
final class AppListSource extends ItemCallback<OfferListParser> {
	private final int listType;

	AppListSource(int listType) {
		this.listType = listType;
	}

	@Override
	public final void onItemSelected(int code, OfferListParser parser) {
		if (code == 0) {
			AppListCache.updateList(listType, parser.items, false);
			AppListDataManager.setLimit(listType, parser.count);
			AppListDataManager.refreshAllAppStatus(OfferSdk.appContext);
		} else {
			AppListCache.resetLastIndexes();
		}
		Iterator<ItemCallback<OfferListParser>> iterator = new ArrayList<ItemCallback<OfferListParser>>(AppListCache.getAppList(listType)).iterator();
		AppListCache.getAppList(listType).clear();
		while (iterator.hasNext()) {
			iterator.next().onItemSelected(code, parser);
		}
	}
}
