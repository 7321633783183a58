/*
 * Drives pull-to-refresh and load-more from touch and scroll events. onTouchEvent grows the header
 * with the finger; a release past headerHeight sets refreshing and calls onRefresh, and
 * stopRefresh ends it. onScroll starts loading more when the footer comes into view, and
 * setLoadMoreSuccess or setLoadMoreError ends it. The refreshing and loadingMore flags keep either
 * action from starting twice while it runs.
 */
package com.nd.dianjin.ui.widget.xlist;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.FooterView;
import app.core.LayoutHeightListener;
import app.core.ListClickListener;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Pulling the header past its
 * height and letting go refreshes; reaching the footer (or tapping it after an error) loads
 * more. Both go to the IXListViewListener.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Finger travel is divided by this ratio, so a 90 px drag opens the header 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * The header: its content shows the pull hint and the last refresh time.
	 */
	public static final class HeaderView extends LinearLayout {
		public final RelativeLayout contentView;
		final TextView hintView;
		final TextView timeView;

		HeaderView(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.BOTTOM);
			contentView = new RelativeLayout(context);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER);
			hintView = new TextView(context);
			hintView.setText("下拉刷新");
			hintView.setTextColor(Color.BLACK);
			timeView = new TextView(context);
			timeView.setTextSize(12);
			timeView.setTextColor(Color.GRAY);
			texts.addView(hintView);
			texts.addView(timeView);
			// Converts 10 dp to pixels for the device's density; at density 2 this gives 20 px.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
			texts.setPadding(0, padding, 0, padding);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			contentView.addView(texts, params);
			addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			setVisibleHeight(0);
		}

		final void setVisibleHeight(int height) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
			// Negative heights clamp to 0, so an upward drag cannot push the header past folded.
			params.height = Math.max(height, 0);
			contentView.setLayoutParams(params);
		}

		final int getVisibleHeight() {
			// Reads the stored layout param, not a measured size. After the XListView constructor
			// this holds WRAP_CONTENT, a negative constant, until setHeaderViewHeight folds the
			// header.
			return contentView.getLayoutParams().height;
		}
	}

	private final HeaderView header;
	private final FooterView footer;
	private IXListViewListener listener;
	private int headerHeight;
	/**
	 * -1 marks that no touch is in progress; it is reset whenever a gesture ends.
	 */
	private float lastY = -1;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = true;
	/**
	 * Set by a release past headerHeight and cleared only by stopRefresh. While it is set, drags
	 * do not move the header.
	 */
	private boolean refreshing;
	/**
	 * Guards startLoadMore; setLoadMoreSuccess or setLoadMoreError clears it.
	 */
	private boolean loadingMore;

	public XListView(Context context) {
		super(context);
		header = new HeaderView(context);
		addHeaderView(header);
		footer = new FooterView(context);
		footer.setOnClickListener(new ListClickListener(this));
		addFooterView(footer);
		setOnScrollListener(this);
		// Replaces the zero height set in HeaderView with WRAP_CONTENT, so the first layout gives
		// the header its natural height to measure.
		header.contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		getViewTreeObserver().addOnGlobalLayoutListener(new LayoutHeightListener(this));
	}

	public static HeaderView getHeaderView(XListView listView) {
		return listView.header;
	}

	/**
	 * The header's full height, measured once laid out; the header then folds away.
	 */
	public static void setHeaderViewHeight(XListView listView, int height) {
		listView.headerHeight = height;
		// During a refresh the header must stay open at its full height.
		if (!listView.refreshing) {
			listView.header.setVisibleHeight(0);
		}
	}

	/**
	 * Starts loading more, unless loading more is off or already running.
	 */
	public static void startLoadMore(XListView listView) {
		// Scroll callbacks keep arriving while the footer is visible; loadingMore stops each one
		// from calling onLoadMore again.
		if (!listView.pullLoadEnabled || listView.loadingMore) {
			return;
		}
		listView.loadingMore = true;
		listView.footer.setState(FooterView.STATE_LOADING);
		if (listView.listener != null) {
			listView.listener.onLoadMore();
		}
	}

	public final void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public final void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
	}

	public final boolean isPullRefreshEnabled() {
		return pullRefreshEnabled;
	}

	/**
	 * Off, the footer is hidden: there is nothing more to load.
	 */
	public final void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		// Hides only the footer's content; the footer itself stays in the list as an item.
		footer.contentLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public final void setRefreshTime(String time) {
		header.timeView.setText(time);
	}

	public final void stopRefresh() {
		// Does nothing when no refresh is running, so an extra call leaves the header alone.
		if (refreshing) {
			refreshing = false;
			header.hintView.setText("下拉刷新");
			header.setVisibleHeight(0);
		}
	}

	public final void setLoadMoreSuccess() {
		loadingMore = false;
		// Returns the footer to the loading state, which is the state onScroll waits for, so the
		// next time the footer shows it loads again.
		footer.setState(FooterView.STATE_LOADING);
	}

	/**
	 * The footer then reads "查看更多", and a tap on it tries again.
	 */
	public final void setLoadMoreError() {
		loadingMore = false;
		// Any state other than STATE_LOADING stops onScroll from retrying on its own.
		footer.setState(FooterView.STATE_LOADING + 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Uses raw screen Y, so the value stays valid while the list and header move under the
			// finger.
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Applies only at the top of the list, and only when pulling down or when the header
			// is already open. This lets a drag up close an open header before the list scrolls.
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
					&& (header.getVisibleHeight() > 0 || deltaY > 0)) {
				header.setVisibleHeight(header.getVisibleHeight() + (int) (deltaY / PULL_RATIO));
				// The hint switches once the open height passes the measured full height.
				header.hintView.setText(header.getVisibleHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the list at its first row while the header grows.
				setSelection(0);
			}
			break;
		default:
			// Every action other than down and move lands here, including up and cancel.
			lastY = -1;
			if (getFirstVisiblePosition() == 0 && !refreshing) {
				// headerHeight > 0 means the header has been measured; before that, no release
				// triggers a refresh.
				if (pullRefreshEnabled && headerHeight > 0 && header.getVisibleHeight() > headerHeight) {
					refreshing = true;
					header.hintView.setText("正在刷新...");
					// Snaps the header to its full height, where it stays until stopRefresh.
					header.setVisibleHeight(headerHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					// A release short of the threshold folds the header away.
					header.setVisibleHeight(0);
				}
			}
			break;
		}
		// Always passes the event on, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer came into view under a list that has rows: load the next page.
		if (totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount && footer.state == FooterView.STATE_LOADING) {
			// The item count includes the header and the footer, so a count above 2 means at least
			// one data row.
			startLoadMore(this);
		}
	}
}
