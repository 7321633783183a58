/*
 * Builds an OfferAppAdapter over the list AppListDataManager holds for its type and fills it
 * PAGE_SIZE rows at a time. load, reload and onLoadMore each ask AppListCache for the rows after
 * the adapter's count, passing a RefreshCallback that remembers that start. appendItems receives
 * the server's total and the number of rows shown, refreshes the adapter and enables load-more
 * only while rows are missing. onRefresh runs RefreshAppListTask instead and stamps the refresh
 * time once its page arrives.
 */
package app.core;

import android.view.View;
import android.widget.FrameLayout;

import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.ui.widget.xlist.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One page of the offer screen: the offers of one list type (1 apps, 2 games) in an XListView,
 * over the spinner and error view of its StatusPanel. The first selection loads the first page.
 */
public final class ListPage extends StatusPanel implements XListView.IXListViewListener {
	static final int PAGE_SIZE = 10;

	public final XListView listView;
	final int type;
	private final OfferAppAdapter adapter;
	View emptyView;
	private boolean loaded = false;
	/** A pull to refresh is waiting for its first page. */
	private boolean pullRefreshing = false;

	public ListPage(OfferAppActivity activity, int type, int orientation) {
		super(activity);
		this.type = type;
		// The adapter shows the list kept for this type, so rows added to it appear after
		// notifyDataSetChanged.
		adapter = new OfferAppAdapter(activity, AppListDataManager.getAppList(type), orientation);
		listView = new XListView(activity);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Load-more stays off until appendItems learns that the server has more rows.
		listView.setPullLoadEnable(false);
		addListView(listView);
	}

	public final OfferAppAdapter getAdapter() {
		return adapter;
	}

	public final FrameLayout getContentView() {
		return getContainer();
	}

	public final void onSelected() {
		load();
	}

	/**
	 * Asks for the first page once; later selections keep what is shown.
	 */
	public final void load() {
		// loaded is never cleared, so after an error only reload, or a tap on the error view, asks
		// again.
		if (loaded) {
			return;
		}
		loaded = true;
		showProgress();
		// Starts at the adapter's count, which is 0 for an empty list, so rows already held are
		// not fetched again.
		requestPage(adapter.getCount());
	}

	/**
	 * Asks again for the page after what is shown, as after an error.
	 */
	final void reload() {
		showProgress();
		requestPage(adapter.getCount());
	}

	private void requestPage(int start) {
		AppListCache.requestAppList(start, PAGE_SIZE, type, new RefreshCallback(this, start));
	}

	/**
	 * A tap on the error view hides it and loads again.
	 */
	@Override
	public final void hideError() {
		super.hideError();
		reload();
	}

	final void dismissLoading() {
		listView.stopRefresh();
	}

	final void dismissProgress() {
		// progressView may not exist yet, and then there is nothing to hide.
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
	}

	final void showErrorHint() {
		buildErrorView();
	}

	/**
	 * The rows AppListSource added are shown; more is offered while fewer than the server's count
	 * are.
	 */
	static void appendItems(ListPage page, int count, int shown) {
		if (page.pullRefreshing) {
			page.pullRefreshing = false;
			page.listView.setRefreshTime(new SimpleDateFormat("上次刷新：HH:mm:ss").format(new Date()));
		}
		page.adapter.notifyDataSetChanged();
		// For example, a count of 25 with 20 shown keeps load-more on; with 25 shown it turns off.
		page.listView.setPullLoadEnable(shown < count);
	}

	@Override
	public final void onRefresh() {
		// The flag is set before the task runs so that appendItems knows to update the refresh
		// time.
		pullRefreshing = true;
		new RefreshAppListTask(this).run();
	}

	@Override
	public final void onLoadMore() {
		requestPage(adapter.getCount());
	}
}
