/*
 * Handles the reply to a refresh of one list type. On success it stores the parsed offers, limits
 * the list to their count and refreshes every app's status. It then passes the result to each
 * callback waiting on that type and clears those waiters.
 */
package app.core;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

final class ListRefreshCallback extends ItemCallback {

    private final int listType;
    
    ListRefreshCallback(int type) {
        this.listType = type;
    }
    
    @Override
    public final void onItemSelected(int code, Object data) {
        // The data is expected to be the parsed list response, and the cast throws if it is
        // anything else.
        OfferListParser parser = (OfferListParser) data;
        Logger.logDefault("refreshList onResponse code=" + code
                + "---listType=" + this.listType);
        if (code == 0) {
            AppListCache.onRefreshSucceeded();
            List<AppInfo> offers = parser.items;
            AppListCache.updateList(this.listType, offers, true);
            AppListDataManager.setLimit(this.listType, offers.size());
            Context context = OfferSdk.appContext;
            AppListDataManager.refreshAllAppStatus(context);
        }
        // Waiters are notified on failure too, with the nonzero code, so none is left pending
        // after a failed refresh.
        Iterator<ItemCallback<OfferListParser>> iterator = AppListCache
                .getAppList(this.listType).iterator();
        while (iterator.hasNext()) {
            ItemCallback<OfferListParser> callback = iterator.next();
            callback.onItemSelected(code, parser);
        }
        AppListCache.onRefreshFinished();
        // The waiters are cleared only after all of them have been notified. Each one hears about
        // this refresh once and must register again to hear about the next one.
        AppListCache.getAppList(this.listType).clear();
    }
}
