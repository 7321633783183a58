/*
 * Runnable that makes the activity's app page and game page redraw their lists, skipping any page
 * whose list view is missing or has no adapter yet.
 */
package app.core;

import com.nd.dianjin.activity.OfferAppActivity;

public final class OfferAppRefreshTask implements Runnable {

	final OfferAppActivity activity;

	public OfferAppRefreshTask(OfferAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ListPage appsPage = OfferAppActivity.getAppPage(activity);
		if (appsPage.listView != null && appsPage.listView.getAdapter() != null) {
			appsPage.getAdapter().notifyDataSetChanged();
		}
		ListPage gamePage = OfferAppActivity.getGamePage(activity);
		if (gamePage.listView != null && gamePage.listView.getAdapter() != null) {
			gamePage.getAdapter().notifyDataSetChanged();
		}
	}

}
