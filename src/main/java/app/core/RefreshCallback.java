/*
 * Handles a list reply for a ListPage, where pageIndex is the count of items already shown; for
 * example, with 20 shown and 10 received, items are appended up to 30. Loading and progress
 * indicators are always cleared first.
 */
package app.core;

import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

final class RefreshCallback extends ItemCallback {
    final ListPage owner;
    private final int    pageIndex;

    RefreshCallback(ListPage listPage, int pageIndex) {
        this.owner = listPage;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void onItemSelected(int code, Object response) {
		OfferListParser updateResponse = (OfferListParser) response;
		owner.dismissLoading();
		owner.listView.setPullRefreshEnable(true);
		owner.dismissProgress();
		if (code == 0) {
			// pageIndex 0 means a full refresh, so only then is the refresh-time label updated.
			if (pageIndex == 0) {
				// refresh
				owner.listView.setPullRefreshEnable(true);
				Date date = new Date();
				SimpleDateFormat format = new SimpleDateFormat("上次刷新：HH:mm:ss");
				owner.listView.setRefreshTime(format.format(date));
			}

			owner.listView.setLoadMoreSuccess();
			Logger.logDebug("OfferAppActivity",
					"refreshListOnResponseSucceeded currentAppListCount=" + pageIndex + "---response.getAppList().size()="
							+ updateResponse.items.size());

			// insert update items
			ListPage.appendItems(owner, updateResponse.count,
					pageIndex + updateResponse.items.size());

        	return;
        }

        // A failed first page shows the error hint, while a failed later page only marks load-more
        // as failed.
        if (pageIndex == 0) {
			owner.showErrorHint();
		} else {
			owner.listView.setLoadMoreError();
		}
		Toast.makeText(owner.context,"网络可能有问题,请检查网络", Toast.LENGTH_SHORT).show();
    }
}
