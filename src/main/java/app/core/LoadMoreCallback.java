/*
 * Handles a load-more reply for a ListPage; code 0 means success and appends the new items, and
 * any other code shows a network-error toast.
 */
package app.core;

import android.widget.Toast;

final class LoadMoreCallback extends ItemCallback {
    final ListPage owner;

    LoadMoreCallback(ListPage listPage) {
        this.owner = listPage;
    }

    @Override
    public final void onItemSelected(int code, Object response) {
		OfferListParser updateResponse = (OfferListParser) response;
		owner.dismissLoading();
		if (code == 0) {
			// insert update items
			ListPage.appendItems(owner, updateResponse.count,
					updateResponse.items.size());
		} else {
			// Load-more stays enabled only while this list type is still under its limit.
			owner.listView.setPullLoadEnable(AppListDataManager.isBelowLimit(owner.type));
			Toast.makeText(owner.context, "网络可能有问题,请检查网络", Toast.LENGTH_SHORT).show();
		}
    }
}
